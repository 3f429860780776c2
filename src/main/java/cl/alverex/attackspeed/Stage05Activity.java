/*
 * Runs a four-choice round: one champion's portrait is shown, and the player picks its R ability
 * icon among four buttons. gameTick draws four champions and a correct button number into
 * rightChoice, then shows the first champion's portrait. It then places the four R icons on the
 * buttons, starting at that number and wrapping past 4 back to 1. The buttons are switched through
 * enableOptions and disableOptions, and evalUnlockNextLevel moves saved progress from stage 05 to
 * stage 06 at a score of 1000 or more.
 */
package cl.alverex.attackspeed;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import cl.alverex.attackspeed.data.Game;
import cl.alverex.attackspeed.database.ConfigDAO;
import cl.alverex.attackspeed.entities.Champion;
import cl.alverex.attackspeed.game.Code;
import cl.alverex.attackspeed.utils.Utility;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class Stage05Activity extends StageBaseActivity {

    ImageView _image1;

    ImageButton _option1;
    ImageButton _option2;
    ImageButton _option3;
    ImageButton _option4;

    /**
     * Holds Champion objects for the round, unlike stages 04 and 06, where a field of the same
     * name holds indices; element 0 is the pictured champion.
     */
    List<Champion> championList = new ArrayList<Champion>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_stage05);

        TAG = "Stage05Activity";

        GAME_STAGE_CODE = String.valueOf(Code.ACTIVITY_STAGE_05);

        // The four-button stages use 2000 here, against 1300 in the two-button stages.
        stageComboTime = 2000;

        init();

        _image1 = (ImageView) findViewById(R.id._image1);

        _option1 = (ImageButton) findViewById(R.id._option1);
        _option2 = (ImageButton) findViewById(R.id._option2);
        _option3 = (ImageButton) findViewById(R.id._option3);
        _option4 = (ImageButton) findViewById(R.id._option4);

        _option1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Buttons are numbered 1 to 4, the same numbering optionPosition uses in gameTick.
                calculateOption(1);
            }
        });

        _option2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calculateOption(2);
            }
        });

        _option3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calculateOption(3);
            }
        });

        _option4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calculateOption(4);
            }
        });

        _start.setSoundEffectsEnabled(false);
        _option1.setSoundEffectsEnabled(false);
        _option2.setSoundEffectsEnabled(false);
        _option3.setSoundEffectsEnabled(false);
        _option4.setSoundEffectsEnabled(false);

        _option1.setEnabled(false);
        _option2.setEnabled(false);
        _option3.setEnabled(false);
        _option4.setEnabled(false);
        // Buttons start disabled; enableOptions below turns all four on.
        disableOptions();
    }

    @Override
    protected void gameTick() {
        // Generate four random numbers for the champions
        List<Integer> randomList = Utility.GenerateRandom(4, champions.size() - 1);
        Log.i("randomList", randomList.toString());

        // Generate one random number for the right choice
        rightChoice = Utility.GenerateRandomInt(4);
        Log.i("rightChoice", String.format("[%s]", rightChoice));

        // Assign the four chosen champions to their respective list
        championList = new ArrayList<Champion>();
        championList.add(champions.get(randomList.get(0)));
        championList.add(champions.get(randomList.get(1)));
        championList.add(champions.get(randomList.get(2)));
        championList.add(champions.get(randomList.get(3)));

        // Show the image of the first champion
        try {
            String filename = Game.LOL_CHAMP_PREFIX + championList.get(0).getImage().toLowerCase();

            Bitmap bm = readBitmap(filename);
            _image1.setImageBitmap(bm);
        } catch (FileNotFoundException e) {
            Log.e(TAG, e.getMessage());
            // Without the portrait, the round stops here and the buttons keep the icons of the
            // previous round.
            return;
        }

        // The first champion's ability goes to the right choice option
        int optionPosition = rightChoice;

        // Get the options list
        for (int i = 0; i < championList.size(); i++) {
            try {
                String filename = Game.LOL_SPELL_PREFIX + championList.get(i).getR().getImage().toLowerCase();
                Bitmap bm = readBitmap(filename);

                // Place the image at the current option position
                switch (optionPosition) {
                    case 1:
                        _option1.setImageBitmap(bm);
                        break;
                    case 2:
                        _option2.setImageBitmap(bm);
                        break;
                    case 3:
                        _option3.setImageBitmap(bm);
                        break;
                    case 4:
                        _option4.setImageBitmap(bm);
                        break;
                    default:
                        break;
                }
            } catch (FileNotFoundException e) {
                Log.e("getImageChampion", e.getMessage());
            }

            // Advances even if an icon fails to load, so each champion keeps its own button.
            optionPosition++;
            // Circle back
            if (optionPosition > 4) {
                optionPosition = 1;
            }
        }
    }

    @Override
    protected void enableOptions() {
        _option1.setEnabled(true);
        _option2.setEnabled(true);
        _option3.setEnabled(true);
        _option4.setEnabled(true);
    }

    @Override
    protected void disableOptions() {
        _option1.setEnabled(false);
        _option2.setEnabled(false);
        _option3.setEnabled(false);
        _option4.setEnabled(false);
    }

    @Override
    protected void evalUnlockNextLevel() {
        // Only a stored level equal to stage 05 is advanced, and only for a score of at least
        // 1000; exactly 1000 unlocks.
        ConfigDAO configDAO = new ConfigDAO(this);

        if (configDAO.getCurrentLevel() == Code.ACTIVITY_STAGE_05) {
            if (currentScore >= 1000) {
                configDAO.setCurrentLevel(Code.ACTIVITY_STAGE_06);
                Toast.makeText(this, getString(R.string.unlock_lvl_6), Toast.LENGTH_LONG).show();
            }
        }
    }

}
