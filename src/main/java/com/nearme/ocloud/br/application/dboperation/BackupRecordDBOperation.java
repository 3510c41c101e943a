/*
 * Stores, reads and deletes per-user app backup records in the app_backup_record table through one
 * shared instance. Each public method opens the writable database, does its work and closes it
 * again before returning, all under the instance lock, so calls from different threads run one at
 * a time. Both insert overloads first turn every record into column values tagged with the user
 * name, then write them inside one transaction. Reads rebuild records column by column and leave
 * the user name out of the returned objects.
 */
package com.nearme.ocloud.br.application.dboperation;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.nearme.priravel.br.application.modle.AppBackupRecord;
import com.nearme.priravel.ctx.PriraVelApplication;
import com.nearme.priravel.db.DBOpenHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BackupRecordDBOperation {
	/**
	 * Created eagerly when the class loads, and the constructor reads the application context
	 * then, so that context must already be set before the first use.
	 */
	private static BackupRecordDBOperation mInstance = new BackupRecordDBOperation();
	private DBOpenHelper mDBOpenHelper;
	/**
	 * Only valid between open() and close() inside a single public call; no method keeps it open
	 * across calls.
	 */
	private SQLiteDatabase mSQLiteDatabase;

	private BackupRecordDBOperation() {
		mDBOpenHelper = new DBOpenHelper(PriraVelApplication.mContext);
	}

	public static BackupRecordDBOperation getInstance() {
		return mInstance;
	}

	private synchronized void open() throws SQLiteException {
		mSQLiteDatabase = mDBOpenHelper.getWritableDatabase();
	}

	private synchronized void close() {

		// Skips the close when open() never ran or the database is already closed.
		if (mSQLiteDatabase != null && mSQLiteDatabase.isOpen()) {
			mSQLiteDatabase.close();
		}
	}

	public synchronized void intsert(List<AppBackupRecord> list, String userName) {
		// A null or empty list, or a null user name, returns without opening the database.
		if (list == null || list.size() == 0 || userName == null) {
			return;
		}

		final int size = list.size();
		AppBackupRecord modle;
		// Column values are built before open() so the database is held only for the writes.
		ContentValues[] values = new ContentValues[size];
		for (int i = 0; i < size; i++) {
			modle = list.get(i);
			values[i] = getContentValues(modle, userName);
		}

		open();
		// All rows commit together; if an insert throws, endTransaction runs without
		// setTransactionSuccessful and the batch rolls back, while a row that insert merely
		// rejects returns -1 and the rest still commit.
		mSQLiteDatabase.beginTransaction();
		try {
			for (int i = 0; i < size; i++) {
				mSQLiteDatabase.insert("app_backup_record", null,
						values[i]);
			}
			mSQLiteDatabase.setTransactionSuccessful();
		} finally {
			mSQLiteDatabase.endTransaction();
		}
		close();
	}

	public synchronized void intsert(Map<String, AppBackupRecord> map,
			String userName) {
		// Only a null or empty map is rejected here; the user name is stored as given.
		if (map == null || map.size() == 0) {
			return;
		}

		final int size = map.size();
		Collection<AppBackupRecord> modles = map.values();
		Iterator<AppBackupRecord> iterator = modles.iterator();
		AppBackupRecord modle;
		// Filled in the iteration order of map.values(); the array length equals map.size().
		ContentValues[] values = new ContentValues[size];
		int i = 0;
		while (iterator.hasNext()) {
			modle = iterator.next();
			values[i] = getContentValues(modle, userName);
			i++;
		}

		open();

		mSQLiteDatabase.beginTransaction();
		try {
			for (i = 0; i < size; i++) {
				mSQLiteDatabase.insert("app_backup_record", null,
						values[i]);
			}
			mSQLiteDatabase.setTransactionSuccessful();
		} finally {
			mSQLiteDatabase.endTransaction();
		}
		close();
	}

	public synchronized List<AppBackupRecord> readAll(String userName) {
		List<AppBackupRecord> list = new ArrayList<AppBackupRecord>();
		String selection = null;
		String[] selectionArgs = null;
		String groupBy = null;
		String having = null;
		String orderBy = null;
		open();

		selection = "userName=?";
		// String.valueOf turns a null user name into the text "null", so it matches rows whose
		// userName is that text, not rows holding SQL NULL.
		selectionArgs = new String[] { String.valueOf(userName) };
		Cursor cursor = mSQLiteDatabase.query("app_backup_record", null,
				selection, selectionArgs, groupBy, having, orderBy);
		if (cursor != null) {
			// Puts the cursor before the first row so the loop below visits every row from the
			// start.
			cursor.moveToPosition(-1);
			while (cursor.moveToNext()) {
				AppBackupRecord modle = getModle(cursor);
				list.add(modle);
			}
			cursor.close();
		}
		close();
		return list;
	}

	public synchronized boolean hasData(String userName) {
		String selection = null;
		String[] selectionArgs = null;
		String groupBy = null;
		String having = null;
		String orderBy = null;
		open();

		selection = "userName=?";
		selectionArgs = new String[] { String.valueOf(userName) };
		Cursor cursor = mSQLiteDatabase.query("app_backup_record", null,
				selection, selectionArgs, groupBy, having, orderBy);
		boolean isHas = false;
		if (cursor != null) {
			// Loads all matching rows just to test the count; any count above zero returns true.
			if (cursor.getCount() != 0) {
				isHas = true;
			}
			cursor.close();
		}
		close();
		return isHas;
	}

	public synchronized int delAll(String userName) {
		String whereClause = null;
		String[] whereArgs = null;

		open();
		whereClause = "userName=?";
		whereArgs = new String[] { String.valueOf(userName) };
		// Returns the number of rows removed, 0 when the user has none.
		int del = mSQLiteDatabase.delete("app_backup_record", whereClause,
				whereArgs);
		close();
		return del;

	}

	private synchronized ContentValues getContentValues(AppBackupRecord modle,
			String userName) {
		ContentValues values = new ContentValues();
		values.put("userName", userName);
		values.put("packageName",
				modle.packageName);
		values.put("appName", modle.appName);
		values.put("appIcon", modle.appIcon);
		values.put("apkSize", modle.apkSize);
		values.put("dataSize", modle.dataSize);
		return values;
	}

	private synchronized AppBackupRecord getModle(Cursor cursor) {
		AppBackupRecord modle = new AppBackupRecord();
		// getColumnIndexOrThrow throws IllegalArgumentException if a column is missing from the
		// query result.
		String packageName = cursor.getString(cursor
				.getColumnIndexOrThrow("packageName"));
		String appName = cursor.getString(cursor
				.getColumnIndexOrThrow("appName"));
		byte[] appIcon = cursor.getBlob(cursor
				.getColumnIndexOrThrow("appIcon"));
		long apkSize = cursor.getLong(cursor
				.getColumnIndexOrThrow("apkSize"));
		long dataSize = cursor.getLong(cursor
				.getColumnIndexOrThrow("dataSize"));

		modle.packageName = packageName;
		modle.appName = appName;
		modle.appIcon = appIcon;
		modle.apkSize = apkSize;
		modle.dataSize = dataSize;

		return modle;
	}
}
