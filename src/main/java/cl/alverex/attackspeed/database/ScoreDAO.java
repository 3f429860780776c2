/*
 * Stores and queries game results in the scores table, one row per play. put stamps each row with
 * the current time in milliseconds. count returns the number of rows for a stage, and getMax
 * returns the best-scoring row for a stage. Each call opens and closes its own database
 * connection.
 */
package cl.alverex.attackspeed.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class ScoreDAO extends DBManager {
    public final String TABLE_NAME = "scores";
    private Context context;

    public ScoreDAO(Context context) {
        super(context);
        this.context = context;
    }

    public boolean put(Score score) {
        ContentValues cv = new ContentValues();
        cv.put("stage", score.stage);
        cv.put("score", score.score);
        cv.put("hits", score.hits);
        cv.put("combo", score.combo);
        cv.put("duration", score.duration);
        cv.put("timestamp", System.currentTimeMillis());
        SQLiteDatabase mDb = this.getWritableDatabase();
        Log.i("ScoreDAO.put", cv.toString());
        // insert returns the new row id, or -1 on error, so only a positive id counts as success.
        boolean execute = mDb.insert(TABLE_NAME, null, cv) > 0;
        mDb.close();
        return execute;
    }

    public int count(String stage) {
        String where = "stage = ?";
        String[] selection = { stage };
        SQLiteDatabase mDb = this.getReadableDatabase();
        int count = (int) DatabaseUtils.queryNumEntries(mDb, TABLE_NAME, where, selection);
        mDb.close();
        return count;
    }

    public Score getMax(String stage) {
        // When the stage has no rows, this Score is returned with its default field values and
        // stage left unset.
        Score response = new Score();
        String where = "stage = ?";
        String[] selection = { stage };
        // Sorting by score from highest first with a limit of 1 picks the best row; between equal
        // scores, whichever row SQLite returns first wins.
        String orderBy = "score DESC";
        String limit = "1";
        SQLiteDatabase mDb = this.getReadableDatabase();
        Cursor c = mDb.query(TABLE_NAME, null, where, selection, null, null, orderBy, limit);
        if (c.moveToFirst()) {
            response.stage = stage;
            response.score = c.getInt(c.getColumnIndex("score"));
            response.hits = c.getInt(c.getColumnIndex("hits"));
            response.combo = c.getInt(c.getColumnIndex("combo"));
            response.duration = c.getInt(c.getColumnIndex("duration"));
            response.timestamp = c.getLong(c.getColumnIndex("timestamp"));
        }
        c.close();
        mDb.close();
        return response;
    }
}
