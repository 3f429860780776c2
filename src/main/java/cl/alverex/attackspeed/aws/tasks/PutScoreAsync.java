/*
 * Uploads a score to the scores table only when it beats the player's stored entry for that stage.
 * Scores of zero or below, and players UserDAO does not report as verified, stop before any cloud
 * access. Otherwise the task reads the stored score keyed by userId and stage. If that score is
 * not higher or equal, the task stamps the new score with the current user's id, summoner name and
 * region and saves it through DynamoDBMapper. Service errors are logged and passed to
 * MainActivity.ClientManager.
 */
package cl.alverex.attackspeed.aws.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import cl.alverex.attackspeed.MainActivity;
import cl.alverex.attackspeed.data.Game;
import cl.alverex.attackspeed.database.Score;
import cl.alverex.attackspeed.database.User;
import cl.alverex.attackspeed.database.UserDAO;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.QueryRequest;
import com.amazonaws.services.dynamodbv2.model.QueryResult;

import java.util.HashMap;
import java.util.Map;

public class PutScoreAsync extends AsyncTask<Score, Void, Void> {

    public static String TAG = "PutScoreAsync";
    Context context;

    public PutScoreAsync(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(Score... params) {

        // Scores of 0 or below are never sent.
        if(params[0].getScore() <= 0) {
            return null;
        }

        UserDAO userDAO = new UserDAO(context);

        // Nothing is sent unless isVerified holds.
        if(!userDAO.isVerified()) {
            return null;
        }

        User user = userDAO.getCurrent();

        AmazonDynamoDBClient ddb = MainActivity.ClientManager.ddb();

        try {

            Map<String,AttributeValue> eav = new HashMap<>();
            eav.put(":v_userId", new AttributeValue().withS(user.getUserId()));
            eav.put(":v_stage", new AttributeValue().withS(params[0].getStage()));

            // The condition names both userId and stage, so it matches the stored entry for that
            // player and stage. Only the score attribute is fetched, for comparison.
            QueryRequest queryRequest = new QueryRequest(Game.DDB_TABLE_SCORES)
                    .withKeyConditionExpression("userId = :v_userId AND stage = :v_stage")
                    .withExpressionAttributeValues(eav)
                    .withProjectionExpression("score");

            QueryResult queryResult = ddb.query(queryRequest);

            // The comparison runs only when exactly one entry exists. Example: stored 5000 with
            // new 5000 or 4800 is skipped, and new 5200 is saved. A count of zero goes straight to
            // saving.
            if(queryResult != null && queryResult.getCount() == 1) {

                for (Map<String, AttributeValue> item : queryResult.getItems()) {
                    AttributeValue s = item.get("score");
                    // The stored score is a DynamoDB number, read as its decimal string and parsed
                    // to int.
                    int score = Integer.parseInt(s.getN());
                    if(score >= params[0].getScore()) {
                        return null;
                    }
                }
            }

            DynamoDBMapper mapper = new DynamoDBMapper(ddb);

            // The caller's own Score object is modified: userId, summonerName and region are
            // filled from the current user just before the save.
            Score score = params[0];
            score.setUserId(user.getUserId());
            score.setSummonerName(user.getSummonerName());
            score.setRegion(user.getRegion());

            mapper.save(score);

        } catch (AmazonServiceException ex) {
            Log.e(TAG, "Error");
            MainActivity.ClientManager.manageError(ex);
        }

        return null;
    }
}
