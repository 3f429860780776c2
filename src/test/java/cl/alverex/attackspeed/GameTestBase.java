/*
 * Base for Robolectric tests. Before each test it builds MainActivity through its full lifecycle
 * and waits until the install file exists, so every test starts with the data installed. waitUntil
 * drives the main looper while background work finishes. verifiedPlayer stores a local player, and
 * item reads straight from the DynamoDB client that MainActivity.ClientManager exposes. Subclasses
 * use menu as their context for files, databases and DAOs.
 */
package cl.alverex.attackspeed;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cl.alverex.attackspeed.database.User;
import cl.alverex.attackspeed.database.UserDAO;

import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.GetItemRequest;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as a player does, MainActivity first with its data install, against the
 * stand-ins from stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected MainActivity menu;

    @Before
    public void startMenu() {
        // Robolectric's MediaPlayer shadow needs media info for each data source; an empty
        // MediaInfo for every source lets the activities set up sounds.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
        menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The install file is the sign that data installation has ended.
        waitUntil(() -> Arrays.asList(menu.fileList()).contains("install"));
    }

    /** Idles the main looper until the condition holds, as the host does while tasks run. */
    protected static void waitUntil(BooleanSupplier condition) {
        // At most 400 rounds of 50 ms, about 20 seconds; each round idles the looper, then sleeps
        // so background threads can progress.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(50); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        // One last idle runs callbacks posted by the work that just met the condition; if it still
        // fails, the assert ends the test.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    protected User verifiedPlayer() {
        User user = new User();
        // A random UUID keeps each call's id apart from items other tests leave in the remote
        // tables.
        user.setUserId("lan_" + UUID.randomUUID());
        user.setSummonerName("Tester");
        user.setRegion("LAN");
        user.setTimestamp(System.currentTimeMillis());
        new UserDAO(menu).create(user);
        return user;
    }

    /** The item stored on the DynamoDB stand-in under these keys, or null. */
    protected static Map<String, AttributeValue> item(String table, String... keyNamesAndValues) {
        Map<String, AttributeValue> key = new HashMap<>();
        // Arguments alternate name and value: ("userId", "lan_1") gives the key {userId: "lan_1"}.
        // Every value becomes a string attribute, and an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keyNamesAndValues.length; i += 2) key.put(keyNamesAndValues[i], new AttributeValue(keyNamesAndValues[i + 1]));
        // getItem yields a null item map when nothing is stored under the key.
        return MainActivity.ClientManager.ddb().getItem(new GetItemRequest(table, key)).getItem();
    }
}
