/*
 * Builds the Amazon credentials provider and the DynamoDB client from a Cognito identity pool, and
 * hands both out through getters. manageError reacts to service failures by clearing the cached
 * credentials. init must run before getCredentials, ddb or manageError, because the fields stay
 * null until then. With no endpoint property, both objects use the US East 1 region. With it, a
 * Cognito Identity client built on anonymous credentials talks to that address and feeds the
 * provider, and DynamoDB is pointed at the same address.
 */
package cl.alverex.attackspeed.aws;

import android.content.Context;
import android.util.Log;

import cl.alverex.attackspeed.data.Game;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.cognitoidentity.AmazonCognitoIdentityClient;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;

/**
 * Holds the Cognito credentials and the DynamoDB client that the tasks share. The system property
 * attackspeed.aws.endpoint, when set, points both Cognito Identity and DynamoDB at that address.
 */
public class AWSManager {

    private static final String TAG = "AWSManager";
    public static final String ENDPOINT_PROPERTY = "attackspeed.aws.endpoint";

    private final Context context;
    /**
     * Set only by init, and replaced if init runs again; the getters return null before the first
     * call.
     */
    private CognitoCachingCredentialsProvider credentials;
    private AmazonDynamoDBClient ddb;

    public AWSManager(Context context) {
        this.context = context;
    }

    public void init() {
        String endpoint = System.getProperty(ENDPOINT_PROPERTY);
        if (endpoint == null) {
            credentials = new CognitoCachingCredentialsProvider(context, Game.IDENTITY_POOL_ID, Regions.US_EAST_1);
            ddb = new AmazonDynamoDBClient(credentials);
            ddb.setRegion(Region.getRegion(Regions.US_EAST_1));
        } else {
            // The identity client is given its own region and endpoint so the provider gets
            // identities from the configured address instead of the region's default one.
            AmazonCognitoIdentityClient identityClient = new AmazonCognitoIdentityClient(new AnonymousAWSCredentials(), new ClientConfiguration());
            identityClient.setRegion(Region.getRegion(Regions.US_EAST_1));
            identityClient.setEndpoint(endpoint);
            // The prebuilt identity client is passed in so the provider uses the custom endpoint;
            // account id, both role ARNs and the last client are left null.
            credentials = new CognitoCachingCredentialsProvider(context, null, Game.IDENTITY_POOL_ID, null, null, identityClient, null);
            ddb = new AmazonDynamoDBClient(credentials);
            // Unlike the default branch, no region is set here; the endpoint alone decides where
            // DynamoDB calls go.
            ddb.setEndpoint(endpoint);
        }
    }

    public CognitoCachingCredentialsProvider getCredentials() {
        return credentials;
    }

    public AmazonDynamoDBClient ddb() {
        return ddb;
    }

    /**
     * Logs a service error; when the service refused the credentials, drops the cached ones so the
     * next call fetches new ones.
     */
    public void manageError(AmazonServiceException ex) {
        Log.e(TAG, String.format("%s %s: %s", ex.getStatusCode(), ex.getErrorCode(), ex.getMessage()));
        // For example, a 403 with any error code clears the credentials, and so does either named
        // code with another status such as 400, while a 500 with another code is only logged.
        if (ex.getStatusCode() == 403 || "ExpiredTokenException".equals(ex.getErrorCode())
                || "UnrecognizedClientException".equals(ex.getErrorCode())) {
            credentials.clearCredentials();
        }
    }
}
