/*
 * Runs a quiz stage that asks for one champion's four abilities in order, Q then W then E then R,
 * each answered from four shuffled option buttons. gameTick keeps currentChampion across ticks and
 * advances currentChampionAbility after each question. It draws a new champion and a new
 * abilityOrder when searchNewChampion is set, when no champion is held, or when currentChoiseEval
 * is false. beforeGameTick resets the ability row to placeholders and, when currentChoiseEval
 * holds, reveals the abilities already asked. stopGame flags a fresh champion for the next game,
 * and startGame blanks the ability row and the options.
 */
package cl.alverex.attackspeed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

/**
 * Abilities - guess champion ability
 */
public class Stage08Activity extends StageBaseActivity {
    private ImageView _champion;
    private TextView _championText;

    private ImageButton _option1;
    private ImageButton _option2;
    private ImageButton _option3;
    private ImageButton _option4;

    private ImageButton _ability1;
    private ImageButton _ability2;
    private ImageButton _ability3;
    private ImageButton _ability4;

    /**
     * Set after all four abilities of the current champion have been asked, or by stopGame; the
     * next gameTick then draws a new champion.
     */
    private boolean searchNewChampion = true;
    private Champion currentChampion = null;
    /**
     * Index 0 to 3 of the ability to ask next; gameTick increments it after building a question
     * and wraps it from 3 to 0.
     */
    private int currentChampionAbility = 1;

