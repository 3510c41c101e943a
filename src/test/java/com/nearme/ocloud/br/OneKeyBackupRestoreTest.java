/*
 * Runs one-key backup and restore end to end from the main screen under Robolectric, with eleven
 * items going to a local server and back to the device's local stores. start signs an account in,
 * binds the sync service, registers each item's content provider except an optional missing one,
 * and seeds each item with known data in providers, Settings.System and files. begin opens the
 * backup or restore page and confirms it. run also builds the progress screen and keeps running
 * started services until the shared WorkQueue singleton reports completion. Assertions then read
 * the per-item marks and hints from the progress list, the server's folder for the account and the
 * restored local data.
 */
package com.nearme.ocloud.br;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nearme.ocloud.activity.MainActivity;
import com.nearme.ocloud.br.manager.WorkQueue;
import com.nearme.priravel.R;
import com.nearme.priravel.RobolectricHost;
import com.nearme.priravel.br.helper.OneKeyProvider;
import com.nearme.priravel.ctx.PriraVelApplication;
import com.nearme.standin.ItemService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Properties;
import java.util.UUID;

/** One-key backup and restore from the main screen; the cloud is the stand-in server (bash stubs/server/start). */
@RunWith(RobolectricTestRunner.class)
public class OneKeyBackupRestoreTest {

    /**
     * A media row that the ringtone, notification and alarm settings all point to; start links it
     * to /data/media/ring.ogg.
     */
    private static final Uri RING = Uri.parse("content://media/internal/audio/media/1");

    private final Application app = RuntimeEnvironment.getApplication();

    private final ContentResolver resolver = app.getContentResolver();

    /**
     * A fresh token per test gives each test its own account, and so its own user folder, on the
     * server.
     */
    private final String token = UUID.randomUUID().toString();

