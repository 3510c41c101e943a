/*
 * Reads and writes backup/restore status rows, one row per action, through the content provider at
 * BackupRestoreTable.CONTENT_URI_BR. getContentValues turns a BackupRestoreModle into column
 * values for writing, and getModele turns the cursor's current row back into a model. Every public
 * method except getContentValues is static synchronized, so these calls run one at a time on the
 * class within one process; other writers to the provider are not blocked.
 */
package com.nearme.ocloud.br.dboperation;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nearme.ocloud.br.modle.BackupRestoreModle;
import com.nearme.priravel.db.table.BackupRestoreTable;

import java.util.ArrayList;
import java.util.List;

/**
 * 备份恢复表操作
 * 
 */
public class BackupRestoreDBHelper {

    public static synchronized void insert(List<BackupRestoreModle> modlles,
            Context context) {
        // A null or empty list is a no-op, so bulkInsert is never called with an empty array.
        if (modlles == null || modlles.size() == 0) {
            return;
        }
        // Values are built in list order; _id is not among the columns, so the provider assigns
        // it.
        ContentValues[] contentValuses = new ContentValues[modlles.size()];
        for (int i = 0; i < modlles.size(); i++) {
            contentValuses[i] = getContentValues(modlles.get(i));
        }
        context.getContentResolver().bulkInsert(
                BackupRestoreTable.CONTENT_URI_BR, contentValuses);
    }

    /**
     * 不做清空表操作，将状态改为-1
     * @param context
     */
    public static synchronized void resetDb(Context context) {
        ContentValues values = new ContentValues();
        // With a null selection every row is updated; rows are kept, so readAll still returns
        // them, now with state -1.
        values.put("state",-1);
        context.getContentResolver().update(BackupRestoreTable.CONTENT_URI_BR, values, null,null);
    }

    public static synchronized BackupRestoreModle readSingleRow(Context context,
            String action) {
        BackupRestoreModle modle = null;
        // Returns null for a null or empty action without querying; callers must also expect null
        // when no row matches.
        if (action == null || "".equals(action)) {
            return modle;
        }
        String selection = "action = ?";
        String[] selectionArgs = new String[] { action };
        Cursor cursor = context.getContentResolver().query(
                BackupRestoreTable.CONTENT_URI_BR, null, selection,
                selectionArgs, null);
        // If several rows share the action, only the first one is read.
        if (cursor != null && cursor.getCount() != 0) {
            cursor.moveToFirst();
            modle = getModele(cursor);
        }
        // Closes the cursor whenever the query returned one, whether or not it had rows.
        if (cursor != null) {
            cursor.close();
        }
        return modle;
    }

    public static synchronized List<BackupRestoreModle> readAll(Context context) {

        // Never returns null: an empty table or a null cursor yields an empty list.
        List<BackupRestoreModle> modles = new ArrayList<BackupRestoreModle>();
        Cursor cursor = context.getContentResolver().query(
                BackupRestoreTable.CONTENT_URI_BR, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            // Positioning before the first row lets the moveToNext loop visit row 0 first.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                BackupRestoreModle modle = getModele(cursor);
                modles.add(modle);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return modles;

    }

    public static synchronized void update(Context context, ContentValues value,
            String action) {
        // Any null argument makes this a silent no-op.
        if (context == null || value == null || action == null) {
            return;
        }

        // Only rows whose action equals the given string change; value may hold only some columns,
        // and the others are left as they are.
        final String selection = "action = ?";
        String[] selectionArgs = new String[] { action };
        context.getContentResolver().update(BackupRestoreTable.CONTENT_URI_BR,
                value, selection, selectionArgs);
    }

    public static ContentValues getContentValues(BackupRestoreModle modle) {
        // Returns null for a null model. _id is left out, so a model's id is never written back.
        ContentValues values = null;
        if (modle != null) {
            values = new ContentValues();
            values.put("action", modle.getAction());
            values.put("create_time", modle.getCreateTime());
            values.put("last_backup_time",
                    modle.getLastBackupTime());
            values.put("last_restore_time",
                    modle.getLastRestoreTime());
            values.put("percent", modle.getPercent());
            values.put("state", modle.getState());
            values.put("type", modle.getType());
        }

        return values;
    }

    /**
     * Reads every column by name at the cursor's current position, which the caller must already
     * have moved to a valid row; getColumnIndexOrThrow throws IllegalArgumentException if a column
     * is missing from the result.
     */
    private static BackupRestoreModle getModele(Cursor cursor) {
        BackupRestoreModle modle = null;
        if (cursor != null) {
            int index;
            int id;
            String action;
            int type;
            int state;
            String percent;
            long createTime;
            long lastBackupTime;
            long lastRestoreTime;

            index = cursor.getColumnIndexOrThrow("_id");
            id = cursor.getInt(index);

            index = cursor.getColumnIndexOrThrow("action");
            action = cursor.getString(index);

            index = cursor.getColumnIndexOrThrow("type");
            type = cursor.getInt(index);

            index = cursor.getColumnIndexOrThrow("state");
            state = cursor.getInt(index);

            index = cursor.getColumnIndexOrThrow("percent");
            percent = cursor.getString(index);

            index = cursor
                    .getColumnIndexOrThrow("create_time");
            createTime = cursor.getLong(index);

            index = cursor
                    .getColumnIndexOrThrow("last_backup_time");
            lastBackupTime = cursor.getLong(index);

            index = cursor
                    .getColumnIndexOrThrow("last_restore_time");
            lastRestoreTime = cursor.getLong(index);

            modle = new BackupRestoreModle();
            modle.setAction(action);
            modle.setCreateTime(createTime);
            modle.setId(id);
            modle.setLastBackupTime(lastBackupTime);
            modle.setLastRestoreTime(lastRestoreTime);
            modle.setPercent(percent);
            modle.setState(state);
            modle.setType(type);
        }
        return modle;

    }

}
