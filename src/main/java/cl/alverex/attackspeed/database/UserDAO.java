/*
 * Keeps the local user profile in the user table, which is handled as a single row. create inserts
 * the profile, update overwrites every row with the given fields, and getCurrent reads the first
 * row back into a User. isVerified checks that row's userId against Game.NONE. Each method opens
 * its own database and closes it before returning.
 */
package cl.alverex.attackspeed.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cl.alverex.attackspeed.data.Game;

public class UserDAO extends DBManager {

    final String TABLE_NAME = "user";

    public UserDAO(Context context) {
        super(context);
    }

    public boolean create(User user) {
        ContentValues cv = new ContentValues();
        cv.put("userId", user.userId);
        cv.put("identityId", user.identityId);
        cv.put("summonerId", user.summonerId);
        cv.put("summonerName", user.summonerName);
        cv.put("summonerLevel", user.summonerLevel);
        cv.put("profileIconId", user.profileIconId);
        cv.put("email", user.email);
        cv.put("country", user.country);
        cv.put("city", user.city);
        cv.put("language", user.language);
        cv.put("region", user.region);
        cv.put("timestamp", user.timestamp);
        SQLiteDatabase mDb = this.getWritableDatabase();
        Log.i("UserDAO.create", user.toString());
        // insert returns -1 on failure, so a positive row id means the profile was stored.
        boolean execute = mDb.insert(TABLE_NAME, null, cv) > 0;
        mDb.close();
        return execute;
    }

    public boolean update(User user) {
        ContentValues cv = new ContentValues();
        cv.put("userId", user.userId);
        cv.put("identityId", user.identityId);
        cv.put("summonerId", user.summonerId);
        cv.put("summonerName", user.summonerName);
        cv.put("summonerLevel", user.summonerLevel);
        cv.put("profileIconId", user.profileIconId);
        cv.put("email", user.email);
        cv.put("country", user.country);
        cv.put("city", user.city);
        cv.put("language", user.language);
        cv.put("region", user.region);
        cv.put("timestamp", user.timestamp);
        SQLiteDatabase mDb = this.getReadableDatabase();
        // With no where clause every user row takes these values. If create has not run yet, no
        // row matches and the method returns false.
        int updates = mDb.update(TABLE_NAME, cv, null, null);
        Log.i("UserDAO.update", user.toString());
        mDb.close();
        return updates >= 1;
    }

    /**
     * Returns null when the table is empty, so callers must check before using the result. If
     * several rows exist, only the first is read.
     */
    public User getCurrent() {
        User response = null;
        SQLiteDatabase mDb = this.getReadableDatabase();
        Cursor c = mDb.query(TABLE_NAME, null, null, null, null, null, null, "1");
        if (c.moveToFirst()) {
            response = new User();
            response.userId = c.getString(c.getColumnIndex("userId"));
            response.identityId = c.getString(c.getColumnIndex("identityId"));
            response.summonerId = c.getInt(c.getColumnIndex("summonerId"));
            response.summonerName = c.getString(c.getColumnIndex("summonerName"));
            response.summonerLevel = c.getInt(c.getColumnIndex("summonerLevel"));
            response.profileIconId = c.getInt(c.getColumnIndex("profileIconId"));
            response.email = c.getString(c.getColumnIndex("email"));
            response.country = c.getString(c.getColumnIndex("country"));
            response.city = c.getString(c.getColumnIndex("city"));
            response.language = c.getString(c.getColumnIndex("language"));
            response.region = c.getString(c.getColumnIndex("region"));
            response.timestamp = c.getLong(c.getColumnIndex("timestamp"));
        }
        c.close();
        mDb.close();
        return response;
    }

    public boolean isVerified() {
        User current = getCurrent();
        // The null check runs first, so an empty table gives false instead of a call on null. A
        // stored userId equal to Game.NONE also counts as not verified.
        return current != null && !current.getUserId().equals(Game.NONE);
    }
}
