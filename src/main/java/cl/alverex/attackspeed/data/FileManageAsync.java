/*
 * Runs on a background thread to replace the app's private files with the bundled data archive,
 * unless the install marker already holds the current data version. onPreExecute shows a progress
 * dialog that cannot be cancelled, doInBackground does the work, and onPostExecute dismisses the
 * dialog. doInBackground checks the marker, deletes every private file, unzips the raw resource
 * and then writes the version string back into the marker. The marker is written last, so a run
 * stopped partway repeats the full install the next time.
 */
package cl.alverex.attackspeed.data;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import cl.alverex.attackspeed.R;
import cl.alverex.attackspeed.utils.Files;

public class FileManageAsync extends AsyncTask<Void, Void, Void> {
    Activity activity;
    ProgressDialog progress;

    public FileManageAsync(Activity activity) {
        this.activity = activity;
        this.progress = new ProgressDialog(activity);
    }

    @Override
    protected void onPreExecute() {
        progress.setTitle(activity.getApplicationContext().getString(R.string.decompressing_data));
        progress.setProgressStyle(progress.STYLE_HORIZONTAL);
        progress.setProgress(0);
        progress.setCancelable(false);
        progress.show();
    }

    @Override
    protected Void doInBackground(Void... params) {

        try {
            Log.i("DATA_VERSION", Game.DATA_VERSION);
            String install = new Files(activity.getApplication().getApplicationContext()).readAllText(Game.INSTALL_FILE);
            Log.i("INSTALL_FILE", install);
            // data for this version is already installed
            if (install.equals(Game.DATA_VERSION)) return null;
        } catch (Exception ex) {
            // A missing or unreadable marker is only logged, and the code falls through to a full
            // reinstall.
            Log.i("Read INSTALL_FILE", ex.getMessage());
        }

        int n = activity.getApplication().getApplicationContext().fileList().length;
        // One step per existing file plus one for the unzip, so with 3 files the maximum is 4.
        progress.setMax(n+1);
        for (String file : activity.getApplication().getApplicationContext().fileList()) {
            // The list includes the install marker itself, so it is deleted here and recreated at
            // the end.
            activity.getApplication().getApplicationContext().deleteFile(file);
            showMessage(String.format(activity.getApplicationContext().getString(R.string.decompressing_data)+" '%s'", file));
            progress.incrementProgressBy(1);
        }

        showMessage(activity.getApplicationContext().getString(R.string.final_adjustments));
        new Files(activity.getApplication().getApplicationContext()).unzipToLocalData(R.raw.lol_data_6_4_1);
        progress.incrementProgressBy(1);

        new Files(activity.getApplication().getApplicationContext()).writeText(Game.INSTALL_FILE, Game.DATA_VERSION);
        return null;
    }

    /** The dialog's views belong to the UI thread, so its message is set there. */
    private void showMessage(final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progress.setMessage(message);
            }
        });
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (progress.isShowing()) progress.dismiss();
    }
}
