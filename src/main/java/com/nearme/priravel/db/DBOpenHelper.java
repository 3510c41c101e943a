/*
 * Creates and versions the local SQLite database with three tables. It seeds the backup_restore
 * table with one row per action returned by OneKeyProvider. onCreate builds the tables and seeds
 * them. onUpgrade drops only backup_restore and then reruns onCreate: the other tables survive
 * because of "if not exists", and the seeding fills the fresh table again.
 */
package com.nearme.priravel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import com.nearme.priravel.br.helper.OneKeyProvider;
import com.nearme.priravel.db.table.AppBackupRecordTable;
import com.nearme.priravel.db.table.BackupRestoreTable;
import com.nearme.priravel.db.table.DelayedMsgTable;

import java.util.List;

public class DBOpenHelper extends SQLiteOpenHelper {
    // 数据库名称
    private static final String DATABASE_NAME = "priravel.db";

    // 数据库version
    private static final int DATABASE_VERSION = 3;

    // 建表语句
    private static final String DATABASE_CREATE_DELAYEDMSG = "create table "
            + "if not exists " + DelayedMsgTable.DATABASE_TABLE_NAME + " ("
            + DelayedMsgTable.KEY_ID + " integer primary key autoincrement, "
            + DelayedMsgTable.COLUMN_START_TIME + " long, " + DelayedMsgTable.COLUMN_END_TIME+ " long, "
            + DelayedMsgTable.COLUMN_MSG + " text not null);";

    /**
     * One row per backup or restore action. The state column takes the BackupRestoreTable STATE_
     * codes, type takes the TYPE_ codes, and percent holds progress as text.
     */
    private static final String DATABASE_CREATE_BACKUPRESTORE = "create table if not exists "
            + BackupRestoreTable.DATABASE_TABLE_NAME
            + " ("
            + BackupRestoreTable.KEY_ID
            + " integer primary key autoincrement, "
            + BackupRestoreTable.COLUMN_ACTION
            + " text not null, "
            + BackupRestoreTable.COLUMN_TYPE
            + " int, "
            + BackupRestoreTable.COLUMN_STATE
            + " int, "
            + BackupRestoreTable.COLUMN_PERCENT
            + " text, "
            + BackupRestoreTable.COLUMN_CREATETIME
            + " long, "
            + BackupRestoreTable.COLUMN_LASTBACKUPTIME
            + " long, "
            + BackupRestoreTable.COLUMN_LASTRESTORETIME
            + " long);";

    /**
     * Holds backed-up app entries keyed by user name and package, with label, icon and the apk and
     * data sizes.
     */
    private static final String DATABASE_CREATE_APPBACKUPRECORD = "create table if not exists "
            + AppBackupRecordTable.DATABASE_TABLE_NAME
            + " ("
            + AppBackupRecordTable.KEY_ID
            + " integer primary key autoincrement, "
            + AppBackupRecordTable.COLUMN_USERNAME
            + " text not null, "
            + AppBackupRecordTable.COLUMN_PACKAGENAME
            + " text not null, "
            + AppBackupRecordTable.COLUMN_APPNAME
            + " text not null, "
            + AppBackupRecordTable.COLUMN_APPICON
            + " blog, "
            + AppBackupRecordTable.COLUMN_APKSIZE
            + " long, "
            + AppBackupRecordTable.COLUMN_DATASIZE
            + " long);";
    
    /**
     * Uses the fixed name and version. The other constructors let the caller choose them.
     */
    public DBOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public DBOpenHelper(Context context, String name, CursorFactory factory,
            int version) {
        super(context, name, factory, version);
    }

    public DBOpenHelper(Context context, String name, CursorFactory factory,
            int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    public void onCreate(SQLiteDatabase db) {

        // 创建模型表
        db.execSQL(DATABASE_CREATE_DELAYEDMSG);
        db.execSQL(DATABASE_CREATE_BACKUPRESTORE);
        db.execSQL(DATABASE_CREATE_APPBACKUPRECORD);
        //插入初值
        insertInitialData(db);
    }
    
    /**
     * Inserts one row per action across all groups. For example, groups of 2 and 3 actions give 5
     * rows, each with STATE_INITIAL, percent "0" and the same creation time.
     */
    private void insertInitialData(SQLiteDatabase db) {
        List<List<String>> actionList = OneKeyProvider.getActions();
        // Read once so every seeded row shares one creation timestamp.
        long now = System.currentTimeMillis();
        // All inserts run in one transaction. If setTransactionSuccessful is not reached,
        // endTransaction rolls back every seeded row.
        db.beginTransaction();
        try {
            for(int i=0;i<actionList.size();i++) {
                List<String> actions = actionList.get(i);
                for(int j=0;j<actions.size();j++) {
                    ContentValues values = new ContentValues();
                    values.put(BackupRestoreTable.COLUMN_STATE, BackupRestoreTable.STATE_INITIAL);
                    values.put(BackupRestoreTable.COLUMN_ACTION, actions.get(j));
                    values.put(BackupRestoreTable.COLUMN_CREATETIME, now);
                    values.put(BackupRestoreTable.COLUMN_PERCENT, "0");
                    db.insert(BackupRestoreTable.DATABASE_TABLE_NAME, null, values);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only backup_restore is dropped, so its rows and state are reset. onCreate then recreates
        // that table and seeds it again.
        db.execSQL("DROP TABLE IF EXISTS " + BackupRestoreTable.DATABASE_TABLE_NAME);
        onCreate(db);
    }

}
