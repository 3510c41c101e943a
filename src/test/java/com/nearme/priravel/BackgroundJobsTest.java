/*
 * Drives the app's background paths as outside senders would: the logout broadcast, the find-phone
 * and reminder services, and the uncaught-exception handler. Each test starts the component
 * through the Application, waits with RobolectricHost until the work is done, and then checks
 * shared preferences, provider rows, notifications, alarms or process state.
 */
package com.nearme.priravel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Process;

import com.nearme.ocloud.br.manager.WorkQueue;
import com.nearme.ocloud.util.PrefUtil;
import com.nearme.priravel.br.helper.OneKeyProvider;
import com.nearme.priravel.br.service.BackupRestoreService;
import com.nearme.priravel.db.table.BackupRestoreTable;
import com.nearme.priravel.service.FindphoneService;
import com.nearme.priravel.service.NotificationLanucherService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowProcess;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

/** Logout, the app's services and its crash handler, as the system and other apps start them. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Needs the stand-in server (the signed-in main screen asks it for the storage offer). */
    @Test
    public void logoutClearsTheAccountAndTheBackupState() throws Exception {
        // A random token for each run, so a state the server kept from an earlier run does not
        // carry over.
        RobolectricHost.account("alice", UUID.randomUUID().toString());
        RobolectricHost.bindDataSync();
        // The data-sync service must be bound before launch, because the signed-in main screen is
        // what gets opened.
        RobolectricHost.launch();
        // The preferences and rows get values other than their reset values, so that the reset
        // after logout can be seen.
        PrefUtil.setLongData("p_app_back_stamp", 1000L);
        // 5L << 30 is 5,368,709,120, which is 5 GiB. The shift is done on a long because an int
        // could not hold it.
        PrefUtil.setLongData("p_baidu_total_space", 5L << 30);
        ContentValues done = new ContentValues();
        done.put("state", BackupRestoreTable.STATE_SUCESSED);
        done.put("last_backup_time", 1000L);
        // A null selection updates every backup/restore row.
        app.getContentResolver().update(BackupRestoreTable.CONTENT_URI_BR, done, null, null);

        app.sendBroadcast(new Intent("com.oppo.usercenter.intent.logout"));
        // Logout finishes on the app's own threads, so the test waits for both the storage figure
        // (-1) and the cleared token before it checks anything.
        RobolectricHost.idleUntil(() -> PrefUtil.getLongData("p_baidu_total_space", 0) == -1
                && app.getSharedPreferences("global", 0).getString("account_token", null) == null);

        assertEquals(-1, PrefUtil.getLongData("p_app_back_stamp", 0));
        assertFalse(PrefUtil.getBooleanData("p_has_set_ssoid", true));
        try (Cursor rows = app.getContentResolver().query(BackupRestoreTable.CONTENT_URI_BR,
                new String[] { "state", "last_backup_time" }, null, null, null)) {
            // Requires at least one row, so that the checks in the loop cannot pass on an empty
            // table.
            assertTrue(rows.getCount() > 0);
            while (rows.moveToNext()) {
                // After logout every row must be back to state -1 and a last backup time of 0.
                assertEquals(-1, rows.getInt(0));
                assertEquals(0, rows.getLong(1));
            }
        }
    }

    /** The find-phone app tells the app whether find-phone is on. */
    @Test
    public void findPhoneServiceKeepsTheFindPhoneState() throws Exception {
        // The extra true must be stored as 1 in p_findphone_is_open. The -1 default shows when
        // nothing was written at all.
        app.startService(new Intent(app, FindphoneService.class).putExtra("isFindphoneOpened", true));
        // Skips the other started or bound intents until it reaches FindphoneService, then waits
        // up to 10 seconds (200 × 50 ms) for the service to stop itself.
        RobolectricHost.runStartedService(FindphoneService.class);
        assertEquals(1, PrefUtil.getIntData("p_findphone_is_open", -1));
    }

    /** Before the first health check the reminder shows its notification and comes again in two weeks. */
    @Test
    public void reminderServiceNotifiesAndPlansTheNextReminder() throws Exception {
        app.startService(new Intent(app, NotificationLanucherService.class));
        // A done condition that is always true means one pass: the started services are run, the
        // main looper idles once, and the wait ends.
        RobolectricHost.runStartedServices(() -> true);

        Notification shown = shadowOf((NotificationManager) app.getSystemService(app.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals(app.getString(R.string.priravel_notification),
                shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        ShadowAlarmManager.ScheduledAlarm next = shadowOf((AlarmManager) app.getSystemService(app.ALARM_SERVICE))
                .getNextScheduledAlarm();
        // Fourteen days is 1,209,600,000 ms. Up to 60,000 ms of slack is allowed for the time
        // between scheduling the alarm and this check.
        assertEquals(14 * AlarmManager.INTERVAL_DAY, next.getTriggerAtMs() - System.currentTimeMillis(), 60000);
        // The next alarm's PendingIntent must start the same reminder service again.
        assertEquals(NotificationLanucherService.class.getName(),
                shadowOf(next.operation).getSavedIntent().getComponent().getClassName());
    }

    /**
     * An uncaught exception in any of the app's threads, through the handler the Application installed, cancels the
     * running backup, then kills the process and exits with 10 (the exit is refused here so that the test JVM lives).
     */
    @Test
    public void crashCancelsTheBackupAndEndsTheProcess() throws Exception {
        // Starts a real backup run of type 0 with the Wi-Fi action, so that the crash has a
        // running backup to cancel.
        Service backup = Robolectric.buildService(BackupRestoreService.class, new Intent(app, BackupRestoreService.class)
                .putExtra("type", 0).putStringArrayListExtra("actions",
                        new ArrayList<String>(Arrays.asList(OneKeyProvider.ACTION_WIFI))))
                .create().startCommand(0, 1).get();
        // -1 marks that System.exit was never called.
        int[] exit = { -1 };
        // Allows every permission except exiting. It records the status and throws, so the test
        // JVM stays up while the handler still reaches its exit call.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // This thread has no handler of its own, so the exception goes to the default handler
            // that the Application installed.
            Thread crash = new Thread(() -> {
                throw new IllegalStateException("crash");
            });
            crash.start();
            // The handler runs on the crashing thread before that thread ends, so after join the
            // handler's work is done.
            crash.join();
        } finally {
            // Removed in finally, so that later tests and the JVM itself can exit normally.
            System.setSecurityManager(null);
        }
        assertEquals(10, exit[0]);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // The work queue is back at its initial state, and the backup service has stopped itself.
        assertEquals(WorkQueue.STATE_INITIAL, WorkQueue.getInstance().getCurrentState());
        assertTrue(shadowOf(backup).isStoppedBySelf());
    }
}
