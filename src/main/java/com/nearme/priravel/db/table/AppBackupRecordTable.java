/*
 * Table and column names for the app backup record table that DBOpenHelper creates.
 */
package com.nearme.priravel.db.table;

public class AppBackupRecordTable {

    public static final String DATABASE_TABLE_NAME = "app_backup_record";
    
    /**
     * "_id" is the key column name that Android cursor adapters expect.
     */
    public static final String KEY_ID = "_id";
    public static final String COLUMN_USERNAME = "userName";
    public static final String COLUMN_PACKAGENAME = "packageName";
    public static final String COLUMN_APPNAME = "appName";
    public static final String COLUMN_APPICON = "appIcon";
    public static final String COLUMN_APKSIZE = "apkSize";
    public static final String COLUMN_DATASIZE = "dataSize";
    
    
}
