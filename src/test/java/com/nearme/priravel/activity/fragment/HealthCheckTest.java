/*
 * Drives the main screen's health check end to end and checks its score, the result screen's texts
 * and the one-key fix. Each test first sets up the device through RobolectricHost,
 * content-provider rows, preference stamps and per-item backup times. It may also write the
 * account's records into the server's data folder. It then runs MainActivity.detect and opens the
 * result screen from the intent the check starts. The helper start() gives a baseline where
 * everything is backed up at NOW and only two switches are off, so each test's later inserts are
 * the only changes the check can find.
 */
package com.nearme.priravel.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.nearme.ocloud.activity.DetectionCompleteActivity;
import com.nearme.ocloud.activity.MainActivity;
import com.nearme.ocloud.br.dboperation.BackupRestoreDBHelper;
import com.nearme.ocloud.detection.sms.util.Utilities;
import com.nearme.ocloud.util.PrefUtil;
import com.nearme.priravel.R;
import com.nearme.priravel.RobolectricHost;
import com.nearme.priravel.br.helper.OneKeyProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/** The health check and its one-key fix from the main screen; needs the stand-in server (bash stubs/server/start). */
@RunWith(RobolectricTestRunner.class)
public class HealthCheckTest {

    /**
     * Taken once when the class initializes, so every row, hash and stamp a test builds from it
     * carries the same instant. Equality matches such as the SMS hash and the already-uploaded
     * photo depend on that.
     */
    private static final long NOW = System.currentTimeMillis();
    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000. The long literal keeps the product
     * in long arithmetic.
     */
    private static final long DAY = 24L * 3600 * 1000;
    /**
     * The one-key items that start() marks as backed up at NOW; the tests move single entries back
     * in time to make them stale.
     */
    private static final String[] SYSTEM_ITEMS = { OneKeyProvider.ACTION_THEME, OneKeyProvider.ACTION_LAUNCHER,
            OneKeyProvider.ACTION_LOCKSCREEN, OneKeyProvider.ACTION_RINGTONE, OneKeyProvider.ACTION_WIFI };

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A fresh random token per test instance, so each test's server records sit in their own
     * folder under target/server-data/check.
     */
    private final String token = UUID.randomUUID().toString();

    /** Inserts a row into a stand-in provider: column, value, ... (text where the app compares with text). */
    private void insert(String uri, Object... row) {
        // The varargs must come in name/value pairs, so an odd count fails on row[i + 1]; String
        // values stay text and every other value must be a Number, stored as a long.
        ContentValues values = new ContentValues();
        for (int i = 0; i < row.length; i += 2) {
            if (row[i + 1] instanceof String) {
                values.put((String) row[i], (String) row[i + 1]);
            } else {
                values.put((String) row[i], ((Number) row[i + 1]).longValue());
            }
        }
        // The row goes through the app's ContentResolver, so the code under test reads it from the
        // same URI.
        app.getContentResolver().insert(Uri.parse(uri), values);
    }

    /**
     * Sets only last_backup_time on the action's backup_restore row, which is how the check
     * decides whether an item is recently backed up.
     */
    private void backedUp(String action, long time) {
        ContentValues values = new ContentValues();
        values.put("last_backup_time", time);
        BackupRestoreDBHelper.update(app, values, action);
    }

    /** The account's backed-up records of a kind on the stand-in check server. */
    private void serverHas(String kind, String... lines) throws Exception {
        // Writes one file per kind at check/<token>/<kind>, one record per line; a repeated call
        // for the same kind overwrites the earlier records.
        Path dir = Files.createDirectories(Paths.get("target/server-data/check", token));
        Files.write(dir.resolve(kind), String.join("\n", lines).getBytes());
    }

    /** Signed in, all backed up now and nothing changed, but find-phone and the photo upload switched off. */
    private MainActivity start() throws Exception {
        // The account has to be set before the sync binding, the provider setup and the launch, so
        // the main screen starts signed in.
        RobolectricHost.account("alice", token);
        RobolectricHost.bindDataSync();
        RobolectricHost.checkProviders();
        // A value of 0 in these two rows is what makes the check report find-phone and photo auto
        // upload as off.
        insert("content://com.oppo.findmyphone.provider.FindphoneProvider/findphone_state", "findphone_state", 0);
        insert("content://com.oppo.gallery3d.albumsprovider/autoupload", "autoupload", 0);
        // Stamping the app backup and every system item at NOW keeps any of them from showing as
        // stale unless a test moves it back.
        PrefUtil.setLongData("p_app_back_stamp", NOW);
        for (String action : SYSTEM_ITEMS) {
            backedUp(action, NOW);
        }
        return (MainActivity) RobolectricHost.launch();
    }

    /** Runs the check from the main screen and opens the result screen it starts. */
    private static DetectionCompleteActivity check(MainActivity main) throws Exception {
        // The view argument is not needed to start the check. The result screen is started
        // asynchronously, so the helper idles until an activity start is pending.
        main.detect(null);
        RobolectricHost.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the pending intent, and setup() then runs the result
        // screen through create, start and resume with exactly that intent.
        Intent result = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(DetectionCompleteActivity.class, result).setup().get();
    }

