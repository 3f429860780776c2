/*
 * Runs one timed stage of a quick-answer game, with empty protected hooks (gameTick,
 * beforeGameTick, enableOptions, disableOptions, evalUnlockNextLevel) that subclasses can
 * override. init binds the views, shows the stored best score, combo and duration for
 * GAME_STAGE_CODE, and loads the champion list from a raw JSON resource with Gson. The start
 * button runs startGame, which waits one second, resets the counters and schedules timerTick every
 * 100 ms on a java.util.Timer thread. timerTick drains time, posts timerTickUI to the UI thread,
 * and that Runnable calls stopGame once time runs out. Answers arrive through calculateOption,
 * compared with rightChoice. timerTick and calculateOption are synchronized on the activity
 * because both change the same counters from different threads.
 */
package cl.alverex.attackspeed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cl.alverex.attackspeed.aws.DDBManager;
import cl.alverex.attackspeed.database.Score;
import cl.alverex.attackspeed.database.ScoreDAO;
import cl.alverex.attackspeed.database.UserDAO;
import cl.alverex.attackspeed.entities.Champion;
import cl.alverex.attackspeed.game.GameStatus;
import cl.alverex.attackspeed.game.Sounds;
import cl.alverex.attackspeed.utils.Files;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class StageBaseActivity extends AppCompatActivity {

    /**
     * Replaced in init by the runtime class's simple name, so log lines name the concrete stage.
     */
    public String TAG = "StageBaseActivity";
    /**
     * Key used both to read this stage's best score and to tag every Score saved by stopGame.
     */
    public String GAME_STAGE_CODE = "GAME_STAGE_CODE";

    protected TextView _bestTime, _bestCombo, _bestScore;
    protected TextView _currentTime, _currentScore, _currentCombo, _currentTimeRemaining, _currentTimeAdded, _currentSpan;
    protected ProgressBar _currentTimeBar;
    protected Button _start;
    protected TextView _dificulty;

    protected Timer timer;
    protected CountDownTimer countDown;
    protected Sounds sounds;

    protected GameStatus status = GameStatus.INIT;
    protected List<Champion> champions = new ArrayList<>();

    protected int maxScore = 0;
    protected int maxCombo = 0;
    protected int maxDuration = 0;

    /**
     * Longest gap in ms between two correct answers that still grows the combo.
     */
    protected int stageComboTime = 1300;
    /**
     * The run ends once currentTime falls to or below this value.
     */
    protected int endTime = 0;
    protected int startTime = 10000;
    /**
     * Time of the previous answer, or of the run start for the first answer; calculateOption
     * measures each answer's span from it.
     */
    protected Calendar currentComboTime = Calendar.getInstance();
    protected boolean currentChoiseEval = false;

    /**
     * Remaining time in ms; correct answers cap it at 10000 and wrong ones floor it at 0.
     */
    protected int currentTime = 10000;
    protected int currentTimeAdd = 0;
    protected int currentScore = 0;
    protected int currentMaxCombo = 0;
    protected int currentCombo = 1;
    protected int currentComboBonus = 0;
    protected int currentDuration = 0;
    protected int currentHits = 0;
    /**
     * Extra ms drained on every 100 ms tick, on top of the base 100.
     */
    protected int currentDifficulty = 0;


    /**
     * Index of the correct option, compared against the value passed to calculateOption.
     */
    protected int rightChoice = 0;

    protected void init() {
        TAG = getClass().getSimpleName();
        Log.i("TAG", TAG);
        sounds = MainActivity.Sounds;
        _bestTime = (TextView) findViewById(R.id._bestTime);
        _bestCombo = (TextView) findViewById(R.id._bestCombo);
        _bestScore = (TextView) findViewById(R.id._bestScore);

        _currentCombo = (TextView) findViewById(R.id._currentCombo);
        _currentTime = (TextView) findViewById(R.id._currentTime);
        _currentTimeRemaining = (TextView) findViewById(R.id._currentTimeRemaining);
        _currentTimeAdded = (TextView) findViewById(R.id._currentTimeAdded);
        _currentScore = (TextView) findViewById(R.id._currentScore);
        _currentSpan = (TextView) findViewById(R.id._currentSpan);
        _currentTimeBar = (ProgressBar) findViewById(R.id._currentTimeBar);
        _start = (Button) findViewById(R.id._start);

        _dificulty = (TextView) findViewById(R.id._dificulty);

        _currentSpan.setText("0ms");
        _currentTime.setText("0s");
        _currentTimeRemaining.setText(String.format("%.1fs", (float) currentTime / 1000));
        _currentTimeAdded.setText(String.format("%.2fs", (float) currentTimeAdd / 1000));

        // The stored bests seed the local maxima, which stopGame later raises and shows again.
        ScoreDAO scoreDAO = new ScoreDAO(getApplicationContext());
        Score maxScoreEntity = scoreDAO.getMax(GAME_STAGE_CODE);
        maxScore = maxScoreEntity.getScore();
        maxCombo = maxScoreEntity.getCombo();
        maxDuration = maxScoreEntity.getDuration();

        _bestScore.setText(String.format("%s", maxScore));
        _bestCombo.setText(String.format("%s", maxCombo));
        // Integer division shows whole seconds, so 12345 ms displays as "12s".
        _bestTime.setText(String.format("%ss", maxDuration / 1000));

        _start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startGame();
            }
        });

        // Any failure while reading or parsing is only logged, and the game screen still comes up.
        try {
            Files files = new Files(getApplicationContext());
            String json = files.readRawAllText(R.raw.lol_database_6_4_1);
            Gson gson = new Gson();
            Type typeOfT = new TypeToken<List<Champion>>() {
            }.getType();
            champions = gson.fromJson(json, typeOfT);
            Log.i("CHAMPIONS", String.format("Loaded: %s", champions.size()));
        } catch (Exception e) {
            Log.e("CHAMPIONS", e.getMessage());
        }

        UserDAO userDAO = new UserDAO(this);
        // A verified user gets the ranked label followed by their summoner name.
        if (userDAO.isVerified()) {
            _dificulty.setText(String.format("%s [%s]", getString(R.string.dificulty_ranked), userDAO.getCurrent().getSummonerName()));
        } else {
            _dificulty.setText(getString(R.string.dificulty_normal));
        }
    }

    /**
     * Each tick adds 100 ms to the duration but removes 100 + currentDifficulty ms, so at
     * difficulty 400 time runs out five times faster. The "!=" checks make the level-up sound play
     * once, on entering a score band. For example, a score of 2500 at difficulty 50 sets 100 and
     * plays the sound, and the next tick matches no branch. Below 1000 points the difficulty stays
     * at its reset value of 0.
     */
    protected synchronized void timerTick() {
        currentTime -= currentDifficulty + 100;
        currentDuration += 100;

        if (currentScore >= 1000 && currentScore < 2000 && currentDifficulty != 50) {
            currentDifficulty = 50;
            sounds.play(R.raw.levelup);
        } else if (currentScore >= 2000 && currentScore < 3000 && currentDifficulty != 100) {
            currentDifficulty = 100;
            sounds.play(R.raw.levelup);
        } else if (currentScore >= 3000 && currentScore < 4000 && currentDifficulty != 150) {
            currentDifficulty = 150;
            sounds.play(R.raw.levelup);
        } else if (currentScore >= 4000 && currentScore < 5000 && currentDifficulty != 200) {
            currentDifficulty = 200;
            sounds.play(R.raw.levelup);
        } else if (currentScore >= 5000 && currentScore < 6000 && currentDifficulty != 300) {
            currentDifficulty = 300;
            sounds.play(R.raw.levelup);
        } else if (currentScore >= 6000 && currentDifficulty != 400) {
            currentDifficulty = 400;
            sounds.play(R.raw.levelup);
        }
        // Views may only be touched on the UI thread, so the tick posts its display work there.
        runOnUiThread(timerTickUI);
    }

    protected Runnable timerTickUI = new Runnable() {
        @Override
        public void run() {
            _currentTimeRemaining.setText(String.format("%.1fs", (float) currentTime / 1000));
            _currentTimeAdded.setText(String.format("%.2fs", (float) currentTimeAdd / 1000));
            _currentScore.setText(String.format("%s", currentScore));
            _currentTime.setText(String.format("%.1fs", (float) currentDuration / 1000));
            try {
                // The bar takes tenths of the 10 s range and is capped at 100, so 7350 ms shows
                // 73.
                if (currentTime / 100 > 100)
                    _currentTimeBar.setProgress(100);
                else
                    _currentTimeBar.setProgress(currentTime / 100);
            } catch (Exception e) {
            }
            // A bonus shows beside the combo, for example "3 (+6)".
            if (currentComboBonus > 0)
                _currentCombo.setText(String.format("%s (+%s)", currentCombo, currentComboBonus));
            else
                _currentCombo.setText(String.format("%s", currentCombo));

            // During a run this label shows the run's best combo; stopGame puts the stored best
            // back.
            _bestCombo.setText(String.format("%s", currentMaxCombo));

            // The end check runs on the UI thread, so stopGame always touches views from there.
            // Runnables still queued after the end call stopGame again, which does nothing once
            // the status is FINISHED.
            if (currentTime <= endTime) {
                stopGame();
                _start.setEnabled(true);
                _currentTimeRemaining.setText(String.format("%ss", 0));
            }
        }
    };

    /**
     * A second press while RUNNING is ignored. timer is cleared so that a stop during the
     * one-second countdown can tell that no run has begun.
     */
    protected void startGame() {
        if (status != GameStatus.RUNNING) {
            status = GameStatus.RUNNING;
            _start.setEnabled(false);
            sounds.play(R.raw.readygo);
            timer = null;
            countDown = new CountDownTimer(1000, 1000) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    // Time is reset before gameTick and enableOptions run, and the other counters
                    // are zeroed only after them.
                    currentTime = startTime;
                    gameTick();
                    enableOptions();
                    _currentSpan.setText("0ms");
                    currentScore = 0;
                    currentComboTime = Calendar.getInstance();
                    currentCombo = 1;
                    currentMaxCombo = 0;
                    currentComboBonus = 0;
                    currentDuration = 0;
                    currentHits = 0;
                    currentDifficulty = 0;
                    // A fresh Timer is made for each run, because a cancelled one cannot be
                    // scheduled again. Its first tick fires at once and then every 100 ms.
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            timerTick();
                        }
                    }, 0, 100);
                    sounds.playMusicLoop(R.raw.stage01);
                }
            }.start();
        }
    }

    /**
     * Only a RUNNING stage is stopped, and it is stopped once. INIT means no run was started, so
     * the lifecycle callbacks and the tick Runnable can all call this safely.
     */
    protected void stopGame() {
        if (status != GameStatus.FINISHED && status != GameStatus.INIT) {
            status = GameStatus.FINISHED;
            countDown.cancel();
            // A run left during the countdown never started, so there is nothing to record.
            if (timer == null) {
                _start.setEnabled(true);
                return;
            }
            timer.cancel();
            sounds.play(R.raw.gameover);
            sounds.stopMusic();
            // Time is zeroed so the display and any later checks treat the run as over.
            currentTime = 0;
            disableOptions();
            _start.setEnabled(true);
            // Each best is raised on its own, so the best score, combo and duration may come from
            // different runs.
            if (currentScore > maxScore)
                maxScore = currentScore;
            if (currentMaxCombo > maxCombo)
                maxCombo = currentMaxCombo;
            if (currentDuration > maxDuration)
                maxDuration = currentDuration;
            _bestScore.setText(String.format("%s", maxScore));
            _bestCombo.setText(String.format("%s", maxCombo));
            _bestTime.setText(String.format("%ss", maxDuration / 1000));

            // The result is saved locally first and then passed to DDBManager, before the unlock
            // hook is checked.
            Score entity = new Score();
            entity.setStage(GAME_STAGE_CODE);
            entity.setScore(currentScore);
            entity.setHits(currentHits);
            entity.setCombo(currentMaxCombo);
            entity.setDuration(currentDuration);
            entity.setTimestamp(System.currentTimeMillis());
            ScoreDAO scoreDAO = new ScoreDAO(getApplicationContext());
            scoreDAO.put(entity);

            DDBManager ddbManager = new DDBManager(this);
            ddbManager.put(entity);

            evalUnlockNextLevel();
        }
    }

    protected void disableOptions() {
    }

    protected void enableOptions() {
    }

    /**
     * Span is the time since the previous answer. A correct answer grows the combo only from the
     * second hit on, and only when the span is at most stageComboTime; otherwise the combo resets
     * to 1. The score gain uses the remaining time before the bonus time is added. For example,
     * 6400 ms left with the combo reaching 3 adds 6 + 10 + 6 = 22 points and 750 + 93 = 843 ms of
     * time. The added time stops at 2500 ms from combo 57 on (750 + 57*31 = 2517), and the total
     * time is capped at 10000.
     */
    protected synchronized void calculateOption(int current) {


        Log.i("EVAL", String.format("%s == %s = %s", rightChoice, current, rightChoice == current));
        Calendar cal = Calendar.getInstance();
        long span = cal.getTimeInMillis() - currentComboTime.getTimeInMillis();

        currentComboTime = Calendar.getInstance();

        _currentSpan.setText(String.format("%sms", span));

        if (rightChoice == current) {
            currentChoiseEval = true;
            currentHits++;

            if (currentHits > 1 && span <= stageComboTime) {
                // The combo is raised before the sound is chosen; any combo above 8 reuses the top
                // sound.
                switch (++currentCombo) {
                    case 2:
                        sounds.play(R.raw.combo02);
                        break;
                    case 3:
                        sounds.play(R.raw.combo03);
                        break;
                    case 4:
                        sounds.play(R.raw.combo04);
                        break;
                    case 5:
                        sounds.play(R.raw.combo05);
                        break;
                    case 6:
                        sounds.play(R.raw.combo06);
                        break;
                    case 7:
                        sounds.play(R.raw.combo07);
                        break;
                    case 8:
                        sounds.play(R.raw.combo08);
                        break;
                    default:
                        if (currentCombo > 8)
                            sounds.play(R.raw.combo08);
                        else
                            sounds.play(R.raw.combo01);
                        break;
                }
                currentMaxCombo = (currentCombo > currentMaxCombo) ? currentCombo : currentMaxCombo;
                currentComboBonus = currentCombo * 2;
            } else {
                sounds.play(R.raw.combo01);
                currentCombo = 1;
                currentComboBonus = 0;
            }

            currentScore += (currentTime / 1000) + 10 + currentComboBonus;
            currentTimeAdd = (currentCombo > 1) ? (750 + (currentCombo * 31)) : 0;
            currentTimeAdd = (currentTimeAdd > 2500) ? 2500 : currentTimeAdd;
            currentTime = currentTime + currentTimeAdd;

            if (currentTime > 10000) {
                currentTime = 10000;
            }

        } else {
            currentChoiseEval = false;
            sounds.play(R.raw.combo00);

            // Quicker wrong answers cost more time, scaled by the combo being lost
            int quickness = (span < 500) ? (500 - (int) span) : 0;
            currentTimeAdd = -((quickness + 375) * currentCombo);
            currentTimeAdd = (currentTimeAdd < -3000) ? -3000 : currentTimeAdd;
            currentTime = currentTime + currentTimeAdd;
            currentCombo = 1;
            currentComboBonus = 0;
            if (currentTime < 0) {
                currentTime = 0;
            }
            if (currentScore < 0) {
                currentScore = 0;
            }
        }
        // Both hooks run after every answer, right or wrong, with the counters already updated.
        beforeGameTick();
        gameTick();
    }

    protected void beforeGameTick() {
    }

    /**
     * Decodes an image from the app-private files and closes the file again.
     */
    protected Bitmap readBitmap(String filename) throws FileNotFoundException {
        // A missing file throws FileNotFoundException to the caller. If the data cannot be
        // decoded, BitmapFactory returns null. A failure while closing is only logged.
        FileInputStream in = getApplicationContext().openFileInput(filename);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    protected void gameTick() {
    }

    protected void evalUnlockNextLevel() {
    }

    /**
     * Records the run, if one is active, before the activity closes.
     */
    public void onClose(View v) {
        stopGame();
        finish();
    }

    @Override
    protected void onStop() {
        // Leaving the screen ends any run and closes the activity, so a run never continues in the
        // background.
        super.onStop();
        stopGame();
        finish();
    }

    @Override
    public void onBackPressed() {
        // Ends and records an active run when the user navigates back.
        super.onBackPressed();
        stopGame();
        finish();
    }

    @Override
    protected void onPause() {
        // A pause ends an active run; the game does not pause and resume.
        super.onPause();
        stopGame();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first display the status is INIT and nothing happens. After a pause the run is
        // already FINISHED, so this call is a no-op as well.
        stopGame();
    }
}
