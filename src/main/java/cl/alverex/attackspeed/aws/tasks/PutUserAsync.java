/*
 * Background task that writes one User through a DynamoDBMapper built over the client from
 * MainActivity.ClientManager. Only the first parameter is saved. A service error is logged and
 * passed to the client manager, and the task returns null either way.
 */
package cl.alverex.attackspeed.aws.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import cl.alverex.attackspeed.MainActivity;
import cl.alverex.attackspeed.database.User;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;

public class PutUserAsync extends AsyncTask<User, Void, Void> {

    public static String TAG = "PutUserAsync";
    Context context;

    public PutUserAsync(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(User... params) {

        AmazonDynamoDBClient ddb = MainActivity.ClientManager.ddb();
        DynamoDBMapper mapper = new DynamoDBMapper(ddb);

        try {
            mapper.save(params[0]);
        }
        catch (AmazonServiceException ex) {
            Log.e(TAG, "Error PutUserAsync");
            MainActivity.ClientManager.manageError(ex);
        }
        return null;
    }
}