    /**
     * Collects the text of every TextView under the view in depth-first, parent-first order,
     * appending into and returning the same list. The ViewGroup test inside the loop condition
     * ends the loop at once for leaves.
     */
    private static List<String> texts(View view, List<String> into) {
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }

    @Test
    public void checkOfAPhoneWithChangesGivesItsScoreAndGroups() throws Exception {
        MainActivity main = start();
        String contacts = "content://com.android.contacts/raw_contacts";
        insert(contacts, "account_type", "com.oppo.contacts.device", "deleted", 0, "dirty", 1);
        insert(contacts, "account_type", "com.oppo.contacts.device", "deleted", 0, "dirty", 0);
        // The addresses run 13800000000 to 13800000002, with dates NOW, NOW-1 and NOW-2.
        for (int i = 0; i < 3; i++) { // the server lacks two of them
            insert("content://sms", "address", "1380000000" + i, "date", NOW - i, "type", "1");
        }
        // The hash is built from the first message's address and date joined by '#', so the server
        // holds only i = 0 and two of the three show as not backed up.
        serverHas("sms", Utilities.getMD5(("13800000000#" + NOW).getBytes()));
        // Two numbers locally against one on the server, so the blacklist counts as changed.
        insert("content://com.oppo.provider.blacklist/blacklist", "number", "110");
        insert("content://com.oppo.provider.blacklist/blacklist", "number", "120");
        serverHas("blacklist", "110");
        insert("content://com.android.browser/bookmarks", "title", "news", "url", "http://news.example/",
                "deleted", 0, "version", 1, "folder", "0");
        // Photos dated NOW, NOW-1 and NOW-2. The uploaded record below matches only NOW, which
        // leaves the 2 new photos the result screen lists.
        for (int i = 0; i < 3; i++) { // one of them uploaded
            insert("content://media/external/images/media", "datetaken", NOW - i);
        }
        insert("content://com.oppo.gallery3d.albumsprovider/alreadyupload", "datetaken", NOW);
        // Forty days back passes the one-month limit for apps; the theme's 20 days below passes
        // only the two-week limit.
        PrefUtil.setLongData("p_app_back_stamp", NOW - 40 * DAY);
        backedUp(OneKeyProvider.ACTION_THEME, NOW - 20 * DAY);

        DetectionCompleteActivity result = check(main);
        // find-phone 5, photo switch 5, photos 2, contacts 10, SMS 1, apps 10, blacklist 2, bookmarks 2, theme 2
        assertEquals("61", ((TextView) result.findViewById(R.id.tv_score)).getText().toString());
        // The groups and their lines are matched anywhere under the container, so the test does
        // not fix their order.
        List<String> shown = texts(result.findViewById(R.id.ll_container), new ArrayList<String>());
        for (String text : new String[] { "2 switches are off", "Find my phone is off", "Photo auto upload is off",
                "5 items need a backup", "1 contacts changed since the last backup", "2 messages not backed up",
                "Blacklist changed since the last backup", "Bookmarks changed since the last backup",
                "Theme not backed up for over two weeks", "2 new photos not uploaded",
                "Apps not backed up for over a month" }) {
            assertTrue(text + " in " + shown, shown.contains(text));
        }
        assertEquals("Fix now (6)", ((TextView) result.findViewById(R.id.btn_fd)).getText().toString());
    }

    @Test
    public void oneKeyFixMendsTheChosenItemsAndRaisesTheScore() throws Exception {
        // A Wi-Fi config file and WIFI_ON = 1 give the Wi-Fi backup something to archive. The
        // Wi-Fi item is also set to a backup 40 days old, so the fix includes it.
        Files.createDirectories(Paths.get("/data/misc/wifi"));
        Files.write(Paths.get("/data/misc/wifi/wpa_supplicant.conf"), "network={ssid=\"home\"}".getBytes());
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.WIFI_ON, 1);
        RobolectricHost.wifi(true, false);
        MainActivity main = start();
        // Registered after launch so the per-item backup services can run when the fix starts
        // them.
        RobolectricHost.itemServices();
        insert("content://com.android.contacts/raw_contacts", "account_type", "com.oppo.contacts.device", "deleted", 0,
                "dirty", 1);
        insert("content://sms", "address", "13800000000", "date", NOW, "type", "1");
        insert("content://com.nearme.note/notes", "deleted", 1);
        insert("content://com.nearme.note/notes_attributes", "state", 1);
        insert("content://com.oppo.provider.blacklist/blacklist", "number", "110");
        insert("content://call_log/calls", "number", "10086", "date", NOW);
        insert("content://com.android.browser/bookmarks", "title", "news", "url", "http://news.example/",
                "deleted", 0, "version", 1, "folder", "0");
        backedUp(OneKeyProvider.ACTION_WIFI, NOW - 40 * DAY);

