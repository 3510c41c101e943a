/*
 * Checks the rows a freshly created database seeds into the backup_restore table. It reads the
 * action and state columns ordered by KEY_ID, then walks OneKeyProvider.getActions() category by
 * category with a shared row counter. Each row must match the next action in that flattened order
 * and start in STATE_INITIAL.
 */
package com.nearme.priravel.db;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nearme.priravel.br.helper.OneKeyProvider;
import com.nearme.priravel.db.table.BackupRestoreTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBOpenHelperTest {

    /** One-key backup and restore find one row per item action, each starting in the initial state. */
    @Test
    public void newDatabaseHoldsOneInitialRowPerOneKeyAction() {
        DBOpenHelper helper = new DBOpenHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor c = db.query(BackupRestoreTable.DATABASE_TABLE_NAME,
                new String[] { BackupRestoreTable.COLUMN_ACTION, BackupRestoreTable.COLUMN_STATE },
                null, null, null, null, BackupRestoreTable.KEY_ID);
        int row = 0;
        for (java.util.List<String> category : OneKeyProvider.getActions()) {
            for (String action : category) {
                // Rows are compared by position, so the seeding order must follow getActions()
                // exactly, category by category.
                c.moveToPosition(row++);
                assertEquals(action, c.getString(0));
                assertEquals(BackupRestoreTable.STATE_INITIAL, c.getInt(1));
            }
        }
        // After the walk, row equals the number of actions, so this rejects extra rows the loops
        // did not visit.
        assertEquals(row, c.getCount());
        c.close();
        helper.close();
    }
}
