/*
 * Table and column names for the delayed message table, whose start and end times DBOpenHelper
 * declares as long.
 */
package com.nearme.priravel.db.table;

public class DelayedMsgTable {

    public static final String COLUMN_START_TIME = "startTime";
    public static final String COLUMN_END_TIME = "endTime";
    public static final String COLUMN_MSG = "message";
    
    public static final String DATABASE_TABLE_NAME = "delayed_msg";
    
    public static final String KEY_ID = "_id";
}
