/*
 * Reads and writes the single row of the config table that DBManager seeds on creation. Each
 * method opens the database, runs one query or update and closes it again. The getters read only
 * the first row and fall back to the first stage code or an empty string when the table is empty.
 * The setters update every row and return true when at least one row changed.
 */
package cl.alverex.attackspeed.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cl.alverex.attackspeed.game.Code;

public class ConfigDAO extends DBManager {

    final String TABLE_NAME = "config";

    public ConfigDAO(Context context) {
        super(context);
    }

    public int getCurrentLevel() {
        int response = Code.ACTIVITY_STAGE_01;
        SQLiteDatabase mDb = this.getReadableDatabase();
        Cursor c = mDb.query(TABLE_NAME, null, null, null, null, null, null, "1");
        if (c.moveToFirst()) {
            response = c.getInt(c.getColumnIndex("currentLevel"));
        }
        c.close();
        mDb.close();
        return response;
    }

    public boolean setCurrentLevel(int currentLevel) {
        ContentValues cv = new ContentValues();
        cv.put("currentLevel", currentLevel);
        SQLiteDatabase mDb = this.getReadableDatabase();
        // There is no where clause, so every config row is updated. With no row the call returns
        // false and nothing is stored.
        int updates = mDb.update(TABLE_NAME, cv, null, null);
        Log.i(TABLE_NAME + ".updated", String.valueOf(currentLevel));
        mDb.close();
        return updates >= 1;
    }

    public String getValidationCode() {
        String response = "";
        SQLiteDatabase mDb = this.getReadableDatabase();
        Cursor c = mDb.query(TABLE_NAME, null, null, null, null, null, null, "1");
        if (c.moveToFirst()) response = c.getString(c.getColumnIndex("validationCode"));
        c.close();
        mDb.close();
        return response;
    }

    public boolean setValidationCode(String validationCode) {
        ContentValues cv = new ContentValues();
        cv.put("validationCode", validationCode);
        SQLiteDatabase mDb = this.getReadableDatabase();
        int updates = mDb.update(TABLE_NAME, cv, null, null);
        Log.i(TABLE_NAME + ".updated", "validationCode");
        mDb.close();
        return updates >= 1;
    }
}
