/*
 * Constants naming the notes_attributes table, its columns, its content URI on the com.nearme.note
 * authority, and four integer state codes (0 to 3). The class holds only constants, so any query
 * or update must be built from these values by other code.
 */
package com.nearme.priravel.detection.note.table;

import android.net.Uri;

public class Attributes {
    //Defares the state of deleting logical.
    public static final int STATE_NEW = 0;//new item
    public static final int STATE_MODIFIED = 1;//modified
    public static final int STATE_DELETED = 2;//deleted
    public static final int STATE_UNCHANGE = 3;//didn't be modified

    public static final String TABLE_NAME = "notes_attributes";
    public static final String COL_NOTE_GUID = "note_guid";
    /**
     * The owner constant maps to the column named version, so code that uses it reads or writes
     * version.
     */
    public static final String COL_NOTE_ATTR_OWNER = "version";
    public static final String COL_TYPE = "type";
    public static final String COL_FILENAME = "filename";
    public static final String COL_STATE = "state";
    public static final String COL_ATTR_CREATED = "updated";
    public static final String COL_PARA = "para";

    public static final Uri CONTENT_URI =
            Uri.parse("content://com.nearme.note/notes_attributes");
}
