/*
 * Table name, column name and content URI for a find-phone state table reached through a separate
 * provider authority.
 */
package com.nearme.priravel.db.table;

import android.net.Uri;

public class FindphoneStateStable {

    public static final String DATABASE_TABLE_NAME = "findphone_state";
    
    public static final String KEY_ID = "_id";
    public static final String COLUMN_FINDPHONE_STATE = "findphone_state";
    
    /**
     * The path segment is the table name. DBOpenHelper doesn't create this table.
     */
    public static final Uri CONTENT_URI_BR = Uri.parse("content://"
            + "com.oppo.findmyphone.provider.FindphoneProvider" + "/" + DATABASE_TABLE_NAME);
}
