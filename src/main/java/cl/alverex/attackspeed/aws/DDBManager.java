/*
 * Entry point for cloud user and score records. Both put methods hand the object to a background
 * task and return at once. sync looks up the verified local user remotely and uploads it again if
 * the lookup comes back empty. getRanking instead waits for its query to finish. Every method
 * builds what it needs from the Context given at construction.
 */
package cl.alverex.attackspeed.aws;

import android.content.Context;

import cl.alverex.attackspeed.aws.tasks.GetRankingAsync;
import cl.alverex.attackspeed.aws.tasks.GetUserAsync;
import cl.alverex.attackspeed.aws.tasks.PutScoreAsync;
import cl.alverex.attackspeed.aws.tasks.PutUserAsync;
import cl.alverex.attackspeed.database.Score;
import cl.alverex.attackspeed.database.User;
import cl.alverex.attackspeed.database.UserDAO;

import com.amazonaws.services.dynamodbv2.model.QueryResult;

import java.util.concurrent.ExecutionException;

public class DDBManager {

    private static final String TAG = "DDBManager";
    Context context;

    public DDBManager(Context context) {
        this.context = context;
    }

    public void put(User user) {
        new PutUserAsync(context).execute(user);
    }

    public void put(Score score) {
        new PutScoreAsync(context).execute(score);
    }

    public void sync() {

        UserDAO userDAO = new UserDAO(context);
        User user = userDAO.getCurrent();

        if(userDAO.isVerified()) {
            // The lookup runs in the background, and onPostExecute receives its result on the main
            // thread. A null result means no single complete remote record or a service error, and
            // either one triggers resendUser.
            new GetUserAsync() {
                @Override
                protected void onPostExecute(User user) {
                    super.onPostExecute(user);
                    if (user == null) {
                        resendUser();
                    }
                }
            }.execute(user.getUserId());
        }
    }

    private void resendUser()
    {
        // Reads the current user again when the callback runs, so the record uploaded is whatever
        // is stored locally at that moment.
        UserDAO userDAO = new UserDAO(context);
        User user = userDAO.getCurrent();
        put(user);
    }

    public QueryResult getRanking(String stage) {

        try {
            // get() blocks the calling thread until the query ends. The method yields null if the
            // task returned null, the wait was interrupted, or the task threw.
            return new GetRankingAsync().execute(stage).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

}
