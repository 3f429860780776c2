/*
 * Reconciles per-stage personal bests between the local score store and a Cognito Sync dataset
 * named after the game. For one stage, the local maximum is compared with values stored in the
 * dataset under keys built from the stage number. Each side ends up holding the larger value, and
 * then the dataset is synchronized. syncAll runs this for the two stage codes in sequence.
 */
package cl.alverex.attackspeed.aws;

import android.content.Context;
import android.util.Log;

import cl.alverex.attackspeed.data.Game;
import cl.alverex.attackspeed.database.Score;
import cl.alverex.attackspeed.database.ScoreDAO;
import cl.alverex.attackspeed.game.Code;

import com.amazonaws.mobileconnectors.cognito.CognitoSyncManager;
import com.amazonaws.mobileconnectors.cognito.Dataset;
import com.amazonaws.mobileconnectors.cognito.DefaultSyncCallback;

import java.util.List;

public class SyncManager {

    Context context;
    CognitoSyncManager syncClient;
    public SyncManager(Context context, CognitoSyncManager syncClient) {
        this.context = context;
        this.syncClient = syncClient;
    }

    /**
     * Merges the local best for one stage with the cloud dataset field by field: the larger value
     * wins on each side, the merged best is stored locally when the cloud held a larger value, and
     * the merged dataset is then synchronized.
     */
    public Void sync(int stage) {

        ScoreDAO scoreDAO = new ScoreDAO(this.context.getApplicationContext());
        Score score = scoreDAO.getMax(String.valueOf(stage));

        Dataset dataset = syncClient.openOrCreateDataset(Game.GAME_NAME);

        // Keys are the stage value plus a suffix, e.g. a stage value of 1 reads 1_maxScore. Values
        // are decimal strings parsed with parseInt.
        String _maxScore = dataset.get(stage + "_maxScore");
        String _maxCombo = dataset.get(stage + "_maxCombo");
        String _maxDuration = dataset.get(stage + "_maxDuration");

        // Becomes true once any field is taken from the cloud, meaning the local record is behind
        // and has to be rewritten.
        boolean pulled = false;
        // Example: cloud 5000, local 4200 gives local 5000 and no dataset write. Cloud 3000 or
        // missing writes 4200 to the dataset. On a tie the local value is written back.
        if(_maxScore != null && Integer.parseInt(_maxScore) > score.getScore()) {
            score.setScore(Integer.parseInt(_maxScore));
            pulled = true;
        }
        else {
            dataset.put(String.valueOf(stage) + "_maxScore", String.valueOf(score.getScore()));
        }

        if(_maxCombo != null && Integer.parseInt(_maxCombo) > score.getCombo()) {
            score.setCombo(Integer.parseInt(_maxCombo));
            pulled = true;
        }
        else {
            dataset.put(String.valueOf(stage) + "_maxCombo", String.valueOf(score.getCombo()));
        }

        if(_maxDuration != null && Integer.parseInt(_maxDuration) > score.getDuration()) {
            score.setDuration(Integer.parseInt(_maxDuration));
            pulled = true;
        }
        else {
            dataset.put(String.valueOf(stage) + "_maxDuration", String.valueOf(score.getDuration()));
        }

        if (pulled) {
            // The stage is set before saving so that the merged record is stored under the same
            // stage string getMax was queried with.
            score.setStage(String.valueOf(stage));
            scoreDAO.put(score);
        }

        // Sends the local dataset changes and fetches remote ones asynchronously. Only the success
        // callback is overridden, which logs the new records. Other outcomes keep
        // DefaultSyncCallback's handling.
        dataset.synchronize(new DefaultSyncCallback() {
            @Override
            public void onSuccess(Dataset dataset, List newRecords) {
                Log.i("onSuccess", newRecords.toString());
            }
        });

        return null;
    }

    public void syncAll() {
        sync(Code.ACTIVITY_STAGE_01);
        sync(Code.ACTIVITY_STAGE_02);
    }

}
