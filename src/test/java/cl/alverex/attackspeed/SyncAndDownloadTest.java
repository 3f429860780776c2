package cl.alverex.attackspeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;

import cl.alverex.attackspeed.aws.SyncManager;
import cl.alverex.attackspeed.database.Score;
import cl.alverex.attackspeed.database.ScoreDAO;
import cl.alverex.attackspeed.utils.Download;
import cl.alverex.attackspeed.utils.DownloadAsync;
import cl.alverex.attackspeed.utils.Files;

import com.amazonaws.mobileconnectors.cognito.CognitoSyncManager;
import com.amazonaws.mobileconnectors.cognito.Dataset;
import com.amazonaws.regions.Regions;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class SyncAndDownloadTest extends GameTestBase {

    @Test
    public void syncKeepsTheHigherOfLocalAndDataset() {
        // Offline, so the dataset stays on the device's own store.
        shadowOf(menu.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // The local run wins on combo and duration but loses on score to the dataset's 900.
        Score local = new Score();
        local.setStage("1010");
        local.setScore(500);
        local.setCombo(7);
        local.setDuration(30000);
        new ScoreDAO(menu).put(local);

        CognitoSyncManager client = new CognitoSyncManager(menu, Regions.US_EAST_1, MainActivity.ClientManager.getCredentials());
        Dataset dataset = client.openOrCreateDataset("AttackSpeed");
        dataset.put("1010_maxScore", "900");
        dataset.put("1010_maxCombo", "2");

        // After the merge the score is 900 from the dataset, the combo 7 and the duration 30000
        // from the local run, and a stage with no data at all gets "0".
        new SyncManager(menu, client).syncAll();
        assertEquals("900", dataset.get("1010_maxScore"));
        assertEquals("7", dataset.get("1010_maxCombo"));
        assertEquals("30000", dataset.get("1010_maxDuration"));
        assertEquals("0", dataset.get("1020_maxScore"));
        // The merged best must also be written back to the local database.
        Score merged = new ScoreDAO(menu).getMax("1010");
        assertEquals(900, merged.getScore());
        assertEquals(7, merged.getCombo());
        assertEquals(30000, merged.getDuration());
    }

    @Test
    public void downloadSavesEachFileAndReleasesTheLatch() throws Exception {
        // Port 0 lets the system pick a free port and backlog 0 takes the default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "champion data".getBytes();
            boolean found = exchange.getRequestURI().getPath().equals("/data.json");
            // A length of -1 sends no body, so the 404 for any other path is empty.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            if (found) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            ArrayList<Download> items = new ArrayList<>();
            items.add(new Download(base + "/data.json", "Data", "Champion data", "data.json"));
            items.add(new Download(base + "/missing.json", "Missing", "Not on the server", "missing.json"));
            CountDownLatch latch = new CountDownLatch(1);
            DownloadAsync task = new DownloadAsync(menu, latch);
            task.execute(items);
            // The task counts the latch down; await returns false if that does not happen within
            // ten seconds.
            assertTrue(latch.await(10, TimeUnit.SECONDS));
            // The result is 1, the one item of two that was saved.
            assertEquals(Integer.valueOf(1), task.get());
            assertEquals("champion data", new Files(menu).readAllText("data.json"));
            assertFalse(Arrays.asList(menu.fileList()).contains("missing.json"));
            waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Stopped in finally, so the port is freed even when a check fails.
            server.stop(0);
        }
    }
}
