/*
 * Background lookup of one user by userId in the users table, converted into a User. The result is
 * accepted only when the query returns exactly one item carrying userId, summonerName and region.
 * Any other outcome, including a service error, ends in null, and DDBManager.sync treats null as
 * the user being absent remotely.
 */
package cl.alverex.attackspeed.aws.tasks;

import android.os.AsyncTask;
import android.util.Log;

import cl.alverex.attackspeed.MainActivity;
import cl.alverex.attackspeed.data.Game;
import cl.alverex.attackspeed.database.User;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.QueryRequest;
import com.amazonaws.services.dynamodbv2.model.QueryResult;

import java.util.HashMap;
import java.util.Map;

public class GetUserAsync extends AsyncTask<String, Void, User> {

    public static String TAG = "GetUserAsync";

    @Override
    protected User doInBackground(String... params) {

        Log.d(TAG, "doInBackground userId: "+params[0]);

        AmazonDynamoDBClient ddb = MainActivity.ClientManager.ddb();

        try {

            Map<String,AttributeValue> eav = new HashMap<>();
            // Only params[0] is read, and it is bound as a string to the :v_userId placeholder.
            eav.put(":v_userId", new AttributeValue().withS(params[0]));

            QueryRequest queryRequest = new QueryRequest(Game.DDB_TABLE_USERS)
                    .withKeyConditionExpression("userId = :v_userId")
                    .withExpressionAttributeValues(eav);

            QueryResult queryResult = ddb.query(queryRequest);

            // Zero matches and several matches are both handled as not found.
            if(queryResult == null || queryResult.getCount() != 1) {
                return null;
            }

            // After the count check there is exactly one item, so this body runs once and returns
            // on its first pass.
            for (Map<String, AttributeValue> item : queryResult.getItems()) {

                AttributeValue userId = item.get("userId");
                AttributeValue summonerName = item.get("summonerName");
                AttributeValue region = item.get("region");

                // A record missing any of the three attributes is handled the same as no record.
                if(userId == null || summonerName == null || region == null)
                    return null;

                User u = new User();
                // getS reads each attribute as a string value.
                u.setUserId(userId.getS());
                u.setSummonerName(summonerName.getS());
                u.setRegion(region.getS());

                return u;
            }

        } catch (AmazonServiceException ex) {
            Log.e(TAG, "Error");
            MainActivity.ClientManager.manageError(ex);
        }
        return null;
    }
}
