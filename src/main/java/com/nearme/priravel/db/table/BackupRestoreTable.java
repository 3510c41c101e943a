/*
 * Holds the names, state codes and content URI for the backup_restore table. The state column
 * stores the STATE_ codes and the type column stores the TYPE_ codes.
 */
package com.nearme.priravel.db.table;

import android.net.Uri;

/**
 * 备份还原动作相关状态
 *
 */
public class BackupRestoreTable {

    public static final String DATABASE_TABLE_NAME = "backup_restore";
    public static final int STATE_WAIT = 0;
    public static final int STATE_WORKING = 1;
    public static final int STATE_SUCESSED = 2;
    public static final int STATE_FAILED = 3;
    public static final int STATE_NO_NEED = 4;
    //自主运行状态
    public static final int STATE_SELF_RUNNING = 5;
    //初始化时的标志
    public static final int STATE_INITIAL = -1;
    
    public static final int TYPE_BACKUP = 0;
    public static final int TYPE_RESTORE = 1;
    
    public static final String KEY_ID = "_id";
    public static final String COLUMN_ACTION = "action";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_STATE = "state";
    public static final String COLUMN_PERCENT = "percent";
    public static final String COLUMN_CREATETIME = "create_time";
    public static final String COLUMN_LASTBACKUPTIME = "last_backup_time";
    public static final String COLUMN_LASTRESTORETIME = "last_restore_time";
    
    /**
     * PriraVelApplication registers its content observer on this URI. The path segment is the
     * table name.
     */
    public static final Uri CONTENT_URI_BR = Uri.parse("content://"
            + "com.nearme.priravel.provider.ocloudprovider" + "/" + DATABASE_TABLE_NAME);
    
}
