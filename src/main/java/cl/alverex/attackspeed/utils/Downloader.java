/*
 * Fetches a URL with a plain HTTP GET and either returns the body as text or stores it in an
 * app-private file. Both paths go through fetch, which copies the response into any OutputStream
 * in 8 KB chunks. Failures are logged and turned into null or 0 instead of being thrown.
 */
package cl.alverex.attackspeed.utils;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Downloader {

    /**
     * Returns the body of a GET as UTF-8 text, or null when the call fails or answers other than
     * 200.
     */
    public static String getSource(String url) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The whole body is buffered in memory before decoding. On failure the partly filled
        // buffer is dropped and null is returned.
        return fetch(url, out) ? new String(out.toByteArray(), java.nio.charset.StandardCharsets.UTF_8) : null;
    }

    /**
     * Saves the body of a GET into the app's private files; returns 1 when saved, 0 otherwise.
     */
    public static int downloadFile(Context context, String url, String fileName) {
        try (OutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            // Returning inside the try still closes the file stream first, so the saved file is
            // complete when 1 is returned.
            if (fetch(url, out)) return 1;
        } catch (IOException e) {
            Log.e("downloadFile", e.getMessage());
        }
        // Reached on every failure, including a non-200 reply, so no partly written file is left
        // under that name.
        context.deleteFile(fileName);
        return 0;
    }

    private static boolean fetch(String url, OutputStream out) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Any code other than 200, such as 204 or 404, counts as a failure; getResponseCode is
            // also what sends the request.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e("Downloader", url + " " + connection.getResponseCode());
                return false;
            }
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) out.write(buffer, 0, count);
            }
            return true;
        } catch (IOException e) {
            Log.e("Downloader", url + " " + e.getMessage());
            return false;
        } finally {
            // Runs on success, on a bad status and on an exception alike.
            if (connection != null) connection.disconnect();
        }
    }
}
