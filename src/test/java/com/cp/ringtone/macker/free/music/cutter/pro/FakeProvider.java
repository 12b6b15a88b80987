package com.cp.ringtone.macker.free.music.cutter.pro;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * A content provider for tests, standing for MediaStore or Contacts: it answers every query with
 * the rows a test gave it, keeps what is inserted, updated or deleted, and types everything as
 * audio.
 */
public class FakeProvider extends ContentProvider {
    public final List<Object[]> rows = new ArrayList<>();
    public final List<ContentValues> inserted = new ArrayList<>();
    public final List<ContentValues> updated = new ArrayList<>();
    public final List<String[]> deleted = new ArrayList<>();
    public String[] columns = new String[0];

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Object[] row : rows) {
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "audio/mpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        inserted.add(values);
        return ContentUris.withAppendedId(uri, inserted.size());
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        deleted.add(selectionArgs);
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        updated.add(values);
        return 1;
    }
}
