/*
 * Drives the ranking, account check, account and data-files screens through their views. It checks
 * what they show, what they store locally and what they put in the remote tables. Remote rows are
 * written and read through the DynamoDB client that MainActivity.ClientManager exposes, and
 * background work is awaited with waitUntil.
 */
package cl.alverex.attackspeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cl.alverex.attackspeed.aws.AWSManager;
import cl.alverex.attackspeed.data.Game;
import cl.alverex.attackspeed.database.Score;
import cl.alverex.attackspeed.database.ScoreDAO;
import cl.alverex.attackspeed.database.UserDAO;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.PutItemRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** The ranking, account, account check and data files screens. */
public class ScreensTest extends GameTestBase {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * A random id per row keeps rows from other tests from being overwritten; every row is for
     * stage 1030.
     */
    private static void saveRemote(String name, String region, int points) {
        Score score = new Score();
        score.setUserId("na_" + UUID.randomUUID());
        score.setStage("1030");
        score.setScore(points);
        score.setSummonerName(name);
        score.setRegion(region);
        // The mapper writes every mapped attribute, including combo, duration and hits as 0, so
        // these rows are complete, unlike the raw partial one below.
        new DynamoDBMapper(MainActivity.ClientManager.ddb()).save(score);
    }

    @Test
    public void rankingListsTheChosenStageHighestFirst() {
        saveRemote("Bravo", "NA", 800);
        saveRemote("Alpha", "LAN", 12345);
        saveRemote("Charlie", "EUW", 5000);
        // A row without combo, duration or hits is left out.
        Map<String, AttributeValue> partial = new HashMap<>();
        // Written raw with only five attributes, so it lacks combo, duration and hits.
        partial.put("userId", new AttributeValue("na_partial"));
        partial.put("stage", new AttributeValue("1030"));
        partial.put("score", new AttributeValue().withN("900"));
        partial.put("summonerName", new AttributeValue("Delta"));
        partial.put("region", new AttributeValue("NA"));
        MainActivity.ClientManager.ddb().putItem(new PutItemRequest(Game.DDB_TABLE_SCORES, partial));
        RankingActivity ranking = Robolectric.buildActivity(RankingActivity.class).setup().get();
        ((Spinner) ranking.findViewById(R.id._spinner)).setSelection(2);
        // Position 2 of the spinner is expected to choose stage 1030; the wait ends once the three
        // complete rows are listed.
        waitUntil(() -> ((ListView) ranking.findViewById(R.id._listView)).getAdapter().getCount() == 3);

        ListView list = ranking.findViewById(R.id._listView);
        // Rows run highest first, positions start at 1, and scores are grouped with commas, as in
        // 12,345.
        String[] expected = {"1 Alpha 12,345 LAN", "2 Charlie 5,000 EUW", "3 Bravo 800 NA"};
        for (int i = 0; i < 3; i++) {
            // A null convert view makes the adapter build a fresh row view.
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(expected[i], text(row, R.id._position) + " " + text(row, R.id._summonerName) + " "
                    + text(row, R.id._score) + " " + text(row, R.id._region));
        }
    }