        DetectionCompleteActivity result = check(main);
        assertEquals("61", ((TextView) result.findViewById(R.id.tv_score)).getText().toString());
        // The fix runs on started services, so after posting the click the test runs them until
        // the cancel button's label reads "Completed".
        result.findViewById(R.id.btn_fd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView button = (TextView) result.findViewById(R.id.btn_cancel);
        RobolectricHost.runStartedServices(() -> "Completed".equals(button.getText().toString()));

        // After the fix the stored score is 100, and each of the 9 rows in the detection list
        // reads 100%.
        assertEquals(100, PrefUtil.getIntData("p_last_score", -1));
        ListView items = (ListView) result.findViewById(R.id.lv_detection);
        assertEquals(9, items.getAdapter().getCount());
        for (int i = 0; i < 9; i++) {
            View item = items.getAdapter().getView(i, null, items);
            assertEquals("100%", ((TextView) item.findViewById(R.id.tv_percent)).getText().toString());
        }
        // Each cursor counts rows whose value became 1, so a count of 1 shows the fix switched
        // find-phone and photo upload back on.
        Cursor state = app.getContentResolver().query(
                Uri.parse("content://com.oppo.findmyphone.provider.FindphoneProvider/findphone_state"), null,
                "findphone_state = 1", null, null);
        Cursor upload = app.getContentResolver().query(Uri.parse("content://com.oppo.gallery3d.albumsprovider/autoupload"),
                null, "autoupload = 1", null, null);
        assertEquals(1, state.getCount());
        assertEquals(1, upload.getCount());
        // State 2 is the state the Wi-Fi backup test in BackupRestoreServiceTest expects after a
        // successful upload; contacts must reach it too.
        assertEquals(2, BackupRestoreDBHelper.readSingleRow(app, OneKeyProvider.ACTION_WIFI).getState());
        assertEquals(2, BackupRestoreDBHelper.readSingleRow(app, "com.nearme.sync.contacts.OCLOUDSERVICE").getState());
        // the next check finds nothing changed: the backups marked the rows synced and reached the server's records
        PrefUtil.setIntData("p_last_score", -1);
        main.detect(null);
        RobolectricHost.idleUntil(() -> PrefUtil.getIntData("p_last_score", -1) != -1);
        assertEquals(100, PrefUtil.getIntData("p_last_score", -1));
    }

    @Test
    public void withoutNetworkTheFailedItemsShowAndRedetectionRunsTheCheckAgain() throws Exception {
        // With the network off the check cannot query the server, so all items but the two local
        // switches are scored as lost and the score is 0.
        RobolectricHost.wifi(false, false);
        MainActivity main = start();
        DetectionCompleteActivity result = check(main);
        // only the two switches are checked; each other item counts as lost
        assertEquals("0", ((TextView) result.findViewById(R.id.tv_score)).getText().toString());
        List<String> shown = texts(result.findViewById(R.id.ll_container), new ArrayList<String>());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Not checked: no network", "Contacts", "Wi-Fi")));

        RobolectricHost.wifi(true, false);
        View again = null;
        // Scans every touchable view and keeps the last one labelled "Check again"; if none
        // matches, again stays null and the click below throws.
        for (View v : result.findViewById(R.id.ll_container).getTouchables()) {
            again = v instanceof TextView && "Check again".equals(((TextView) v).getText().toString()) ? v : again;
        }
        again.performClick();
        // Check again first closes the result screen; the new check starts only when the main
        // screen resumes.
        assertTrue(result.isFinishing());
        PrefUtil.setBooleanData("p_can_active_baidu", false); // the new account's storage offer would take the screen
        // onResume is not public, so it is called through reflection to imitate returning to the
        // main screen.
        ReflectionHelpers.callInstanceMethod(main, "onResume"); // back on the main screen
        // The second result screen is started on the application rather than on main, so the wait
        // looks at the application's started activities.
        RobolectricHost.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent second = shadowOf(app).getNextStartedActivity();
        // The score travels to the result screen as the detection_score extra; with the network
        // back the second check reports 90.
        assertEquals(90, second.getIntExtra("detection_score", -1));
        result = Robolectric.buildActivity(DetectionCompleteActivity.class, second).setup().get();
        shown = texts(result.findViewById(R.id.ll_container), new ArrayList<String>());
        assertFalse(shown.toString(), shown.contains("Not checked: no network"));
    }

    @Test
    public void signedOutTheCheckAsksForTheLogin() throws Exception {
        // With no account the check does not run; detect instead starts an intent for the account
        // service's package.
        RobolectricHost.account(null, null);
        MainActivity main = (MainActivity) RobolectricHost.launch();
        main.detect(null);
        assertEquals("com.oppo.service.account", shadowOf(main).getNextStartedActivity().getPackage());
    }

    @Test
    public void cancelReturnsToTheJumpFragment() throws Exception {
        MainActivity main = start();
        main.detect(null);
        // Idling lets the check screen replace the main fragment before its cancel button is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.btn_cancel).performClick();
        // Cancel asks for confirmation in a dialog, and button1 confirms it; only then does the
        // container switch back to JumpFragment.
        ShadowDialog.getLatestDialog().findViewById(R.id.nal_button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container)
                instanceof JumpFragment);
    }
}
