/*
 * Serves fixed rows for the authority a test registers it under. answer stores column names and
 * one row per URI, query returns them as a one-row cursor, and insert records the values it
 * receives.
 */
package org.cocos2dx.lua;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Plays the host's media or contacts provider: answers each URI with the row it was given and keeps inserts. */
public class HostProvider extends ContentProvider {
    private final Map<String, String[]> columns = new HashMap<>();
    private final Map<String, Object[]> rows = new HashMap<>();
    /**
     * This list is package-visible so tests can read what the app inserted.
     */
    final List<ContentValues> inserted = new ArrayList<>();

    void answer(Uri uri, String[] columnNames, Object... row) {
        columns.put(uri.toString(), columnNames);
        rows.put(uri.toString(), row);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Lookup is by exact URI text, and projection, selection and sort order are ignored; a URI
        // that was never answered gets null.
        String[] columnNames = columns.get(uri.toString());
        if (columnNames == null) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(columnNames);
        cursor.addRow(rows.get(uri.toString()));
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        inserted.add(values);
        // Returns the collection URI with the insert count appended, so the first insert gives
        // .../1.
        return Uri.withAppendedPath(uri, String.valueOf(inserted.size()));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
