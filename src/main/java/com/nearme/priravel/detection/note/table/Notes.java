/*
 * Constants naming the notes table, its columns and its content URI on the com.nearme.note
 * authority. No methods are defined, so every query or insert must be assembled from these values
 * elsewhere.
 */
package com.nearme.priravel.detection.note.table;

import android.net.Uri;

public class Notes {
    public static final String TABLE_NAME = "notes";
    public static final String COL_GUID = "guid";//GUID of note
    /**
     * Note ownership is stored in the column named uid.
     */
    public static final String COL_NOTE_OWNER = "uid";//Owner of note
    public static final String COL_VERSION = "version";
    public static final String COL_STATE = "state";
    public static final String COL_CREATED = "created";
    public static final String COL_CREATED_CONSOLE = "created_console";
    public static final String COL_UPDATED = "updated";
    public static final String COL_ALARM_TIME = "alarm_time";
    public static final String COL_SORT = "sort";
    /**
     * Despite the constant name, the column written here is thumb_filename.
     */
    public static final String COL_THUMB_ATTR_GUID = "thumb_filename";
    public static final String COL_THUMB_TYPE = "thumb_type";
    //notes table column name

    public static final String COL_PARA = "para";
    public static final String COL_DELETED = "deleted";

    /**
     * This resolves to the same updated column as COL_UPDATED, so either constant selects the same
     * data.
     */
    public static final String COL_ATTR_CREATED = "updated";
    public static final Uri CONTENT_URI = Uri.parse("content://com.nearme.note/notes");
}
