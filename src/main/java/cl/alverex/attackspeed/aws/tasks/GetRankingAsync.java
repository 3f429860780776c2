/*
 * Background query that returns at most 100 score entries for one stage, taken from the scores
 * table through its scores index. It keys the query on the stage, reads in descending sort-key
 * order, and fetches only the fields a ranking row uses. The caller passes the stage as the single
 * parameter. A service error is logged, passed to MainActivity.ClientManager, and yields null.
 */
package cl.alverex.attackspeed.aws.tasks;

import android.os.AsyncTask;
import android.util.Log;

import cl.alverex.attackspeed.MainActivity;
import cl.alverex.attackspeed.data.Game;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.QueryRequest;
import com.amazonaws.services.dynamodbv2.model.QueryResult;

import java.util.HashMap;
import java.util.Map;

public class GetRankingAsync extends AsyncTask<String, Void, QueryResult> {

    public static String TAG = "GetRankingAsync";

    @Override
    protected QueryResult doInBackground(String... params) {

        Log.d(TAG, "doInBackground stage: " + params[0]);

        AmazonDynamoDBClient ddb = MainActivity.ClientManager.ddb();

        try {

            // The stage from the first parameter is bound as a string to the :v_stage placeholder.
            Map<String,AttributeValue> eav = new HashMap<>();
            eav.put(":v_stage", new AttributeValue().withS(params[0]));

            // duration and region are reserved words in DynamoDB expressions, so the projection
            // refers to them through #d and #r.
            Map<String,String> ean = new HashMap<>();
            ean.put("#d", "duration");
            ean.put("#r", "region");

            // ScanIndexForward false returns items from the highest sort key down. The limit caps
            // one call at 100 items, and no further page is requested.
            QueryRequest queryRequest = new QueryRequest(Game.DDB_TABLE_SCORES)
                    .withKeyConditionExpression("stage = :v_stage")
                    .withExpressionAttributeValues(eav)
                    .withIndexName(Game.DDB_INDEX_SCORES)
                    .withProjectionExpression("userId, summonerName, #r, score, combo, #d, hits")
                    .withExpressionAttributeNames(ean)
                    .withScanIndexForward(false)
                    .withLimit(100);

            return ddb.query(queryRequest);

        } catch (AmazonServiceException ex) {
            Log.e(TAG, "Error GetRankingAsync");
            MainActivity.ClientManager.manageError(ex);
        }

        return null;
    }
}
