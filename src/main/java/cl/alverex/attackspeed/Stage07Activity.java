/*
 * Runs a quiz stage in which a champion is shown with one of its four abilities hidden, and the
 * player must pick that ability from four candidate icons. onCreate binds the views, wires each
 * option button to calculateOption with its position 1 to 4, and leaves the options disabled until
 * the inherited game flow calls gameTick, enableOptions and disableOptions. Each gameTick draws
 * four champion indices into championList and takes one of them as currentChampion. It also sets
 * rightChoice to that champion's position plus one, so it matches the number its button passes.
 * evalUnlockNextLevel stores the next level once the score reaches the threshold.
 */
package cl.alverex.attackspeed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
 * Abilities
 */
public class Stage07Activity extends StageBaseActivity {
    private ImageView _champion;
    private ImageView _image1;
    private ImageView _image2;
    private ImageView _image3;
    private ImageView _image4;

    private ImageButton _option1;
    private ImageButton _option2;
    private ImageButton _option3;
    private ImageButton _option4;

    /**
     * Champion whose abilities are shown; it is one of the four entries of championList, chosen
     * anew each tick.
     */
    private Champion currentChampion = null;
    /**
     * Index 0 to 3 of the hidden ability in Q, W, E, R order, the same numbering as the switch
     * cases in gameTick and the getters.
     */
    private int currentChampionAbility = 1;

