/*
 * Maps a player profile to a DynamoDB users table keyed by userId alone, so there is one item per
 * id and a later save with the same id writes over it. DynamoDBMapper reads and writes the
 * attributes through the getter and setter pairs.
 */
package cl.alverex.attackspeed.database;

import cl.alverex.attackspeed.data.Game;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;

/**
 * The local player, one row of the user table, also saved to the users table by PutUserAsync.
 */
@DynamoDBTable(tableName = Game.DDB_TABLE_USERS)
public class User {
    String userId;
    String identityId;
    int summonerId;
    String summonerName;
    int summonerLevel;
    int profileIconId;
    String email;
    String country;
    String city;
    String language;
    String region;
    long timestamp;

    /**
     * In the tests, ids take the form of a lowercase region prefix, an underscore and a suffix,
     * such as lan_1001.
     */
    @DynamoDBHashKey(attributeName = "userId")
    public String getUserId() { return userId; }

    public void setUserId(String userId) { this.userId = userId; }

    public String getIdentityId() { return identityId; }

    public void setIdentityId(String identityId) { this.identityId = identityId; }

    public int getSummonerId() { return summonerId; }

    public void setSummonerId(int summonerId) { this.summonerId = summonerId; }

    public String getSummonerName() { return summonerName; }

    public void setSummonerName(String summonerName) { this.summonerName = summonerName; }

    public int getSummonerLevel() { return summonerLevel; }

    public void setSummonerLevel(int summonerLevel) { this.summonerLevel = summonerLevel; }

    public int getProfileIconId() { return profileIconId; }

    public void setProfileIconId(int profileIconId) { this.profileIconId = profileIconId; }

    public String getRegion() { return region; }

    public void setRegion(String region) { this.region = region; }

    public long getTimestamp() { return timestamp; }

    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }

    @Override
    public String toString() {
        // Prints only the id, name, region and timestamp, which is enough to tell players apart in
        // logs.
        return String.format("User{userId=%s, summonerName=%s, region=%s, timestamp=%s}", userId, summonerName, region, timestamp);
    }
}
