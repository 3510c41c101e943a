/*
 * Wraps one SQLiteDatabase taken from mDatabaseHelper, which a subclass must set before open.
 * Every method is synchronized on the handler, so calls from task threads run one at a time. open
 * must come before any read or write, and close releases the helper and drops the reference.
 */
package com.baidu.pcs.file;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;

import java.util.List;

/** Opens the task database of a subclass's helper and runs its reads and writes; the multi-row writes run in one transaction. */
public abstract class BaiduPCSAbstractDBHandler {

    protected SQLiteOpenHelper mDatabaseHelper = null;

    private SQLiteDatabase mDatabase = null;

    protected synchronized void open() {
        mDatabase = mDatabaseHelper.getWritableDatabase();
    }

    protected synchronized void close() {
        // The helper's close also closes the database it opened; with the field nulled, later
        // calls fail until open runs again.
        mDatabaseHelper.close();
        mDatabase = null;
    }

    public synchronized Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy) {
        return mDatabase.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public synchronized long insert(String table, String nullColumnHack, ContentValues values) {
        return mDatabase.insert(table, nullColumnHack, values);
    }

    /**
     * Each returned id is the row id from SQLiteDatabase.insert, or -1 for a row it could not
     * insert, in list order.
     */
    public synchronized long[] insert(final String table, final String nullColumnHack, final List<ContentValues> valuesList) {
        final long[] ids = new long[valuesList.size()];
        // The anonymous task can only capture final locals, so its results go out through final
        // arrays.
        new BaiduPCSSQLiteTask() {
            @Override
            protected boolean performTransaction(SQLiteDatabase db, Handler threadUIHandler) {
                for (int i = 0; i < ids.length; i++) {
                    ids[i] = db.insert(table, nullColumnHack, valuesList.get(i));
                }
                return true;
            }
        }.runTransaction(mDatabase, null);
        return ids;
    }

    public synchronized int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return mDatabase.update(table, values, whereClause, whereArgs);
    }

    /** Updates two tables together; returns the rows changed in the first. */
    public synchronized long update(final String table, final ContentValues values, final String whereClause,
            final String[] whereArgs, final String table2, final ContentValues values2, final String whereClause2,
            final String[] whereArgs2) {
        final long[] count = new long[1];
        new BaiduPCSSQLiteTask() {
            @Override
            protected boolean performTransaction(SQLiteDatabase db, Handler threadUIHandler) {
                count[0] = db.update(table, values, whereClause, whereArgs);
                // Rows changed by this second update are not counted.
                db.update(table2, values2, whereClause2, whereArgs2);
                return true;
            }
        }.runTransaction(mDatabase, null);
        return count[0];
    }

    public synchronized int delete(String table, String whereClause, String[] whereArgs) {
        return mDatabase.delete(table, whereClause, whereArgs);
    }
}