    /**
     * abilityOrder.get(i) is the ability index shown on option i+1; it stays fixed for all four
     * questions about one champion.
     */
    List<Integer> abilityOrder = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stage08);

        GAME_STAGE_CODE = String.valueOf(Code.ACTIVITY_STAGE_08);
        this.stageComboTime = 2000;

        init();

        _champion = (ImageView) findViewById(R.id._image1);
        _championText = (TextView) findViewById(R.id._text1);

        _option1 = (ImageButton) findViewById(R.id._option1);
        _option2 = (ImageButton) findViewById(R.id._option2);
        _option3 = (ImageButton) findViewById(R.id._option3);
        _option4 = (ImageButton) findViewById(R.id._option4);

        _ability1 = (ImageButton) findViewById(R.id._ability1);
        _ability2 = (ImageButton) findViewById(R.id._ability2);
        _ability3 = (ImageButton) findViewById(R.id._ability3);
        _ability4 = (ImageButton) findViewById(R.id._ability4);


        // Buttons pass their 1-based position, which is compared with rightChoice, the position
        // gameTick finds holding the asked ability.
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

        // Options stay disabled until gameTick enables the ones it fills.
        disableOptions();
    }

    @Override
    protected void gameTick() {
        // When currentChoiseEval is false, the sequence is dropped and a new champion is drawn, so
        // the questions start again from Q.
        if(searchNewChampion || currentChampion == null || !currentChoiseEval) {
            searchNewChampion = false;
            // Pick an champion
            Champion champion;
            // The draw repeats until the id differs from the previous champion's, so the same
            // champion does not come up twice in a row.
            do {
                champion = champions.get(Utility.GenerateRandomIndex(champions.size()));
            } while ((currentChampion != null) && (currentChampion.getId() == champion.getId()));
            currentChampion = champion;
            Log.i("currentChampion", String.format("[%s]", currentChampion.getName()));

            // Start with the first ability (Q)
            currentChampionAbility = 0;
            // Ability choice order (random)
            abilityOrder = Utility.GenerateRandom(4, 3);
            Log.i("abilityOrder", abilityOrder.toString());
        }

        // Clear Buttons
        _option1.setImageBitmap(null);
        // Icons are cleared first; positions holding abilities already asked stay empty.
        _option2.setImageBitmap(null);
        _option3.setImageBitmap(null);
        _option4.setImageBitmap(null);

        // _champion - Display an champion
        try {
            String filename = Game.LOL_CHAMP_PREFIX + currentChampion.getImage().toLowerCase();
            Bitmap bitmap = readBitmap(filename);
            _champion.setImageBitmap(bitmap);
            // _text
            switch (currentChampionAbility) {
                case 0:
                    _championText.setText("Q");
                    break;
                case 1:
                    _championText.setText("W");
                    break;
                case 2:
                    _championText.setText("E");
                    break;
                case 3:
                    _championText.setText("R");
                    break;
            }
        } catch (FileNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }

        // Options
        disableOptions();
        // All options were disabled above, and only positions whose ability is not yet asked are
        // filled and enabled. Asking E (2) with abilityOrder [3, 0, 2, 1] enables options 1 and 3
        // and leaves 2 and 4 blank.
        for(int i=0; i <= 3; i++) {
            try {
                String filename = Game.LOL_SPELL_PREFIX + getCurrentChampionAbility(abilityOrder.get(i));
                Bitmap bitmap = readBitmap(filename);
                if(abilityOrder.get(i) >= currentChampionAbility) {
                    switch (i) {
                        case 0:
                            _option1.setImageBitmap(bitmap);
                            _option1.setEnabled(true);
                            break;
                        case 1:
                            _option2.setImageBitmap(bitmap);
                            _option2.setEnabled(true);
                            break;
                        case 2:
                            _option3.setImageBitmap(bitmap);
                            _option3.setEnabled(true);
                            break;
                        case 3:
                            _option4.setImageBitmap(bitmap);
                            _option4.setEnabled(true);
                            break;
                    }
                }
                // Finds the position holding the asked ability; in the example above rightChoice
                // becomes 3. The result is the same on every pass of the outer loop, and a pass
                // whose icon failed to load skips it. If no entry matches, rightChoice keeps its
                // previous value.
                for(int j=0; j <= 3; j++) {
                    if(abilityOrder.get(j) == currentChampionAbility) {
                        rightChoice = j+1;
                        Log.i("rightChoice", String.format("[%s]", rightChoice));
                        break;
                    }
                }
            } catch (FileNotFoundException e) {
                Log.e("getImageChampion", e.getMessage());
            }
        }

        // [Prepare to next tick]
        // Next ability
        currentChampionAbility ++;
        // After R the index wraps to Q, and searchNewChampion makes the next tick draw another
        // champion; asking R moves the index from 3 to 4, which resets it to 0.
        if (currentChampionAbility > 3) {
            searchNewChampion = true;
            currentChampionAbility = 0;
        }
    }

    /**
     * Returns the lowercased image name for the given ability of currentChampion without the spell
     * prefix, which callers add; an index outside 0 to 3 gives an empty string.
     */
    protected String getCurrentChampionAbility(int index) {
        String abilityName = "";
        switch (index) {
            // Q
            case 0:
                abilityName = currentChampion.getQ().getImage();
                break;
            // W
            case 1:
                abilityName = currentChampion.getW().getImage();
                break;
            // E
            case 2:
                abilityName = currentChampion.getE().getImage();
                break;
            // R
            case 3:
                abilityName = currentChampion.getR().getImage();
                break;
        }
        return abilityName.toLowerCase();
    }

    @Override
    protected void beforeGameTick() {
        // Clear ability buttons
        Bitmap question = BitmapFactory.decodeResource(getResources(), R.drawable.question_64);
        // Every ability slot returns to the placeholder first, so when currentChoiseEval is false
        // none are revealed and gameTick moves on to a new champion.
        _ability1.setImageBitmap(question);
        _ability2.setImageBitmap(question);
        _ability3.setImageBitmap(question);
        _ability4.setImageBitmap(question);

        // By now gameTick has already advanced currentChampionAbility, so the ability just asked
        // is the one before it, R (3) when it wrapped to Q (0).
        Log.i("currentChampionAbility", String.format("[%s]", currentChampionAbility));
        if(currentChoiseEval) {
            try {
                // Reveal the abilities already answered (falls through down to Q)
                switch ((currentChampionAbility + 3) % 4) {
                    case 3:
                        String filename = Game.LOL_SPELL_PREFIX + currentChampion.getR().getImage().toLowerCase();
                        Bitmap bitmap = readBitmap(filename);
                        _ability4.setImageBitmap(bitmap);
                    case 2:
                        filename = Game.LOL_SPELL_PREFIX + currentChampion.getE().getImage().toLowerCase();
                        bitmap = readBitmap(filename);
                        _ability3.setImageBitmap(bitmap);
                    case 1:
                        filename = Game.LOL_SPELL_PREFIX + currentChampion.getW().getImage().toLowerCase();
                        bitmap = readBitmap(filename);
                        _ability2.setImageBitmap(bitmap);
                    case 0:
                        filename = Game.LOL_SPELL_PREFIX + currentChampion.getQ().getImage().toLowerCase();
                        bitmap = readBitmap(filename);
                        _ability1.setImageBitmap(bitmap);
                        break;
                }
            } catch (FileNotFoundException e) {
                Log.e("getImageChampion", e.getMessage());
            }
        }
    }

    @Override
    protected void stopGame() {
        // With searchNewChampion set, the first tick of the next game draws a champion, restarts
        // at Q and reshuffles abilityOrder.
        super.stopGame();
        // [Reset to new game]
        searchNewChampion = true;
    }

    @Override
    protected void startGame() {
        super.startGame();
        // The ability row goes back to placeholders and the option icons are emptied, so nothing
        // from a previous game stays on screen.
        Bitmap question = BitmapFactory.decodeResource(getResources(), R.drawable.question_64);
        _ability1.setImageBitmap(question);
        _ability2.setImageBitmap(question);
        _ability3.setImageBitmap(question);
        _ability4.setImageBitmap(question);

        // Clear Buttons
        _option1.setImageBitmap(null);
        _option2.setImageBitmap(null);
        _option3.setImageBitmap(null);
        _option4.setImageBitmap(null);
    }

    /**
     * Hook from StageBaseActivity; it enables all four buttons at once, whereas gameTick enables
     * only the options it filled.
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
        // The stored level advances from exactly this stage to the next once the score is 1000 or
        // more; a player already past this stage keeps their level.
        if(configDAO.getCurrentLevel() == Code.ACTIVITY_STAGE_08 && (currentScore >= 1000)) {
            configDAO.setCurrentLevel(Code.ACTIVITY_STAGE_09);
            Toast.makeText(this, getString(R.string.unlock_lvl_9), Toast.LENGTH_LONG).show();
        }
    }
}
