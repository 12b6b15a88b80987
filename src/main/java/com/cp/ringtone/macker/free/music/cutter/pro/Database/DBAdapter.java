/*
 * Stores favourite songs in one SQLite table whose title column is UNIQUE. Reads open the database
 * themselves. insertFavItem and deleteFavItem use the db field, so open() has to be called first,
 * and close() after. Rows hold display strings as MyAlbumItem carries them, with the Uri saved as
 * text.
 */
package com.cp.ringtone.macker.free.music.cutter.pro.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cp.ringtone.macker.free.music.cutter.pro.Model.MyAlbumItem;

/**
 * The favourite songs, one row per title, in a SQLite database.
 */
public class DBAdapter {
    private static final String DATABASE_NAME = "favorite.db";
    /**
     * Raising this runs onUpgrade, which deletes every saved favourite.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_FAVORITE = "favorite";
    public static final String KEY_TITLE = "title";
    public static final String KEY_PATH = "path";
    public static final String KEY_URI = "uri";
    public static final String KEY_SIZE = "size";
    public static final String KEY_DURATION = "duration";
    public static final String KEY_DATE = "date";

    /**
     * Owns the connection that both getReadableDatabase and open() share.
     */
    private final DatabaseHelper dbHelper;
    /**
     * Null until open() runs, and both writing methods depend on it.
     */
    private SQLiteDatabase db;

    public DBAdapter(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    public DBAdapter open() {
        // Returns this, so open() can be chained with the call that follows.
        db = dbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * The favourite rows with this title; it opens the database itself, so open() is not needed.
     */
    public Cursor getSingleListRaw(String title) {
        // The title is passed as a bound argument, so quotes in it need no escaping. A cursor with
        // no rows means the title is not a favourite.
        return dbHelper.getReadableDatabase().query(TABLE_FAVORITE, null, KEY_TITLE + "=?", new String[]{title}, null, null, null);
    }

    /**
     * All favourites, oldest first.
     */
    public Cursor getAllFavList() {
        // _id is AUTOINCREMENT, so ordering by it gives insertion order.
        return dbHelper.getReadableDatabase().query(TABLE_FAVORITE, null, null, null, null, null, "_id");
    }

    public long insertFavItem(MyAlbumItem item) {
        ContentValues values = new ContentValues();
        values.put(KEY_TITLE, item.getTitle());
        values.put(KEY_PATH, item.getPath());
        // The item's Uri has to be non-null here.
        values.put(KEY_URI, item.getUri().toString());
        values.put(KEY_SIZE, item.getSize());
        values.put(KEY_DURATION, item.getDuration());
        values.put(KEY_DATE, item.getDate());
        // Inserting a title that is already stored breaks the UNIQUE rule, and insert then returns
        // -1 instead of a row id.
        return db.insert(TABLE_FAVORITE, null, values);
    }

    /**
     * Deletes the favourites with this title and returns how many rows went.
     */
    public int deleteFavItem(String title) {
        // The title is unique, so the result is 0 or 1.
        return db.delete(TABLE_FAVORITE, KEY_TITLE + "=?", new String[]{title});
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_FAVORITE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_TITLE + " TEXT UNIQUE, "
                    + KEY_PATH + " TEXT, " + KEY_URI + " TEXT, " + KEY_SIZE + " TEXT, " + KEY_DURATION + " TEXT, " + KEY_DATE + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Every stored favourite is lost before the table is rebuilt.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVORITE);
            onCreate(db);
        }
    }
}
