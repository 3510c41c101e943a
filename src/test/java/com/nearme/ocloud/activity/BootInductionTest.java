/*
 * Runs the first-boot page's Next button against in-process providers and services and checks its
 * three effects: find-phone turned on, the backed-up contact restored, and the next boot page
 * started while this one finishes.
 */
package com.nearme.ocloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.nearme.ocloud.br.manager.WorkQueue;
import com.nearme.priravel.R;
import com.nearme.priravel.RobolectricHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

/** The first-boot page, as the boot wizard shows it. */
@RunWith(RobolectricTestRunner.class)
public class BootInductionTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private String query(String uri, String column) {
        try (Cursor cursor = app.getContentResolver().query(Uri.parse(uri), new String[] { column }, null, null,
                null)) {
            // Null when the query has no rows; the cursor is closed either way.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /** Next with both boxes checked turns find-phone on, brings the contacts kept in the cloud back, goes on. */
    @Test
    public void nextTurnsFindPhoneOnAndRestoresTheContacts() throws Exception {
        RobolectricHost.checkProviders();
        RobolectricHost.itemServices();
        Path kept = Paths.get("/data/data/com.nearme.sync/ocloud/com.android.contacts_raw_contacts.json");
        Files.createDirectories(kept.getParent());
        // One raw contact in the backup file; the restore has to bring that name into the contacts
        // provider.
        Files.write(kept, "[{\"display_name\":\"Bob\"}]".getBytes());
        BootInductionActivity page = Robolectric.setupActivity(BootInductionActivity.class);

        page.findViewById(R.id.btn_next_step).performClick();
        // Runs the work the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Keeps running started services until the work queue reports completion and a contact row
        // has appeared.
        RobolectricHost.runStartedServices(() -> WorkQueue.getInstance().getCurrentState() == WorkQueue.STATE_COMPLETED
                && query("content://com.android.contacts/raw_contacts", "display_name") != null);

        // Read back as text, so the stored 1 compares as "1".
        assertEquals("1", query("content://com.oppo.findmyphone.provider.FindphoneProvider/findphone_state",
                "findphone_state"));
        assertEquals("Bob", query("content://com.android.contacts/raw_contacts", "display_name"));
        // The consumed next activity is the boot wizard's completion page.
        assertEquals("com.oppo.bootreg.CompletePage", shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(page.isFinishing());
    }
}
