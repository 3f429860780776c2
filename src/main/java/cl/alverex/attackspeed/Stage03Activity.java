/*
 * Runs a two-choice round: one champion's portrait is shown, and the player picks that champion's
 * R ability icon from two buttons. gameTick chooses two champions, draws which button is correct
 * into rightChoice, shows the first champion's portrait, then lays both R icons onto the buttons,
 * starting at the correct one. The buttons are switched through enableOptions and disableOptions,
 * and evalUnlockNextLevel moves saved progress from stage 03 to stage 04 when currentScore reaches
 * 1000.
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

/**
 * Muestra la imagen de un campeon y en las alternativas se selecciona
 * su habilidad R.
 */
public class Stage03Activity extends StageBaseActivity {

    ImageView _image1;

    ImageButton _option1;
    ImageButton _option2;

    /**
     * Both champions of the round; champs[0] is the one pictured and the owner of the correct R
     * icon.
     */
    List<Champion> champs = new ArrayList<Champion>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_stage03);

        GAME_STAGE_CODE = String.valueOf(Code.ACTIVITY_STAGE_03);

        stageComboTime = 1300;

        init();

        _image1 = (ImageView) findViewById(R.id._image1);

        _option1 = (ImageButton) findViewById(R.id._option1);
        _option2 = (ImageButton) findViewById(R.id._option2);

        _option1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same 1-based button numbering as rightChoice and the count variable in
                // gameTick.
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

        _option1.setEnabled(false);
        _option2.setEnabled(false);
        // Buttons start disabled; enableOptions below is what turns them on.
        disableOptions();
    }

    @Override
    protected void gameTick() {
        // Generate two random numbers for the champions
        List<Integer> randomChamps = Utility.GenerateRandom(2, champions.size() - 1);
        Log.i("randomChamps", randomChamps.toString());

        // Generate one random number for the right choice
        rightChoice = Utility.GenerateRandomInt(2);
        Log.i("rightChoice", String.format("[%s]", rightChoice));

        // Assign the two chosen champions to their respective list
        champs = new ArrayList<Champion>();
        // champs[0] is the pictured champion, and its R icon is placed first, on button
        // rightChoice.
        champs.add(champions.get(randomChamps.get(0)));
        champs.add(champions.get(randomChamps.get(1)));

        Bitmap bm;
        String filename;

        // Show the image of the first champion
        try {
            filename = Game.LOL_CHAMP_PREFIX + champs.get(0).getImage().toLowerCase();
            bm = readBitmap(filename);
            _image1.setImageBitmap(bm);
        } catch (FileNotFoundException e) {
            Log.e(TAG, e.getMessage());
            // Without the portrait, the round ends before any R icon is placed, so the buttons
            // keep the previous round's icons.
            return;
        }

        // The first champion's ability goes to the right choice option
        int count = rightChoice;
        // Placement wraps around: with rightChoice 2, champs[0]'s icon goes to button 2, count
        // rolls from 3 back to 1, and champs[1]'s icon goes to button 1.
        for (int i = 0; i < champs.size(); i++) {
            try {
                filename = Game.LOL_SPELL_PREFIX + champs.get(i).getR().getImage().toLowerCase();
                bm = readBitmap(filename);
                // Only count values 1 and 2 map to a button; any other value places no icon.
                switch (count) {
                    case 1:
                        _option1.setImageBitmap(bm);
                        break;
                    case 2:
                        _option2.setImageBitmap(bm);
                        break;
                }
            } catch (FileNotFoundException e) {
                Log.e("getImageChampion", e.getMessage());
            }
            // Advances even if an icon fails to load, so each champion keeps its own button.
            count++;
            // Circle back
            if(count>2) {
                count = 1;
            }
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
        // Unlocks stage 04 only while the stored level is stage 03, and only for a score of 1000
        // or more.
        ConfigDAO configDAO = new ConfigDAO(this);

        if (configDAO.getCurrentLevel() == Code.ACTIVITY_STAGE_03) {
            if (currentScore >= 1000) {
                configDAO.setCurrentLevel(Code.ACTIVITY_STAGE_04);
                Toast.makeText(this, getString(R.string.unlock_lvl_4), Toast.LENGTH_LONG).show();
            }
        }
    }
}
