/*
 * Runs a four-choice round: one ability icon and its key letter are shown, and the player taps the
 * portrait of the champion who owns it. gameTick draws four champion indices, picks one position
 * as the owner and one of its Q, W, E or R abilities, then shows the icon, the letter and all four
 * portraits in draw order. rightChoice is the owner's position plus one, the same numbering the
 * click listeners pass to calculateOption. getCurrentChampionAbility builds the icon file name
 * from the owner chosen in the same tick, and evalUnlockNextLevel moves progress from stage 06 to
 * stage 07.
 */
package cl.alverex.attackspeed;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cl.alverex.attackspeed.data.Game;
import cl.alverex.attackspeed.database.ConfigDAO;
import cl.alverex.attackspeed.entities.Champion;
import cl.alverex.attackspeed.game.Code;
import cl.alverex.attackspeed.utils.Utility;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class Stage06Activity extends StageBaseActivity {

    private ImageView _image1;
    private TextView _text1;

    private ImageButton _option1;
    private ImageButton _option2;
    private ImageButton _option3;
    private ImageButton _option4;

    /**
     * Owner of the shown ability; it is null until gameTick first runs, and
     * getCurrentChampionAbility dereferences it.
     */
    private Champion currentChampion = null;
    private int currentChampionAbility = 1; // 0=Q, 1=W, 2=E, 3=R

    /**
     * Holds indices into champions; position i is shown on button i + 1 and is the source of
     * rightChoice.
     */
    List<Integer> championList = new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_stage06);

        TAG = "Stage06Activity";

        GAME_STAGE_CODE = String.valueOf(Code.ACTIVITY_STAGE_06);

        // The four-button stages use 2000 here, against 1300 in the two-button stages.
        stageComboTime = 2000;

        init();

        _image1 = (ImageView) findViewById(R.id._image1);
        _text1 = (TextView) findViewById(R.id._text1);

        _option1 = (ImageButton) findViewById(R.id._option1);
        _option2 = (ImageButton) findViewById(R.id._option2);
        _option3 = (ImageButton) findViewById(R.id._option3);
        _option4 = (ImageButton) findViewById(R.id._option4);

        _option1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        // All four buttons start disabled; enableOptions turns them on.
        disableOptions();
    }

    @Override
    protected void gameTick() {
        // Generate four random numbers for the champions
        championList = Utility.GenerateRandom(4, champions.size() - 1);
        Log.i("championList", championList.toString());

        // Generate one random number for the right choice
        int randomPos = Utility.GenerateRandomIndex(4);
        currentChampion = champions.get(championList.get(randomPos));
        Log.i("currentChampion", String.format("[%s]", currentChampion.getName()));

        // Only values 0 to 3 are handled by getCurrentChampionAbility and by the letter switch
        // below.
        currentChampionAbility = Utility.GenerateRandomAbility();
        Log.i("currentChampionAbility", String.format("[%s]", currentChampionAbility));

        rightChoice = randomPos + 1;
        Log.i("rightChoice", String.format("[%s]", rightChoice));

        // Show the ability image of the current champion
        try {
            String filename = getCurrentChampionAbility(currentChampionAbility);

            Bitmap bm = readBitmap(filename);
            _image1.setImageBitmap(bm);
        } catch (FileNotFoundException e) {
            // Unlike stage 05, a missing icon does not end the round: the portraits, the letter
            // and rightChoice are still set.
            Log.e(TAG, e.getMessage());
        }

        // Get the options list
        for (int i = 0; i <= 3; i++) {
            try {
                String filename = Game.LOL_CHAMP_PREFIX + champions.get(championList.get(i)).getImage().toLowerCase();
                Bitmap bm = readBitmap(filename);

                switch (i) {
                    case 0:
                        _option1.setImageBitmap(bm);
                        break;
                    case 1:
                        _option2.setImageBitmap(bm);
                        break;
                    case 2:
                        _option3.setImageBitmap(bm);
                        break;
                    case 3:
                        _option4.setImageBitmap(bm);
                        break;
                    default:
                        break;
                }
            } catch (FileNotFoundException e) {
                Log.e("getImageChampion", e.getMessage());
            }
        }

        // Update the ability name
        switch (currentChampionAbility) {
            case 0:
                _text1.setText("Q");
                break;
            case 1:
                _text1.setText("W");
                break;
            case 2:
                _text1.setText("E");
                break;
            case 3:
                _text1.setText("R");
                break;
            default:
                break;
        }
    }

    /**
     * Maps 0 to 3 onto currentChampion's Q, W, E and R images behind the spell prefix and
     * lowercases the result, prefix included; index 2, for example, returns the lowercased prefix
     * plus the E image name, and other indices give no image name.
     */
    protected String getCurrentChampionAbility(int index) {
        String abilityName = "";

        switch (index) {
            case 0:
                abilityName = Game.LOL_SPELL_PREFIX + currentChampion.getQ().getImage();
                break;
            case 1:
                abilityName = Game.LOL_SPELL_PREFIX + currentChampion.getW().getImage();
                break;
            case 2:
                abilityName = Game.LOL_SPELL_PREFIX + currentChampion.getE().getImage();
                break;
            case 3:
                abilityName = Game.LOL_SPELL_PREFIX + currentChampion.getR().getImage();
                break;
            default:
                break;
        }

        return abilityName.toLowerCase();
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
        // Progress advances only from a stored level of exactly stage 06, so replaying with a
        // higher stored level never lowers it; a score of at least 1000 is required.
        ConfigDAO configDAO = new ConfigDAO(this);

        if (configDAO.getCurrentLevel() == Code.ACTIVITY_STAGE_06) {
            if (currentScore >= 1000) {
                configDAO.setCurrentLevel(Code.ACTIVITY_STAGE_07);
                Toast.makeText(this, getString(R.string.unlock_lvl_7), Toast.LENGTH_LONG).show();
            }
        }
    }
}
