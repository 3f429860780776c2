/*
 * Runs a two-choice round: the four spell icons of one champion are shown, and the player taps the
 * button with that champion's portrait. onCreate binds the views, wires each button to
 * calculateOption with its 1-based number, and starts with the buttons disabled. Each gameTick
 * picks two champions, fills the icons and buttons, and stores in rightChoice the number of the
 * button showing the first champion. evalUnlockNextLevel moves saved progress to stage 03 when
 * currentScore is at least 1000.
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

public class Stage02Activity extends StageBaseActivity {

    /**
     * Shows the Q, W, E and R icons of champs[0], in that order.
     */
    ImageView _image1;
    ImageView _image2;
    ImageView _image3;
    ImageView _image4;

    ImageButton _option1;
    ImageButton _option2;

    /**
     * The two champions of the current round; gameTick always takes the shown spells from index 0,
     * and index 1 is the other choice.
     */
    List<Champion> champs = new ArrayList<Champion>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_stage02);

        // The stage code and combo time are assigned before init(), which is called only after the
        // layout has been inflated.
        GAME_STAGE_CODE = String.valueOf(Code.ACTIVITY_STAGE_02);

        stageComboTime = 1300;

        init();

        _image1 = (ImageView) findViewById(R.id._image1);
        _image2 = (ImageView) findViewById(R.id._image2);
        _image3 = (ImageView) findViewById(R.id._image3);
        _image4 = (ImageView) findViewById(R.id._image4);

        _option1 = (ImageButton) findViewById(R.id._option1);
        _option2 = (ImageButton) findViewById(R.id._option2);

        _option1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Button numbers 1 and 2 are the same values gameTick stores in rightChoice.
                calculateOption(1);
            }
        });

        _option2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calculateOption(2);
            }
        });

        _start.setSoundEffectsEnabled(false);
        _option1.setSoundEffectsEnabled(false);
        _option2.setSoundEffectsEnabled(false);

        // Both buttons start disabled; in this class, only enableOptions turns them back on.
        _option1.setEnabled(false);
        _option2.setEnabled(false);
        disableOptions();
    }

    @Override
    protected void gameTick() {


        // Two indices into champions, bounded by its last index; the first becomes the champion
        // whose spells are shown.
        List<Integer> randomList = Utility.GenerateRandom(2, champions.size() - 1);

        Log.i("randomList", randomList.toString());

        champs = new ArrayList<Champion>();

        champs.add(champions.get(randomList.get(0)));
        champs.add(champions.get(randomList.get(1)));

        Bitmap bm;
        String filename;

        try {
            filename = Game.LOL_SPELL_PREFIX + champs.get(0).getQ().getImage().toLowerCase();
            bm = readBitmap(filename);
            _image1.setImageBitmap(bm);

            filename = Game.LOL_SPELL_PREFIX + champs.get(0).getW().getImage().toLowerCase();
            bm = readBitmap(filename);
            _image2.setImageBitmap(bm);

            filename = Game.LOL_SPELL_PREFIX + champs.get(0).getE().getImage().toLowerCase();
            bm = readBitmap(filename);
            _image3.setImageBitmap(bm);

            filename = Game.LOL_SPELL_PREFIX + champs.get(0).getR().getImage().toLowerCase();
            bm = readBitmap(filename);
            _image4.setImageBitmap(bm);
        } catch (FileNotFoundException e) {
            // A missing spell icon ends the tick here, before the buttons and rightChoice are
            // touched for this round.
            Log.e("getImageChampion", e.getMessage());
            return;
        }

        // Two positions in champs that decide which champion lands on which button; for example,
        // [1, 0] puts champs[1] on button 1 and champs[0] on button 2.
        List<Integer> options = Utility.GenerateRandom(2, 1);

        try {
            filename = Game.LOL_CHAMP_PREFIX + champs.get(options.get(0)).getImage().toLowerCase();
            bm = readBitmap(filename);
            _option1.setImageBitmap(bm);

            filename = Game.LOL_CHAMP_PREFIX + champs.get(options.get(1)).getImage().toLowerCase();
            bm = readBitmap(filename);
            _option2.setImageBitmap(bm);
        } catch (FileNotFoundException e) {
            // A missing portrait is only logged; rightChoice is still computed below.
            Log.e("getImageChampion", e.getMessage());
        }

        // Matches by champion id: with options [1, 0], button 1 holds champs[1], the ids are
        // compared against champs[0], and rightChoice becomes 2 when they differ.
        if (champs.get(options.get(0)).getId() == champs.get(0).getId()) {
            rightChoice = 1;
        } else {
            rightChoice = 2;
        }
    }

    @Override
    protected void enableOptions() {
        _option1.setEnabled(true);
        _option2.setEnabled(true);
    }

    @Override
    protected void disableOptions() {
        _option1.setEnabled(false);
        _option2.setEnabled(false);
    }

    @Override
    protected void evalUnlockNextLevel() {
        // Progress moves only when the stored level equals this stage, so replaying stage 02 after
        // stage 03 is unlocked changes nothing; a score of exactly 1000 is enough.
        ConfigDAO configDAO = new ConfigDAO(this);

        if (configDAO.getCurrentLevel() == Code.ACTIVITY_STAGE_02) {
            if (currentScore >= 1000) {
                configDAO.setCurrentLevel(Code.ACTIVITY_STAGE_03);
                Toast.makeText(this, getString(R.string.unlock_lvl_3), Toast.LENGTH_LONG).show();
            }
        }
    }
}
