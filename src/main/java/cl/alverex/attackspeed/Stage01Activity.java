/*
 * Stage 01 shows one champion's image with two name buttons, one of them right. onCreate sets the
 * stage code and a combo time of 1300 before calling init() from StageBaseActivity. It also wires
 * the buttons to calculateOption(1) and calculateOption(2) and starts with the options disabled.
 * gameTick, enableOptions, disableOptions and evalUnlockNextLevel override base-class hooks. Each
 * tick picks a shown champion and a decoy, places them on the buttons in random order and records
 * rightChoice. evalUnlockNextLevel raises the stored level to stage 02 once the score reaches
 * 1000.
 */
package cl.alverex.attackspeed;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
 * Stage 01.
 * - Seleccionar nombre de un Champion
 */
public class Stage01Activity extends StageBaseActivity
{
    ImageView _image1;
    Button _option1;
    Button _option2;

    /**
     * The two champions of the current round, the shown one always at index 0; rebuilt on each
     * tick.
     */
    List<Champion> champs = new ArrayList<Champion>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_stage01);

        // Both values are set before init() so they are in place when it runs.
        GAME_STAGE_CODE = String.valueOf(Code.ACTIVITY_STAGE_01);
        stageComboTime = 1300;

        init();

        this._image1 = (ImageView)findViewById(R.id._image1);
        this._option1 = (Button)findViewById(R.id._option1);
        this._option2 = (Button)findViewById(R.id._option2);

        this._option1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calculateOption(1);
            }
        });

        this._option2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calculateOption(2);
            }
        });
        // Quitar sonido nativo del botón.
        this._start.setSoundEffectsEnabled(false);
        this._option1.setSoundEffectsEnabled(false);
        this._option2.setSoundEffectsEnabled(false);

        disableOptions();
    }

    @Override
    protected void gameTick(){

        // The first index picks the shown champion; the second is used only as a fallback decoy.
        List<Integer> randomList = Utility.GenerateRandom(2, champions.size() - 1);
        Log.i("randomList", randomList.toString());

        int champIndex1 = randomList.get(0);
        int champIndex2 = randomList.get(1);

        champs = new ArrayList<Champion>();
        Champion mainChamp = champions.get(champIndex1);
        champs.add(mainChamp);

        // Segundo champion empieza con la misma letra del champion principal.
        String primeraLetra = mainChamp.getName().substring(0, 1);

        Champion secondChamp = null;
        // Obtiene el segundo champion que empieze con misma letra del principal.
        for(Champion champ : champions){
            // The id check stops the shown champion from matching itself. The first match in list
            // order wins, so a given first letter always yields the same decoy.
            if(champ.getName().startsWith(primeraLetra) && champ.getId() != mainChamp.getId()){
                secondChamp = champ;
                break;
            }
        }

        // When no other name shares the first letter, the second random index supplies the decoy.
        if(secondChamp == null)
            secondChamp = champions.get(champIndex2);

        champs.add(secondChamp);

        try
        {
            // The file name is the champion prefix plus the lowercased image name. If the file
            // cannot be read, the tick returns early and the buttons and rightChoice keep their
            // previous values.
            Bitmap bm = readBitmap(Game.LOL_CHAMP_PREFIX + mainChamp.getImage().toLowerCase());
            this._image1.setImageBitmap(bm);
        }
        catch (FileNotFoundException e)
        {
            Log.e("getImageChampion", e.getMessage());
            return;
        }

        // Randomly orders indices 0 and 1 of champs onto the two buttons.
        List<Integer> options = Utility.GenerateRandom(2, 1);
        this._option1.setText(champs.get(options.get(0)).getName());
        this._option2.setText(champs.get(options.get(1)).getName());

        // Index 0 of champs is always the shown champion, so rightChoice is the button that
        // received it, numbered 1 or 2 to match calculateOption.
        if(champs.get(options.get(0)).getId() == champs.get(0).getId())
            rightChoice = 1;
        else
            rightChoice = 2;

    }


    @Override
    protected void enableOptions()
    {
        this._option1.setEnabled(true);
        this._option2.setEnabled(true);
    }

    @Override
    protected void disableOptions()
    {
        this._option1.setEnabled(false);
        this._option2.setEnabled(false);
    }
    @Override
    protected void evalUnlockNextLevel(){
        // Unlock Siguiente nivel si se logra el objetivo.
        ConfigDAO configDAO = new ConfigDAO(this);
        if(configDAO.getCurrentLevel() == Code.ACTIVITY_STAGE_01){
            // The level advances only from stage 01 and needs a score of at least 1000; e.g. 999
            // unlocks nothing, and a player already past stage 01 keeps the higher level.
            if(currentScore >= 1000){
                configDAO.setCurrentLevel(Code.ACTIVITY_STAGE_02);
                Toast.makeText(this,getString(R.string.unlock_lvl_2),Toast.LENGTH_LONG).show();
            }
        }
    }

}
