/*
 * SQLiteOpenHelper for "pull.db" at version 1, with the app table keyed by package and the message
 * table keyed by msg_id. get() is the only way in. It keeps one helper per application context,
 * creates a new one when the application context differs from the stored one, and always returns
 * the writable database.
 */
package com.nearme.pull.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 拉取模块的数据库：应用注册/拉取状态表和已下发消息表
 */
class PullDb extends SQLiteOpenHelper {

    static final String TABLE_APP = "app_pull";
    static final String TABLE_MSG = "pull_msg";

    private static PullDb sInstance;
    private static Context sContext;

    private PullDb(Context context) {
        super(context, "pull.db", null, 1);
    }

    static synchronized SQLiteDatabase get(Context context) {
        // Compares application contexts, so activities and services of the same process share one
        // helper instead of opening a new one per caller.
        if (sContext != context.getApplicationContext()) {
            sContext = context.getApplicationContext();
            sInstance = new PullDb(sContext);
        }
        return sInstance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table " + TABLE_APP + " (package text primary key, "
                + "registered integer, app_id integer, group_time long, pull_success integer)");
        db.execSQL("create table " + TABLE_MSG + " (msg_id integer primary key, end_time long)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
