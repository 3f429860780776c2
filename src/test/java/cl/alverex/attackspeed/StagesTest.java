/*
 * Drives the stage activities through Robolectric and checks the game through its fields (status,
 * rightChoice, currentScore, currentHits, currentCombo, currentTime) as well as through its views.
 * The helper play seeds the level in ConfigDAO, runs one whole game, then checks the stored best
 * score and the next level. Each stage test calls it with its own level key and ending. Time moves
 * only as the test idles the main looper with idleFor. A separate test covers pausing during the
 * countdown and releasing the last run's music.
 */
package cl.alverex.attackspeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import cl.alverex.attackspeed.data.Game;
import cl.alverex.attackspeed.database.ConfigDAO;
import cl.alverex.attackspeed.database.Score;
import cl.alverex.attackspeed.database.ScoreDAO;
import cl.alverex.attackspeed.database.User;
import cl.alverex.attackspeed.game.GameStatus;
import cl.alverex.attackspeed.game.Sounds;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Each stage played as a player does: Start, a round after one second, a right and a wrong answer,
 * right answers up to 1000 points, then the end of the run, by leaving or by the clock.
 */
public class StagesTest extends GameTestBase {
    /**
     * Listed in the order that the 1-based rightChoice counts, so OPTIONS[rightChoice - 1] is the
     * right button; a rightChoice of 3 gives R.id._option3.
     */
    private static final int[] OPTIONS = {R.id._option1, R.id._option2, R.id._option3, R.id._option4};

    /**
     * Counts the open file descriptors of this process by listing /proc/self/fd, a directory that
     * Linux provides.
     */
    private static int openFiles() {
        return new File("/proc/self/fd").list().length;
    }

    /**
     * Plays one run at the given level key. When leave is true the run ends through onClose,
     * otherwise the clock runs out. The stage is returned for further checks.
     */
    private StageBaseActivity play(Class<? extends StageBaseActivity> type, int level, boolean leave) {
        // Set before the activity is built. After the run the level must have moved on by ten, so
        // 1010 becomes 1020.
        new ConfigDAO(menu).setCurrentLevel(level);
        StageBaseActivity stage = Robolectric.buildActivity(type).setup().get();
        assertFalse(stage.findViewById(R.id._option1).isEnabled());

        stage.findViewById(R.id._start).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(GameStatus.RUNNING, stage.status);
        View right = stage.findViewById(OPTIONS[stage.rightChoice - 1]);
        assertTrue(right.isEnabled());
        // Image stages must show a picture on the right button; text stages must have replaced the
        // "?" placeholder.
        if (right instanceof ImageButton) assertNotNull(((ImageButton) right).getDrawable());
        else assertNotEquals("?", ((Button) right).getText().toString());

        int files = openFiles();
        right.performClick();
        assertEquals(1, stage.currentHits);
        assertTrue(stage.currentScore >= 10);

        int time = stage.currentTime;
        View wrong = null;
        // Options that a stage's layout lacks give null and are skipped; the last enabled option
        // that is not the right one is chosen.
        for (int id : OPTIONS) {
            View option = stage.findViewById(id);
            if (option != null && option.isEnabled() && id != OPTIONS[stage.rightChoice - 1]) wrong = option;
        }
        wrong.performClick();
        // A wrong answer must cost time, add no hit and leave the combo at 1.
        assertTrue(stage.currentTime < time);
        assertEquals(1, stage.currentCombo);
        assertEquals(1, stage.currentHits);

        // Each right answer starts a new round. The cap of 500 clicks bounds the loop if the score
        // stops rising below 1000.
        for (int i = 0; i < 500 && stage.currentScore < 1000; i++) {
            stage.findViewById(OPTIONS[stage.rightChoice - 1]).performClick();
        }
        assertTrue(stage.currentMaxCombo > 1);
        // Each round reads its images from files and closes them again.
        assertTrue(openFiles() - files < 10);
        if (leave) {
            stage.onClose(null);
        } else {
            // Zeroing the remaining time lets the stage's own clock end the run; waitUntil then
            // waits for FINISHED.
            stage.currentTime = 0;
            waitUntil(() -> stage.status == GameStatus.FINISHED);
        }
        assertFalse(stage.findViewById(OPTIONS[stage.rightChoice - 1]).isEnabled());
        assertTrue(stage.findViewById(R.id._start).isEnabled());

        // Best scores are keyed by the level as text, for example "1010". The stored best must
        // hold this run's score and highest combo, and the screen must show it.
        Score best = new ScoreDAO(menu).getMax(String.valueOf(level));
        assertEquals(stage.currentScore, best.getScore());
        assertEquals(stage.currentMaxCombo, best.getCombo());
        assertEquals(String.valueOf(stage.currentScore), stage._bestScore.getText().toString());
        assertEquals(level + 10, new ConfigDAO(menu).getCurrentLevel());
        return stage;
    }

    @Test
    public void leavingDuringTheCountdownRecordsNothingAndANewRunReleasesTheLastMusic() throws Exception {
        ActivityController<Stage01Activity> controller = Robolectric.buildActivity(Stage01Activity.class).setup();
        Stage01Activity stage = controller.get();
        stage.findViewById(R.id._start).performClick();
        // Pausing while the countdown runs, then idling past it, must store no score, drop the
        // timer and re-enable Start.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, new ScoreDAO(menu).count("1010"));
        assertNull(stage.timer);
        assertTrue(stage.findViewById(R.id._start).isEnabled());

        controller.resume();
        // Sounds keeps its MediaPlayer in a private field, read here by reflection to catch the
        // first run's player.
        Field player = Sounds.class.getDeclaredField("player");
        player.setAccessible(true);
        stage.findViewById(R.id._start).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MediaPlayer first = (MediaPlayer) player.get(stage.sounds);
        stage.stopGame();
        stage.findViewById(R.id._start).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A released MediaPlayer is in the END state, so starting again must release the player of
        // the stopped run.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        // Only the run stopped by stopGame counts; the paused run stored nothing.
        assertEquals(1, new ScoreDAO(menu).count("1010"));
        stage.stopGame();
    }

    @Test
    public void stage1NamesTheChampionAndSendsAVerifiedRun() {
        User user = verifiedPlayer();
        StageBaseActivity stage = play(Stage01Activity.class, 1010, true);
        // The upload finishes after the run, so the test polls until the row exists; getN gives
        // the number as text.
        waitUntil(() -> item(Game.DDB_TABLE_SCORES, "userId", user.getUserId(), "stage", "1010") != null);
        assertEquals(String.valueOf(stage.currentScore),
                item(Game.DDB_TABLE_SCORES, "userId", user.getUserId(), "stage", "1010").get("score").getN());
    }

    /**
     * Odd stages end by leaving and even ones by the clock, so both endings are covered.
     */
    @Test
    public void stage2OwnerOfFourAbilities() {
        play(Stage02Activity.class, 1020, false);
    }

    @Test
    public void stage3UltimateOfTwo() {
        play(Stage03Activity.class, 1030, true);
    }

    @Test
    public void stage4OwnerOfAnAbility() {
        play(Stage04Activity.class, 1040, false);
    }

    @Test
    public void stage5UltimateOfFour() {
        play(Stage05Activity.class, 1050, true);
    }

    @Test
    public void stage6OwnerOfAnAbilityAmongFour() {
        play(Stage06Activity.class, 1060, false);
    }

    @Test
    public void stage7HiddenAbility() {
        play(Stage07Activity.class, 1070, true);
    }

    @Test
    public void stage8AbilitiesInOrder() {
        play(Stage08Activity.class, 1080, false);
    }
}