    /** Signs in, installs the other apps' items with a provider each but the missing one, and makes the input. */
    private MainActivity start(String missing) throws Exception {
        RobolectricHost.account("alice", token);
        RobolectricHost.bindDataSync();
        RobolectricHost.itemServices();
        // Passing null as missing registers every provider, since no action equals null; passing
        // an action leaves only that item without its provider.
        for (String action : ItemService.PROVIDERS.keySet()) {
            if (!action.equals(missing)) {
                RobolectricHost.provider(ItemService.PROVIDERS.get(action).getAuthority());
            }
        }
        // These seeded values are the ones the restore test overwrites and then expects back after
        // restoring.
        resolver.insert(Uri.parse("content://sms"), row("body", "see you at 8"));
        resolver.insert(Uri.parse("content://com.nearme.note/notes"), row("content", "buy milk"));
        Settings.System.putString(resolver, "persist.sys.oppo.theme_uuid", "7");
        write("data/theme/7/theme.xml", "blue theme");
        // write creates the wallpaper file empty, and a 4 by 4 PNG is then written over it through
        // the returned File.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100,
                new FileOutputStream(write("data/system/users/0/wallpaper", "")));
        // The same launcher text goes into all three app-data folders.
        for (String dir : new String[] { "databases", "shared_prefs", "files" }) {
            write("/data/data/com.oppo.launcher/" + dir + "/launcher", "4 icons");
        }
        PriraVelApplication.mDataSyncService.setLockSettingDb(Arrays.asList("lock_pattern_autolock=1"));
        Settings.System.putString(resolver, "oppo_unlock_change_pkg", "com.example.lock");
        write("/data/media/ring.ogg", "ring");
        // The media row links RING to the file written just above, so the three sound settings
        // resolve to a real file.
        RobolectricHost.provider("media").insert(RING, row("_data", "/data/media/ring.ogg"));
        for (String kind : new String[] { Settings.System.RINGTONE, Settings.System.NOTIFICATION_SOUND,
                Settings.System.ALARM_ALERT }) {
            Settings.System.putString(resolver, kind, RING.toString());
        }
        write("/data/misc/wifi/wpa_supplicant.conf", "network={ssid=\"home\"}");
        // All seeding happens before launch, so the main screen starts with every item in its
        // known state.
        return (MainActivity) RobolectricHost.launch();
    }

    private static ContentValues row(String column, String value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        return values;
    }

    /**
     * Creates the parent folders first; relative paths such as data/theme resolve against the
     * working directory, and absolute ones from the root.
     */
    private static File write(String path, String text) throws Exception {
        Files.createDirectories(Paths.get(path).getParent());
        return Files.write(Paths.get(path), text.getBytes()).toFile();
    }

    /**
     * Opens the backup (0) or restore (1) page from the main screen, starts it with all items checked, confirms the
     * mobile-data dialog and runs the service that starts the queue.
     */
    private void begin(MainActivity main, int type) throws Exception {
        // Any type other than 0 opens the restore page.
        if (type == 0) {
            main.oneKeyBackup(null);
        } else {
            main.oneKeyRestore(null);
        }
        BackupRecoverActivity page = Robolectric.buildActivity(BackupRecoverActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Waits until the page has added item rows to ll_br before tapping the start button, so
        // the items are in place when the start is pressed.
        RobolectricHost.idleUntil(() -> ((ViewGroup) page.findViewById(R.id.ll_br)).getChildCount() > 0);
        page.findViewById(R.id.btn_br).performClick();
        // Taking the latest dialog relies on the start button having just shown the confirmation;
        // nal_button1 accepts it.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.nal_button1).performClick();
        // begin asks for no particular end state here and leaves the queue running; run waits on
        // the queue's completion instead.
        RobolectricHost.runStartedServices(() -> true);
    }

    /** Runs a backup (0) or restore (1) from the main screen until the queue completes; returns the progress screen. */
    private BackupRecoverProgressActivity run(MainActivity main, int type) throws Exception {
        // The progress screen's intent is read from the application's shadow, not from the page,
        // because that is where the started intent is recorded.
        begin(main, type);
        // not made visible: its list's smooth scroll would animate forever under the paused looper
        BackupRecoverProgressActivity progress = Robolectric.buildActivity(BackupRecoverProgressActivity.class,
                shadowOf(app).getNextStartedActivity()).create().start().resume().get();
        // WorkQueue is a singleton, so this waits on the same queue that the confirmed page
        // filled.
        RobolectricHost.runStartedServices(
                () -> WorkQueue.getInstance().getCurrentState() == WorkQueue.STATE_COMPLETED);
        return progress;
    }

    /** A success mark for each of the eleven items, but a failure mark at the position given (or none). */
    private static int[] marks(int failed) {
        // One entry per item on the progress list, in list order.
        int[] marks = new int[11];
        Arrays.fill(marks, R.drawable.sucessed);
        // With -1 every entry stays a success mark; marks(4) puts the failure mark at the fifth
        // entry.
        if (failed >= 0) {
            marks[failed] = R.drawable.failed;
        }
        return marks;
    }

    /** The marks the progress screen shows, one per item (the drawable's resource id, 0 for none). */
    private static int[] marks(BackupRecoverProgressActivity progress) {
        ListView list = progress.findViewById(R.id.lv_progress);
        // getView with a null convertView builds a fresh row for each position, so the marks can
        // be read even though the screen was never laid out.
        int[] marks = new int[list.getAdapter().getCount()];
        for (int i = 0; i < marks.length; i++) {
            ImageView mark = list.getAdapter().getView(i, null, list).findViewById(R.id.br_state);
            // A hidden mark counts as 0, so an item without a shown result differs from both
            // success and failure; getCreatedFromResId gives the drawable's resource id for
            // comparing with marks(int).
            marks[i] = mark.getVisibility() == View.VISIBLE ? shadowOf(mark.getDrawable()).getCreatedFromResId() : 0;
        }
        return marks;
    }

    /** The hint of the progress screen's first item. */
    private static String hint(BackupRecoverProgressActivity progress) {
        ListView list = progress.findViewById(R.id.lv_progress);
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.category_item_state)).getText()
                .toString();
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(Paths.get(path)));
    }

    private String query(String uri, String column) {
        // The cursor is closed by the try block; the result is null when there are no rows, and
        // otherwise only the first row's column is read.
        try (Cursor cursor = resolver.query(Uri.parse(uri), new String[] { column }, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @Test
    public void backupFromTheMainScreenLandsInTheCloud() throws Exception {
        BackupRecoverProgressActivity progress = run(start(null), 0);

        assertEquals("Completed", ((TextView) progress.findViewById(R.id.btn_ok)).getText().toString());
        assertArrayEquals(marks(-1), marks(progress));
        // The hint must begin with the word Backed up at and a yyyy-mm-dd date; the hint itself is
        // the failure message, so a mismatch shows the actual text.
        assertTrue(hint(progress), hint(progress).matches("Backed up at \\d{4}-\\d\\d-\\d\\d .*"));
        Properties server = new Properties();
        // state.properties maps "account.<token>" to the account's user folder, under which the
        // backup folders are listed.
        server.load(new FileReader("target/server-data/storage/state.properties"));
        String[] cloud = Paths.get("target/server-data/storage/users", server.getProperty("account." + token),
                "files/Backup").toFile().list();
        Arrays.sort(cloud);
        // Only these five items are expected as folders here; the message item is checked in the
        // local sync file on the next line.
        assertArrayEquals(new String[] { "launcher", "lockScreen", "ringtone", "theme", "wifi" }, cloud);
        assertTrue(read("/data/data/com.nearme.sync/ocloud/sms.json").contains("see you at 8"));
    }

    @Test
    public void restoreFromTheMainScreenBringsEachItemBack() throws Exception {
        MainActivity main = start(null);
        // A full backup runs first, and each item is then changed so that restore has something to
        // undo.
        run(main, 0);
        resolver.delete(Uri.parse("content://sms"), null, null);
        resolver.update(Uri.parse("content://com.nearme.note/notes"), row("content", "buy bread"), null, null);
        Settings.System.putString(resolver, "persist.sys.oppo.theme_uuid", "9");
        Files.delete(Paths.get("data/theme/7/theme.xml"));
        write("/data/data/com.oppo.launcher/databases/launcher", "0 icons");
        Settings.System.putString(resolver, "oppo_unlock_change_pkg", "com.example.other");
        Settings.System.putString(resolver, Settings.System.RINGTONE, "content://media/internal/audio/media/2");
        write("/data/misc/wifi/wpa_supplicant.conf", "network={ssid=\"cafe\"}");

        // The restore must bring back every value seeded in start, each checked below.
        BackupRecoverProgressActivity progress = run(main, 1);

        assertEquals("Completed", ((TextView) progress.findViewById(R.id.btn_ok)).getText().toString());
        assertArrayEquals(marks(-1), marks(progress));
        assertTrue(hint(progress), hint(progress).matches("Restored at \\d{4}-\\d\\d-\\d\\d .*"));
        assertEquals("see you at 8", query("content://sms", "body"));
        assertEquals("buy milk", query("content://com.nearme.note/notes", "content"));
        assertEquals("7", Settings.System.getString(resolver, "persist.sys.oppo.theme_uuid"));
        assertEquals("blue theme", read("data/theme/7/theme.xml"));
        // The wallpaper is never changed, so it is only checked to be present after the restore.
        assertNotNull(WallpaperManager.getInstance(app).getBitmap());
        assertEquals("4 icons", read("/data/data/com.oppo.launcher/databases/launcher"));
        assertEquals("com.example.lock", Settings.System.getString(resolver, "oppo_unlock_change_pkg"));
        assertEquals(RING.toString(), Settings.System.getString(resolver, Settings.System.RINGTONE));
        assertEquals("network={ssid=\"home\"}", read("/data/misc/wifi/wpa_supplicant.conf"));
    }

    @Test
    public void itemWithoutItsProviderFailsWhileTheOthersFinish() throws Exception {
        // The call log's provider is left out, so only that item can fail while the other ten must
        // still finish.
        BackupRecoverProgressActivity progress = run(start(OneKeyProvider.ACTION_CALLLOG), 0);

        assertEquals("Completed", ((TextView) progress.findViewById(R.id.btn_ok)).getText().toString());
        assertArrayEquals(marks(4), marks(progress)); // the call log
    }

    @Test
    public void secondStartWhileTheQueueRunsOpensTheProgressScreen() throws Exception {
        MainActivity main = start(null);
        // Only begin runs here, so the queue is still working when the second tap comes.
        begin(main, 0);

        // A second tap while the queue runs opens the progress screen instead of the item page.
        main.oneKeyBackup(null);
        assertEquals(BackupRecoverProgressActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Cancelling stops the singleton queue so that it doesn't keep running into the next test.
        WorkQueue.getInstance().cancel();
    }
}
