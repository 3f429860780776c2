/*
 * Checks the main menu: the first start installs data files and a version marker, and the marker
 * decides whether later starts reinstall. The saved level decides which stage buttons are enabled,
 * a version-1 database is upgraded in place, and a stored player is shown and sent to the remote
 * users table. It also checks that the about screen opens. restart builds a new MainActivity in
 * the same app, so it sees the files and database the test just changed.
 */
package cl.alverex.attackspeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import cl.alverex.attackspeed.data.Game;
import cl.alverex.attackspeed.database.ConfigDAO;
import cl.alverex.attackspeed.database.DBManager;
import cl.alverex.attackspeed.database.User;
import cl.alverex.attackspeed.utils.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class MenuTest extends GameTestBase {
    /**
     * The order matters: enabledStages reports each button by its position here, from 1 to 8.
     */
    private static final int[] STAGES = {R.id._stage1, R.id._stage2, R.id._stage3, R.id._stage4,
            R.id._stage5, R.id._stage6, R.id._stage7, R.id._stage8};

    /**
     * Returns the positions of the enabled buttons as digits; for example, only the first two
     * enabled gives "12".
     */
    private String enabledStages(MainActivity activity) {
        StringBuilder enabled = new StringBuilder();
        for (int i = 0; i < STAGES.length; i++) if (activity.findViewById(STAGES[i]).isEnabled()) enabled.append(i + 1);
        return enabled.toString();
    }

    /**
     * Assumes the start shows a dialog, since getLatestDialog returns null otherwise. Waiting for
     * it to close means any install has finished.
     */
    private MainActivity restart() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        return activity;
    }

    @Test
    public void firstStartInstallsDataAndShowsANewPlayer() {
        // A typeface on the title shows the menu applied its font.
        assertNotNull(((TextView) menu.findViewById(R.id._title)).getTypeface());
        // "-" stands in both fields when no player is stored.
        assertEquals("-", ((TextView) menu.findViewById(R.id._summonerName)).getText().toString());
        assertEquals("-", ((TextView) menu.findViewById(R.id._region)).getText().toString());
        // With no saved level, only the first stage can be played.
        assertEquals("1", enabledStages(menu));
        assertEquals(Game.DATA_VERSION, new Files(menu).readAllText(Game.INSTALL_FILE));
        assertTrue(Arrays.asList(menu.fileList()).contains("lol_c_aster.png"));
        assertTrue(Arrays.asList(menu.fileList()).contains("lol_s_garrowr.png"));

        // The same marker skips the install; another one reinstalls.
        menu.deleteFile("lol_c_aster.png");
        // The marker already matches, so nothing is reinstalled and the deleted file stays gone.
        restart();
        assertFalse(Arrays.asList(menu.fileList()).contains("lol_c_aster.png"));
        // A marker naming other versions makes the next start reinstall every file and write the
        // current marker.
        new Files(menu).writeText(Game.INSTALL_FILE, "app:0.3,data:6.3.1");
        restart();
        assertTrue(Arrays.asList(menu.fileList()).contains("lol_c_aster.png"));
        assertEquals(Game.DATA_VERSION, new Files(menu).readAllText(Game.INSTALL_FILE));
    }

    @Test
    public void savedLevelEnablesStages() {
        ConfigDAO config = new ConfigDAO(menu);
        // Each level is checked on a fresh menu: 1040 enables four stages, 1090 all eight, and
        // 1100 none.
        config.setCurrentLevel(1040);
        assertEquals("1234", enabledStages(restart()));
        config.setCurrentLevel(1090);
        assertEquals("12345678", enabledStages(restart()));
        config.setCurrentLevel(1100);
        assertEquals("", enabledStages(restart()));
    }

    @Test
    public void upgradeFromVersion1KeepsTheOneConfigRow() {
        // A version-1 database is built by hand, with a config table holding only currentLevel and
        // one row at 1030, so that ConfigDAO must upgrade it on open.
        menu.deleteDatabase(DBManager.DATABASE_NAME);
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(menu.getDatabasePath(DBManager.DATABASE_NAME), null);
        old.execSQL("CREATE TABLE config ( currentLevel INTEGER )");
        old.execSQL("INSERT INTO config ( currentLevel ) VALUES ( 1030 )");
        old.setVersion(1);
        old.close();

        // After the upgrade, the level survives, a validation code is filled in, and there is
        // still just one row.
        ConfigDAO config = new ConfigDAO(menu);
        assertEquals(1030, config.getCurrentLevel());
        assertFalse(config.getValidationCode().isEmpty());
        assertEquals(1, DatabaseUtils.queryNumEntries(config.getReadableDatabase(), "config"));
    }

    @Test
    public void verifiedPlayerIsShownAndResentWhenTheServerLacksIt() {
        // The player exists only in the local database, so the start has to show it and send it to
        // the remote table.
        User user = verifiedPlayer();
        MainActivity activity = restart();
        assertEquals("Tester", ((TextView) activity.findViewById(R.id._summonerName)).getText().toString());
        assertEquals("LAN", ((TextView) activity.findViewById(R.id._region)).getText().toString());
        // The send runs in the background, so the test waits for the remote item to appear.
        waitUntil(() -> item(Game.DDB_TABLE_USERS, "userId", user.getUserId()) != null);
        assertEquals("Tester", item(Game.DDB_TABLE_USERS, "userId", user.getUserId()).get("summonerName").getS());
    }

    @Test
    public void aboutOpensFromTheMenu() {
        menu.onAboutClick((View) null);
        // The click is checked by the intent it starts; the about screen is then built from that
        // intent.
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        java.util.ArrayList<View> shown = new java.util.ArrayList<>();
        // Finds views whose text contains the about text, ignoring case; exactly one must show it.
        about.findViewById(android.R.id.content).findViewsWithText(shown, about.getString(R.string.about_text), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());
    }
}
