/*
 * Exposes one SQLite table to other apps through a ContentProvider. The UriMatcher accepts only
 * the URI whose path is the table name under the table's authority, and table() maps that URI to
 * the table name or throws for anything else. Each operation gets its database from the
 * DBOpenHelper created in onCreate and runs on that table. Write operations notify observers of
 * the URI, and query registers its cursor for those notifications.
 */
package com.nearme.priravel.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.nearme.priravel.db.table.BackupRestoreTable;

/**
 * 备份还原状态表的ContentProvider，其他应用通过它写入备份还原的状态
 */
public class PriraVelProvider extends ContentProvider {

    private static final int BACKUP_RESTORE = 1;

    /**
     * Matches the authority of CONTENT_URI_BR plus the bare table path; "<table>/5" does not
     * match, so the row URI returned by insert is rejected if passed back to any method here.
     */
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        MATCHER.addURI(BackupRestoreTable.CONTENT_URI_BR.getAuthority(),
                BackupRestoreTable.DATABASE_TABLE_NAME, BACKUP_RESTORE);
    }

    private DBOpenHelper mDBOpenHelper;

    @Override
    public boolean onCreate() {
        mDBOpenHelper = new DBOpenHelper(getContext());
        return true;
    }

    /**
     * Every operation calls this first, so an unknown URI throws IllegalArgumentException before
     * the database is touched.
     */
    private String table(Uri uri) {
        if (MATCHER.match(uri) != BACKUP_RESTORE) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return BackupRestoreTable.DATABASE_TABLE_NAME;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        Cursor cursor = mDBOpenHelper.getReadableDatabase().query(table(uri), projection, selection,
                selectionArgs, null, null, sortOrder);
        // Binds the cursor to the URI so that the notifyChange calls in insert, delete and update
        // make observers of this cursor re-query.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Called only for its check: an unknown URI throws instead of getting a MIME type.
        table(uri);
        return "vnd.android.cursor.dir/" + BackupRestoreTable.DATABASE_TABLE_NAME;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = mDBOpenHelper.getWritableDatabase().insert(table(uri), null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        // SQLiteDatabase.insert returns -1 on failure, which becomes null here; observers are
        // notified even in that case.
        return id < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = mDBOpenHelper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = mDBOpenHelper.getWritableDatabase().update(table(uri), values, selection,
                selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
