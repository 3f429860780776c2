/*
 * Base SQLite helper that the DAO classes extend, so they all open the same named database. When
 * the database is first created it builds the user, scores and config tables. It then seeds config
 * with one row holding the first stage and a random validation code. Upgrading from version 1 adds
 * the validationCode column and fills it for the existing row.
 */
package cl.alverex.attackspeed.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import cl.alverex.attackspeed.game.Code;
import cl.alverex.attackspeed.utils.Utility;

public class DBManager extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "database_v6";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the previous number, so each new
     * value needs a matching case there.
     */
    private static final int DATABASE_VERSION = 2;
    private String TAG = "DBManager";

    public DBManager(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE user ( userId TEXT, identityId TEXT, summonerId INTEGER, summonerName TEXT, summonerLevel INTEGER, profileIconId INTEGER, email TEXT, country TEXT, city TEXT, language TEXT, region TEXT, timestamp INTEGER ) ";
        db.execSQL(sql);
        Log.i(TAG, sql);

        sql = "CREATE TABLE scores ( stage TEXT, score INTEGER, hits INTEGER, combo INTEGER, duration INTEGER, timestamp INTEGER )";
        db.execSQL(sql);
        Log.i(TAG, sql);

        sql = "CREATE TABLE config ( currentLevel INTEGER, validationCode TEXT )";
        db.execSQL(sql);
        Log.i(TAG, sql);
        ContentValues cv = new ContentValues();
        cv.put("currentLevel", Code.ACTIVITY_STAGE_01);
        // The same generator fills this column in the version 1 upgrade, so both paths end with a
        // non-empty code.
        cv.put("validationCode", Utility.GenerateRandomCode());
        db.insert("config", null, cv);
        Log.i(TAG, String.format("config.insert: currentLevel=%s", cv.getAsInteger("currentLevel")));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Case 1 has no break, so it falls through into case 2. A database at version 1 runs its
        // migration and then stops, version 2 does nothing, and any other old version throws.
        switch (oldVersion) {
            case 1:
                String sql = "ALTER TABLE config ADD COLUMN validationCode TEXT;";
                db.execSQL(sql);
                Log.i(TAG, sql);

                // Gives the existing config row its validation code, so config keeps one row.
                sql = "UPDATE config SET validationCode = ?;";
                db.execSQL(sql, new String[] { Utility.GenerateRandomCode() });
                Log.i(TAG, sql);
            case 2:
                break;
            default:
                throw new IllegalStateException("onUpgrade() with unknown oldVersion " + oldVersion);
        }
    }
}
