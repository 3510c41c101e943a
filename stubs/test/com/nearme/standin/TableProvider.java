/*
 * Stand-in for the content providers of other apps and of the system that the app reads and writes (contacts, SMS,
 * call log, notes, blacklist, bookmarks, media, gallery, find-phone). Not those providers: one plain table store that a
 * run registers under any authority (RobolectricHost.provider) and fills with its input. A URI's path, without a
 * trailing numeric row id, names the table ("root" for none); tables and columns are made as rows and queries name them.
 */
package com.nearme.standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TableProvider extends ContentProvider {

    private static final Pattern MISSING = Pattern.compile("no such (table|column): (\\w+)");

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        return true;
    }

    private static String table(Uri uri) {
        List<String> path = new ArrayList<String>(uri.getPathSegments());
        if (!path.isEmpty() && TextUtils.isDigitsOnly(path.get(path.size() - 1))) {
            path.remove(path.size() - 1);
        }
        return path.isEmpty() ? "root" : TextUtils.join("_", path);
    }

    /** The selection, narrowed to the row whose id ends the URI. */
    private static String where(Uri uri, String selection) {
        String last = uri.getLastPathSegment();
        if (last == null || !TextUtils.isDigitsOnly(last)) {
            return selection;
        }
        return "_id = ?" + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
    }

    /** The selection's arguments, after the row id that ends the URI. */
    private static String[] args(Uri uri, String[] selectionArgs) {
        String last = uri.getLastPathSegment();
        if (last == null || !TextUtils.isDigitsOnly(last)) {
            return selectionArgs;
        }
        List<String> args = new ArrayList<String>();
        args.add(last);
        for (int i = 0; selectionArgs != null && i < selectionArgs.length; i++) {
            args.add(selectionArgs[i]);
        }
        return args.toArray(new String[0]);
    }

    /** Runs the statement, first making each table and column it names that is not there yet. */
    private synchronized <T> T run(String table, Callable<T> statement) {
        while (true) {
            try {
                return statement.call();
            } catch (SQLiteException e) {
                Matcher m = MISSING.matcher(String.valueOf(e.getMessage()));
                if (!m.find()) {
                    throw e;
                }
                db.execSQL(m.group(1).equals("table")
                        ? "CREATE TABLE " + m.group(2) + " (_id INTEGER PRIMARY KEY AUTOINCREMENT)"
                        : "ALTER TABLE " + table + " ADD COLUMN " + m.group(2));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = table(uri);
        Cursor cursor = run(table, () -> db.query(table, projection, where(uri, selection),
                args(uri, selectionArgs), null, null, sortOrder));
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        ContentValues row = values == null ? new ContentValues() : values;
        long id = run(table, () -> {
            // an insert of a missing table or column fails quietly: probe them first
            db.query(table, row.size() == 0 ? null : row.keySet().toArray(new String[0]), "0", null, null, null, null)
                    .close();
            return db.insertOrThrow(table, "_id", row);
        });
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String table = table(uri);
        int count = run(table, () -> db.update(table, values, where(uri, selection), args(uri, selectionArgs)));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = table(uri);
        int count = run(table, () -> db.delete(table, where(uri, selection), args(uri, selectionArgs)));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
