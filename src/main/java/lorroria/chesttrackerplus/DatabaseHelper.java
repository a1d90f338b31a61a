/*
 * Keeps two integer settings in a local SQLite database: table ChestTracker with column position
 * and table Notification with column onORoff. Each save inserts a new row instead of updating one.
 * Each load walks every row of its table and returns the value read last, or 0 when the table is
 * empty. Every method opens the database through the helper and closes it before returning.
 */
package lorroria.chesttrackerplus;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    private SQLiteDatabase mDataBase;

    public DatabaseHelper(Context context) {
        // Version 1; raising this number makes onUpgrade run on existing installs, which drops
        // both tables and their saved rows.
        super(context, "deckBase.db", null, 1);
    }

    protected int loadPosition() {
        mDataBase = this.getReadableDatabase();
        String whereClause = null;
        String whereArgs[] = null;
        int value = 0;
        Cursor cursor = mDataBase.query("ChestTracker", null, whereClause, whereArgs, null, null, null);
        // With no rows the loop is skipped and 0 is returned.
        if (cursor.getCount() > 0) {
            // Each pass overwrites value, so with saved rows 3 then 7 returned in that order, it
            // reads 3, then 7, and returns 7.
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
                value = cursor.getInt(0);
            }
        }
        cursor.close();
        mDataBase.close();
        return value;
    }

    protected void savePosition(int pos) {
        mDataBase = this.getReadableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("position", pos);
        mDataBase.insert("ChestTracker", null, cv);
        mDataBase.close();
    }

    protected int loadNotification() {
        mDataBase = this.getReadableDatabase();
        String whereClause = null;
        String whereArgs[] = null;
        int value = 0;
        Cursor cursor = mDataBase.query("Notification", null, whereClause, whereArgs, null, null, null);
        if (cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
                value = cursor.getInt(0);
            }
        }
        cursor.close();
        mDataBase.close();
        return value;
    }

    protected void saveNotification(int onOrOff) {
        mDataBase = this.getReadableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("onORoff", onOrOff);
        mDataBase.insert("Notification", null, cv);
        mDataBase.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet, so both tables start empty.
        db.execSQL("create table ChestTracker(position int )");
        db.execSQL("create table Notification(onORoff int )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS ChestTracker");
        db.execSQL("DROP TABLE IF EXISTS Notification");
        onCreate(db);
    }
}
