/*
 * Maps one stage result of a player to a DynamoDB table through the mapper annotations. Each item
 * is keyed by userId plus stage, so a user holds at most one item per stage. A global secondary
 * index keyed by stage and ordered by score lets the items of one stage be read in score order
 * across all users. The remaining fields are plain attributes with getters and setters.
 */
package cl.alverex.attackspeed.database;

import cl.alverex.attackspeed.data.Game;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBIndexHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBIndexRangeKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBRangeKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;

/**
 * One finished run: a row of the scores table, and the player's best per stage in the scores
 * table on DynamoDB, ranked through StageScoreIndex.
 */
@DynamoDBTable(tableName = Game.DDB_TABLE_SCORES)
public class Score {
    /**
     * Table hash key; saving through the mapper with the same userId and stage writes over the
     * earlier item for that pair.
     */
    String userId;
    String summonerName;
    String region;
    String stage;
    /**
     * An int, so the index sorts it as a number: 800 comes before 5000, not after it as text
     * would.
     */
    int score;
    int hits;
    int combo;
    int duration;
    /**
     * The tests compare it with System.currentTimeMillis, so it holds epoch milliseconds.
     */
    long timestamp;

    @DynamoDBHashKey(attributeName = "userId")
    public String getUserId() { return userId; }

    public void setUserId(String userId) { this.userId = userId; }

    public String getSummonerName() { return summonerName; }

    public void setSummonerName(String summonerName) { this.summonerName = summonerName; }

    public String getRegion() { return region; }

    public void setRegion(String region) { this.region = region; }

    /**
     * The same attribute is the range key of the table and the hash key of the index, which groups
     * a stage's rows together for the ranking.
     */
    @DynamoDBRangeKey(attributeName = "stage")
    @DynamoDBIndexHashKey(attributeName = "stage", globalSecondaryIndexName = Game.DDB_INDEX_SCORES)
    public String getStage() { return stage; }

    public void setStage(String stage) { this.stage = stage; }

    @DynamoDBIndexRangeKey(attributeName = "score", globalSecondaryIndexName = Game.DDB_INDEX_SCORES)
    public int getScore() { return score; }

    public void setScore(int score) { this.score = score; }

    public int getHits() { return hits; }

    public void setHits(int hits) { this.hits = hits; }

    public int getCombo() { return combo; }

    public void setCombo(int combo) { this.combo = combo; }

    public int getDuration() { return duration; }

    public void setDuration(int duration) { this.duration = duration; }

    public long getTimestamp() { return timestamp; }

    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
}
