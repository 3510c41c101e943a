/*
 * Stores delayed messages in the delayed_msg table, each row holding an id, a start time, an end
 * time and a message text. One instance is shared. Every public operation opens the writable
 * database, does its work and closes it again. All of them are synchronized, so these open/close
 * pairs on the shared database field do not interleave across threads. Both readers return null,
 * not an empty list, when the table has no rows.
 */
package com.nearme.priravel.promotion.dboperation;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.nearme.priravel.ctx.PriraVelApplication;
import com.nearme.priravel.db.DBOpenHelper;
import com.nearme.priravel.promotion.modle.DelayedMsgModle;
import com.nearme.ocloud.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class DelayedMsgDBHelper {
    private DBOpenHelper mDBOpenHelper;
    private SQLiteDatabase mSQLiteDatabase;
    
    /**
     * Created when the class loads, so PriraVelApplication.mContext must already be set before
     * getInstance is first called.
     */
    private final static DelayedMsgDBHelper mInstance = new DelayedMsgDBHelper();
    
    private DelayedMsgDBHelper() {
    	mDBOpenHelper = new DBOpenHelper(PriraVelApplication.mContext);
    }
    
    public static DelayedMsgDBHelper getInstance() {
    	return mInstance;
    }

    public synchronized void open() throws SQLiteException {
    	mSQLiteDatabase = mDBOpenHelper.getWritableDatabase();
    }

    public synchronized void close() {
        if (mSQLiteDatabase != null && mSQLiteDatabase.isOpen()) {
        	mSQLiteDatabase.close();
        }
    }

    public synchronized long insert(long startTime, long endTime, String message) {
    	open();
        ContentValues args = new ContentValues();
        args.put("startTime", startTime);
        args.put("endTime", endTime);
        args.put("message", message);
        // Returns the new row id, or -1 if SQLite reports an error.
        long result = mSQLiteDatabase.insert("delayed_msg", null, args);
        close();
        return result;
    }
    
    public synchronized void del(int id) {
        // Because the id is an int, concatenating it gives a plain clause such as _id=7. An id
        // with no matching row deletes nothing.
        String whereClause = "_id=" + id;
        String[] whereArgs = null;
        open();
        mSQLiteDatabase.delete("delayed_msg", whereClause, whereArgs);
        close();
    }
    
    public synchronized List<DelayedMsgModle> read() {
    	open();
        List<DelayedMsgModle> results = null;
        Cursor cursor = mSQLiteDatabase.query("delayed_msg", null, null, null, null, null, null);
        if (cursor != null && cursor.getCount() != 0) {
            results = new ArrayList<DelayedMsgModle>();
            // Rewinds to before the first row so that moveToNext visits every row, the first one
            // included.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
            	DelayedMsgModle result = new DelayedMsgModle();
                // getColumnIndexOrThrow throws IllegalArgumentException if the table lacks any of
                // these columns.
                int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                long startTime = cursor.getLong(cursor.getColumnIndexOrThrow("startTime"));
                long endTime = cursor.getLong(cursor.getColumnIndexOrThrow("endTime"));
                String message = cursor.getString(cursor.getColumnIndexOrThrow("message"));
                LogUtil.e("id = " + id + ", startTime = " + startTime + ", endTime = " + endTime + ", message = " + message);
                result.setId(id);
                result.setEndTime(endTime);
                result.setMessage(message);
                result.setStartTime(startTime);
                results.add(result);
            }
        }
        if(cursor != null) {
        	cursor.close();
        }
        // The cursor is closed before the database, so its rows are released while the connection
        // is still open.
        close();
        return results;
    }
    
    public synchronized List<DelayedMsgModle> readDataGroupByStartTime() {
    	open();
        List<DelayedMsgModle> results = null;
        // Rows are not grouped: every row is returned, ordered by startTime ascending, so the
        // earliest start comes first.
        Cursor cursor = mSQLiteDatabase.query("delayed_msg", null, null, null, null, null,
        		"startTime asc");

        if (cursor != null && cursor.getCount() != 0) {
            results = new ArrayList<DelayedMsgModle>();
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
            	DelayedMsgModle result = new DelayedMsgModle();
                int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                long startTime = cursor.getLong(cursor.getColumnIndexOrThrow("startTime"));
                long endTime = cursor.getLong(cursor.getColumnIndexOrThrow("endTime"));
                String message = cursor.getString(cursor.getColumnIndexOrThrow("message"));
                LogUtil.v("id = " + id + ", startTime = " + startTime + ", endTime = " + endTime + ", message = " + message);
                result.setId(id);
                result.setEndTime(endTime);
                result.setMessage(message);
                result.setStartTime(startTime);
                results.add(result);
            }
        }
        if(cursor != null) {
        	cursor.close();
        }
        close();
        return results;
    }
    
    public synchronized boolean hasData() {
    	boolean hasData = false;
    	open();
        // Fetches all rows only to count them; the result is true when at least one row exists.
        Cursor cursor = mSQLiteDatabase.query("delayed_msg", null, null, null, null, null, null);
        if(cursor != null) {
        	hasData = cursor.getCount() != 0;
        	cursor.close();
        }
        close();
        return hasData;
    }
}