    @Test
    public void accountCheckStoresAndSendsThePlayer() throws Exception {
        // A local best of 1500 on stage 1020 exists before the check; it must later reach the
        // remote table under the new id.
        ScoreDAO scores = new ScoreDAO(menu);
        Score best = new Score();
        best.setStage("1020");
        best.setScore(1500);
        scores.put(best);

        menu.onAccountClick(null);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(AccountValidateActivity.class.getName(), intent.getComponent().getClassName());
        AccountValidateActivity check = Robolectric.buildActivity(AccountValidateActivity.class, intent).setup().get();

        // The player renames a rune page to the code shown, as in the game client.
        String code = text(check.getWindow().getDecorView(), R.id._code);
        // The code shown on screen becomes the new name of page 0 of summoner 1001 through a POST
        // to the configured endpoint; the check reads that name back.
        URL rename = new URL(System.getProperty(AWSManager.ENDPOINT_PROPERTY) + "/stub/runes/1001?page=0&name=" + code);
        HttpURLConnection connection = (HttpURLConnection) rename.openConnection();
        connection.setRequestMethod("POST");
        assertEquals(200, connection.getResponseCode());

        ((EditText) check.findViewById(R.id._summonerName)).setText("Red Kestrel");
        ((Spinner) check.findViewById(R.id._regions)).setSelection(0);
        // Region position 0 is expected to be LAN, as the later asserts and the lan_1001 id show.
        check.findViewById(R.id._verify).performClick();
        // The check screen finishes itself on success, so finishing marks the end of the check.
        waitUntil(check::isFinishing);
        assertEquals(check.getString(R.string.verification_success), ShadowToast.getTextOfLatestToast());
        assertTrue(new UserDAO(menu).isVerified());

        // Handing RESULT_OK back to the menu makes it reload and show the new player.
        shadowOf(menu).receiveResult(intent, Activity.RESULT_OK, null);
        assertEquals("Red Kestrel", text(menu.getWindow().getDecorView(), R.id._summonerName));
        assertEquals("LAN", text(menu.getWindow().getDecorView(), R.id._region));

        menu.onAccountClick(null);
        Activity account = Robolectric.buildActivity(AccountActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        // The user id joins the lowercase region and the summoner id: lan_1001.
        assertEquals("Red Kestrel LAN lan_1001", text(account.getWindow().getDecorView(), R.id._summonerName) + " "
                + text(account.getWindow().getDecorView(), R.id._region) + " " + text(account.getWindow().getDecorView(), R.id._userId));

        // The player and the best score are both sent in the background, so the test waits for
        // both items.
        waitUntil(() -> item(Game.DDB_TABLE_USERS, "userId", "lan_1001") != null
                && item(Game.DDB_TABLE_SCORES, "userId", "lan_1001", "stage", "1020") != null);
        assertEquals("Red Kestrel", item(Game.DDB_TABLE_USERS, "userId", "lan_1001").get("summonerName").getS());
        assertEquals("1500", item(Game.DDB_TABLE_SCORES, "userId", "lan_1001", "stage", "1020").get("score").getN());
    }

    @Test
    public void accountCheckRefusesAnUnknownName() {
        // A name with no matching account on the server must fail the check.
        AccountValidateActivity check = Robolectric.buildActivity(AccountValidateActivity.class).setup().get();
        ((EditText) check.findViewById(R.id._summonerName)).setText("Nobody");
        check.findViewById(R.id._verify).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(check.getString(R.string.verification_error), ShadowToast.getTextOfLatestToast());
        assertFalse(check.isFinishing());
        // Nothing is stored locally when the check fails.
        assertNull(new UserDAO(menu).getCurrent());

        // With no player, the account screen shows "-" in each of its three fields.
        Activity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        assertEquals("- - -", text(account.getWindow().getDecorView(), R.id._summonerName) + " "
                + text(account.getWindow().getDecorView(), R.id._region) + " " + text(account.getWindow().getDecorView(), R.id._userId));
    }

    @Test
    public void dataFilesScreenUnzipsListsAndDeletes() {
        ZipActivity zip = Robolectric.buildActivity(ZipActivity.class).setup().get();
        ListView list = zip.findViewById(R.id._listView);
        // Deleting clears every file in the app's files, including the install marker, and empties
        // the list.
        zip.onClickDelete(null);
        assertEquals(0, zip.fileList().length);
        assertEquals(0, list.getAdapter().getCount());

        // Unzipping, then listing, yields 40 files, and the list shows all of them.
        zip.onClickUnzip(null);
        zip.onClickListFiles(null);
        assertEquals(40, zip.fileList().length);
        assertEquals(40, list.getAdapter().getCount());
        assertTrue(Arrays.asList(zip.fileList()).contains("lol_s_asterq.png"));
    }
}