    /**
     * Indices into champions for the four answer buttons, in button order: the entry at position i
     * feeds option i+1.
     */
    List<Integer> championList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stage07);

        TAG = "Stage07Activity";
        // The stage code is kept as text, built from the same Code constant that
        // evalUnlockNextLevel compares the stored level with.
        GAME_STAGE_CODE = String.valueOf(Code.ACTIVITY_STAGE_07);
        this.stageComboTime = 2000;

        init();

        _champion = (ImageView) findViewById(R.id._champion);
        _image1 = (ImageView) findViewById(R.id._image1);
        _image2 = (ImageView) findViewById(R.id._image2);
        _image3 = (ImageView) findViewById(R.id._image3);
        _image4 = (ImageView) findViewById(R.id._image4);

        _option1 = (ImageButton) findViewById(R.id._option1);
        _option2 = (ImageButton) findViewById(R.id._option2);
        _option3 = (ImageButton) findViewById(R.id._option3);
        _option4 = (ImageButton) findViewById(R.id._option4);

        // Each option passes its 1-based position, the numbering gameTick uses for rightChoice;
        // the button for championList position 2 sends 3.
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

        // Options start disabled, so nothing can be answered before a tick has filled them.
        disableOptions();
    }

    @Override
    protected void gameTick() {
        // Four champion indices bounded by champions.size()-1; their order fixes which button
        // shows which champion.
        championList = Utility.GenerateRandom(4, champions.size()-1);
        Log.i("championList", championList.toString());
        // randomPos picks which of the four drawn champions is the answer; randomPos 2 makes
        // championList.get(2) the current champion and rightChoice 3.
        int randomPos = Utility.GenerateRandomIndex(4);
        currentChampion = champions.get(championList.get(randomPos));
        Log.i("currentChampion", String.format("[%s]", currentChampion.getName()));

        currentChampionAbility = Utility.GenerateRandomAbility();
        Log.i("currentChampionAbility", String.format("[%s]", currentChampionAbility));
        rightChoice = randomPos+1;
        Log.i("rightChoice", String.format("[%s]", rightChoice));

        // The placeholder is decoded once per tick and goes into the slot of the hidden ability.
        Bitmap question = BitmapFactory.decodeResource(getResources(), R.drawable.question_64);

        // If the champion image is missing, control jumps to the outer catch, so the ability row
        // is neither cleared nor refilled this tick; the option loop below still runs.
        try {
            String filename = Game.LOL_CHAMP_PREFIX+currentChampion.getImage().toLowerCase();
            Bitmap bitmap = readBitmap(filename);
            _champion.setImageBitmap(bitmap);
            // Slots are cleared first so that a missing ability file leaves its slot empty instead
            // of showing the previous champion's ability.
            _image1.setImageBitmap(null);
            _image2.setImageBitmap(null);
            _image3.setImageBitmap(null);
            _image4.setImageBitmap(null);

            for(int i=0; i <= 3; i++) {
                try {
                    // The file is read even for the hidden slot, so if that file is missing the
                    // exception skips the switch and the slot stays empty rather than showing the
                    // placeholder.
                    filename = getCurrentChampionAbility(i);
                    bitmap = readBitmap(filename);
                    switch (i) {
                        // Q
                        case 0:
                            // Only the slot whose index equals currentChampionAbility gets the
                            // placeholder; with ability 2, the E slot shows the question mark and
                            // Q, W and R show real icons.
                            if(i != currentChampionAbility) {
                                _image1.setImageBitmap(bitmap);
                            } else {
                                _image1.setImageBitmap(question);
                            }
                            break;
                        // W
                        case 1:
                            if(i != currentChampionAbility) {
                                _image2.setImageBitmap(bitmap);
                            } else {
                                _image2.setImageBitmap(question);
                            }
                            break;
                        // E
                        case 2:
                            if(i != currentChampionAbility) {
                                _image3.setImageBitmap(bitmap);
                            } else {
                                _image3.setImageBitmap(question);
                            }
                            break;
                        // R
                        case 3:
                            if(i != currentChampionAbility) {
                                _image4.setImageBitmap(bitmap);
                            } else {
                                _image4.setImageBitmap(question);
                            }
                            break;
                    }
                } catch (FileNotFoundException e) {
                    Log.e("getImageChampion", e.getMessage());
                }
            }
        } catch (FileNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }

        // Each button shows the same ability slot of a different drawn champion, so the correct
        // button carries the hidden icon and the others show the matching ability of the other
        // champions.
        for(int i=0; i <= 3; i++) {
            try {
                String filename = getChampionAbility(championList.get(i), currentChampionAbility);
                Bitmap bitmap = readBitmap(filename);
                switch (i) {
                    case 0:
                        _option1.setImageBitmap(bitmap);
                        break;
                    case 1:
                        _option2.setImageBitmap(bitmap);
                        break;
                    case 2:
                        _option3.setImageBitmap(bitmap);
                        break;
                    case 3:
                        _option4.setImageBitmap(bitmap);
                        break;
                }
            } catch (FileNotFoundException e) {
                Log.e("getImageChampion", e.getMessage());
            }
        }
    }

    /**
     * Builds the lowercased spell file name, prefix included, for slot index of currentChampion;
     * an index outside 0 to 3 gives an empty string.
     */
    protected String getCurrentChampionAbility(int index) {
        String abilityName = "";
        switch (index) {
            // Q
            case 0:
                abilityName = Game.LOL_SPELL_PREFIX+currentChampion.getQ().getImage();
                break;
            // W
            case 1:
                abilityName = Game.LOL_SPELL_PREFIX+currentChampion.getW().getImage();
                break;
            // E
            case 2:
                abilityName = Game.LOL_SPELL_PREFIX+currentChampion.getE().getImage();
                break;
            // R
            case 3:
                abilityName = Game.LOL_SPELL_PREFIX+currentChampion.getR().getImage();
                break;
        }
        return abilityName.toLowerCase();
    }

    /**
     * Works like getCurrentChampionAbility but for champions.get(champion), where champion is an
     * index into champions such as an entry of championList.
     */
    protected String getChampionAbility(int champion, int index) {
        String abilityName = "";
        switch (index) {
            // Q
            case 0:
                abilityName = Game.LOL_SPELL_PREFIX+champions.get(champion).getQ().getImage();
                break;
            // W
            case 1:
                abilityName = Game.LOL_SPELL_PREFIX+champions.get(champion).getW().getImage();
                break;
            // E
            case 2:
                abilityName = Game.LOL_SPELL_PREFIX+champions.get(champion).getE().getImage();
                break;
            // R
            case 3:
                abilityName = Game.LOL_SPELL_PREFIX+champions.get(champion).getR().getImage();
                break;
        }
        return abilityName.toLowerCase();
    }

    /**
     * Hook from StageBaseActivity; the four options are switched together.
     */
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
        ConfigDAO configDAO = new ConfigDAO(this);
        // The level only moves forward from exactly this stage and needs a score of 1000 or more,
        // so replaying a stage already passed leaves the stored level unchanged.
        if(configDAO.getCurrentLevel() == Code.ACTIVITY_STAGE_07 && (currentScore >= 1000)) {
            configDAO.setCurrentLevel(Code.ACTIVITY_STAGE_08);
            Toast.makeText(this, getString(R.string.unlock_lvl_8), Toast.LENGTH_LONG).show();
        }
    }
}
