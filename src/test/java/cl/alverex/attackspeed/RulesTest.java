/*
 * Pins the scoring rules of a stage, the local best-score query, the rules for uploading scores,
 * the check on remote users and the random-number helper. Stage tests set Stage01Activity's fields
 * directly, call calculateOption with rightChoice or another option, and read the fields back.
 * Upload tests call get on each PutScoreAsync, so each upload ends before the next one starts.
 */
package cl.alverex.attackspeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cl.alverex.attackspeed.aws.tasks.GetUserAsync;
import cl.alverex.attackspeed.aws.tasks.PutScoreAsync;
import cl.alverex.attackspeed.data.Game;
import cl.alverex.attackspeed.database.Score;
import cl.alverex.attackspeed.database.ScoreDAO;
import cl.alverex.attackspeed.database.User;
import cl.alverex.attackspeed.database.UserDAO;
import cl.alverex.attackspeed.utils.Utility;

import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.PutItemRequest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/** The rules that the stages and the uploads rest on. */
public class RulesTest extends GameTestBase {

    /**
     * Sets the time of the last answer ms milliseconds in the past, which lets a test choose how
     * fast the next answer looks.
     */
    private static Calendar msAgo(int ms) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MILLISECOND, -ms);
        return calendar;
    }

    /**
     * With combo 2 and an instant answer, the combo becomes 3 and the bonus 6. The score grows
     * from 0 to 23, and 843 ms is added to 7400, giving 8243.
     */
    @Test
    public void rightAnswersAddScoreComboAndTime() {
        Stage01Activity stage = Robolectric.buildActivity(Stage01Activity.class).setup().get();
        stage.currentTime = 7400;
        stage.currentCombo = 2;
        stage.currentHits = 1;
        stage.currentComboTime = msAgo(0);
        stage.calculateOption(stage.rightChoice);
        assertEquals(3, stage.currentCombo);
        assertEquals(6, stage.currentComboBonus);
        assertEquals(7 + 10 + 6, stage.currentScore);
        assertEquals(750 + 3 * 31, stage.currentTimeAdd);
        assertEquals(7400 + 843, stage.currentTime);

        // Slower than the stage's combo time: the combo starts over and no time is added.
        stage.currentComboTime = msAgo(2000);
        // Starting from 23, the score grows by 18 to 41, and the best combo keeps the 3 reached
        // before the reset.
        stage.calculateOption(stage.rightChoice);
        assertEquals(1, stage.currentCombo);
        assertEquals(23 + 8 + 10, stage.currentScore);
        assertEquals(0, stage.currentTimeAdd);
        assertEquals(3, stage.currentMaxCombo);

        // The time added is capped at 2500 ms and the clock at 10 s.
        stage.currentCombo = 60;
        // 9900 plus the capped 2500 would pass 10000, so the clock is clipped to 10000.
        stage.currentTime = 9900;
        stage.currentComboTime = msAgo(0);
        stage.calculateOption(stage.rightChoice);
        assertEquals(2500, stage.currentTimeAdd);
        assertEquals(10000, stage.currentTime);
    }

    @Test
    public void wrongAnswersCostTimeByComboAndSpeed() {
        Stage01Activity stage = Robolectric.buildActivity(Stage01Activity.class).setup().get();
        // 3 minus any integer differs from that integer, so this is always another option, and it
        // stays within 0 to 3 when rightChoice does.
        int wrong = 3 - stage.rightChoice;
        stage.currentTime = 5000;
        stage.currentCombo = 2;
        stage.currentComboTime = msAgo(1000);
        stage.calculateOption(wrong);
        // 5000 minus 750 leaves 4250, and the wrong answer drops the combo to 1.
        assertEquals(-750, stage.currentTimeAdd);
        assertEquals(4250, stage.currentTime);
        assertEquals(1, stage.currentCombo);

        // A quick wrong answer at a high combo costs at most 3 s, and the clock stops at 0.
        stage.currentTime = 1000;
        // Here 1000 minus 3000 would give -2000, so the clock is held at 0; the score was never
        // raised in this test and stays 0.
        stage.currentCombo = 4;
        stage.currentComboTime = msAgo(0);
        stage.calculateOption(3 - stage.rightChoice);
        assertEquals(-3000, stage.currentTimeAdd);
        assertEquals(0, stage.currentTime);
        assertEquals(0, stage.currentScore);
    }

    @Test
    public void bestScoreIsTheHighestOfTheStage() {
        ScoreDAO scores = new ScoreDAO(menu);
        // With no scores stored, getMax returns an empty Score with score 0 and a null stage
        // rather than null.
        assertEquals(0, scores.getMax("1010").getScore());
        assertNull(scores.getMax("1010").getStage());
        long before = System.currentTimeMillis();
        for (int points : new int[]{300, 900, 500}) {
            Score score = new Score();
            score.setStage("1010");
            score.setScore(points);
            // put fills in the timestamp itself, as the window check on the best score shows.
            scores.put(score);
        }
        Score other = new Score();
        other.setStage("1020");
        other.setScore(5000);
        // A higher score on another stage must not count toward stage 1010.
        scores.put(other);
        Score best = scores.getMax("1010");
        assertEquals(900, best.getScore());
        assertEquals("1010", best.getStage());
        assertTrue(best.getTimestamp() >= before && best.getTimestamp() <= System.currentTimeMillis());
    }

    /**
     * Every upload is for stage 1050; get blocks until the task has ended.
     */
    private void upload(int points, int hits) throws Exception {
        Score score = new Score();
        score.setStage("1050");
        score.setScore(points);
        score.setHits(hits);
        new PutScoreAsync(menu).execute(score).get();
    }

    @Test
    public void scoresAreSentOnlyForAVerifiedPlayerWhenBetter() throws Exception {
        UserDAO users = new UserDAO(menu);
        User user = new User();
        // A local player with the Game.NONE id counts as unverified, so its score is never sent.
        user.setUserId(Game.NONE);
        users.create(user);
        upload(700, 1);
        assertNull(item(Game.DDB_TABLE_SCORES, "userId", Game.NONE, "stage", "1050"));

        // The local player now carries a verified id and a name, so uploads can go through.
        String userId = verifiedPlayer().getUserId();
        user.setUserId(userId);
        user.setSummonerName("Tester");
        users.update(user);
        // A score of 0 is not sent even for a verified player.
        upload(0, 1);
        assertNull(item(Game.DDB_TABLE_SCORES, "userId", userId, "stage", "1050"));
        upload(700, 1);
        upload(600, 2);
        // 600 is lower and the second 700 only equals the stored one, so neither replaces it; hits
        // still reads 1 from the first upload.
        upload(700, 3);
        Map<String, AttributeValue> stored = item(Game.DDB_TABLE_SCORES, "userId", userId, "stage", "1050");
        assertEquals("700", stored.get("score").getN());
        assertEquals("1", stored.get("hits").getN());
        assertEquals("Tester", stored.get("summonerName").getS());
        // Only a strictly higher score replaces the stored item.
        upload(800, 4);
        assertEquals("800", item(Game.DDB_TABLE_SCORES, "userId", userId, "stage", "1050").get("score").getN());
    }

    @Test
    public void remoteUserIsNotFoundWhenMissingOrIncomplete() throws Exception {
        // An id with no item yields null.
        assertNull(new GetUserAsync().execute("lan_missing").get());
        Map<String, AttributeValue> partial = new HashMap<>();
        partial.put("userId", new AttributeValue("lan_partial"));
        partial.put("region", new AttributeValue("LAN"));
        MainActivity.ClientManager.ddb().putItem(new PutItemRequest(Game.DDB_TABLE_USERS, partial));
        // An item lacking summonerName also counts as not found; once the name is added, the same
        // id is found.
        assertNull(new GetUserAsync().execute("lan_partial").get());
        partial.put("summonerName", new AttributeValue("Whole"));
        MainActivity.ClientManager.ddb().putItem(new PutItemRequest(Game.DDB_TABLE_USERS, partial));
        User found = new GetUserAsync().execute("lan_partial").get();
        assertNotNull(found);
        assertEquals("Whole", found.getSummonerName());
    }

    @Test
    public void randomValuesAreDistinctAndNeedEnoughRoom() {
        // The values here run from 0 to 3, so four is the most that can be drawn. Asking for five
        // gives an empty list, while asking for four yields all of them.
        assertTrue(Utility.GenerateRandom(5, 3).isEmpty());
        List<Integer> all = Utility.GenerateRandom(4, 3);
        assertEquals(new HashSet<>(Arrays.asList(0, 1, 2, 3)), new HashSet<>(all));
    }
}
