/*
 * Downloads a batch of files in the background while a modal dialog shows the current item and a
 * bar advanced once per item. The caller passes one or more lists of downloads. The total across
 * them sets the bar's maximum. The user's Cancel button and task cancellation are both checked
 * after each file. A shared latch is counted down when the loop ends, so another thread can wait
 * for the batch.
 */
package cl.alverex.attackspeed.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import cl.alverex.attackspeed.R;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

public class DownloadAsync extends AsyncTask<ArrayList<Download>,Integer,Integer> {
    Activity activity = null;
    /**
     * Set true in onPreExecute and false by the Cancel button. Because it is read only after each
     * file, a download in progress is allowed to finish before the loop stops.
     */
    boolean allowDownload = false;
    /**
     * Counted down once, after the loop, on the normal path. The early return when the activity is
     * null does not reach it.
     */
    CountDownLatch stopLatch;
    ProgressDialog progress;

    public DownloadAsync(Activity activity, CountDownLatch stopLatch) {
        this.activity = activity;
        this.stopLatch = stopLatch;
        progress = new ProgressDialog(activity);
    }

    @Override
    protected void onPreExecute() {
        progress.setTitle(activity.getApplicationContext().getString(R.string.download_info));
        progress.setMessage(activity.getApplicationContext().getString(R.string.download_riot));
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.setProgress(0);
        progress.setCancelable(false);
        // Cancel only closes the dialog and clears the flag. The background loop notices at its
        // next check.
        progress.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getApplicationContext().getText(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(progress.isShowing())
                            progress.dismiss();
                        allowDownload = false;
                    }

                });

        progress.show();

        allowDownload = true;
    }

    @Override
    public void onPostExecute(Integer result) {
        Log.i("onPostExecute", "ready");
        if(progress.isShowing())
            progress.dismiss();
    }

    @Override
    protected Integer doInBackground(ArrayList<Download>... downloadsItems) {
        if (activity == null){
            Log.e("DownloadAsync", "context == null");
            return 0;
        }else{
            int totalDownloads = 0;
            int downloaded = 0;

            // Sums the sizes of every list passed in. For example, lists of 3 and 2 items give a
            // bar maximum of 5.
            for (int a=0; a<downloadsItems.length;a++){
                totalDownloads += downloadsItems[a].size();
            }

            progress.setMax(totalDownloads);
            Log.i("doInBackground", String.format("downloads:%s", totalDownloads));

            // The label lets the single break below leave both the inner and outer loops at once.
            downloadLoop:
            for (int a=0; a<downloadsItems.length;a++){

                for (int index=0; index< downloadsItems[a].size(); index++){

                    Log.i("doInBackground", downloadsItems[a].get(index).getUrl().toString());
                    // The dialog's views belong to the UI thread, so its texts are set there.
                    final Download item = downloadsItems[a].get(index);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progress.setTitle(item.getTitle());
                            progress.setMessage(item.getDescription());
                        }
                    });
                    // Each saved file adds one, so the return value counts the files saved.
                    downloaded += Downloader.downloadFile(activity.getApplicationContext(), downloadsItems[a].get(index).getUrl(), downloadsItems[a].get(index).getFileName());

                    publishProgress((int) ((a / (float) totalDownloads) * 100));
                    // Moves the bar by one per item, whether or not the file was saved.
                    progress.incrementProgressBy(1);
                    if (!allowDownload || isCancelled())
                        break downloadLoop;

                }
            }

            stopLatch.countDown();
            // Can be below the total when a file fails or the batch is stopped early.
            return downloaded;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
    }
}
