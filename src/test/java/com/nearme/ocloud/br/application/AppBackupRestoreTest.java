/*
 * Exercises app backup and restore from the main screen under Robolectric, against a local server.
 * start resets the cloud facade, signs a fresh account in on Wi-Fi with mounted external storage,
 * and installs three apps, each with a small state file and a 1 MiB cache file. backup walks the
 * app backup page, the choose screen and the progress screen, handing the choose screen's result
 * back by hand; restore goes through the restore choose screen to its progress screen. Tests poll
 * AppBackupManager's singleton state or a view's visibility until the asynchronous work ends, then
 * check the server's latest backup folder and the apps' files on disk.
 */
package com.nearme.ocloud.br.application;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.nearme.cs.CloudServiceFacade;
import com.nearme.ocloud.activity.MainActivity;
import com.nearme.ocloud.br.application.manager.AppBackupManager;
import com.nearme.priravel.R;
import com.nearme.priravel.RobolectricHost;
import com.nearme.priravel.br.application.AppChooseActivity;
import com.nearme.priravel.br.application.AppRestoreActivity;
import com.nearme.priravel.br.application.BackupProgressActivity;
import com.nearme.priravel.br.application.RestoreProgressActivity;
import com.nearme.priravel.br.application.modle.AppItemModle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

/** App backup and restore from the main screen; the cloud is the stand-in server (bash stubs/server/start). */
@RunWith(RobolectricTestRunner.class)
public class AppBackupRestoreTest {

    /**
     * Each app is installed with the last segment of its name as its label, so com.example.notes
     * appears as "notes", the name the failure list shows.
     */
    private static final String[] APPS = { "com.example.chess", "com.example.maps", "com.example.notes" };

    /**
     * A fresh token per test gives each test its own account and user folder on the server.
     */
    private final String token = UUID.randomUUID().toString();

    /**
     * Signs the last test's account out of the cloud storage (its late calls would hand this test its token), signs
     * in on Wi-Fi with an SD card, installs the three apps with a file of data each and opens the app.
     */
    private MainActivity start() throws Exception {
        CloudServiceFacade.reset();
        RobolectricHost.account("alice", token);
        RobolectricHost.bindDataSync();
        // Wi-Fi is on from the start; the last test switches it off and on again during a backup.
        RobolectricHost.wifi(true, false);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        for (String app : APPS) {
            Files.createDirectories(Paths.get("/data/data/" + app + "/files"));
            // The state file is what a restore must bring back byte for byte.
            Files.write(Paths.get("/data/data/" + app + "/files/state"), (app + " state").getBytes());
            // 1 << 20 is 1048576 bytes per app, so the three caches account for the 3.0MB total
            // the progress screen shows.
            Files.write(Paths.get("/data/data/" + app + "/files/cache"), new byte[1 << 20]);
            RobolectricHost.installApp(app, app.substring(app.lastIndexOf('.') + 1));
        }
        return (MainActivity) RobolectricHost.launch();
    }

    /** Opens the app backup screen from the main screen and waits for its list. */
    private AppBackupActivity open(MainActivity main) throws Exception {
        main.jumpToBackApk(null);
        AppBackupActivity page = Robolectric.buildActivity(AppBackupActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The adapter is set only once the app list has loaded, so waiting for it means the page
        // is ready.
        RobolectricHost.idleUntil(() -> ((ListView) page.findViewById(R.id.lv_app_items)).getAdapter() != null);
        return page;
    }

    /** Chooses the apps on the choose screen, starts their backup and returns the progress screen. */
    private BackupProgressActivity backup(MainActivity main, String... apksGone) throws Exception {
        AppBackupActivity page = open(main);
        page.jumpToAppChooseActivity(null);
        Intent intent = shadowOf(page).getNextStartedActivity();
        AppChooseActivity choose = Robolectric.buildActivity(AppChooseActivity.class, intent).setup().get();
        ListView list = choose.findViewById(R.id.lv_choose_app_items);
        RobolectricHost.idleUntil(() -> list.getAdapter() != null);
        // Other installed apps may be listed too, so only the rows of the three apps are clicked,
        // each by its position.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (Arrays.asList(APPS).contains(((AppItemModle) list.getAdapter().getItem(i)).packageName)) {
                list.performItemClick(null, i, i);
            }
        }
        choose.ok(null);
        // Deleting an apk after the choice but before the backup starts makes that app's upload
        // fail while the others go through.
        for (String app : apksGone) {
            Files.delete(Paths.get("/data/app/" + app + ".apk"));
        }
        // Robolectric doesn't deliver activity results on its own, so the choose screen's result
        // code and intent are handed to the page along with the request intent.
        shadowOf(page).receiveResult(intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        // After back, the page's next started intent is the progress screen's, from which that
        // screen is built.
        page.back(null);
        return Robolectric.buildActivity(BackupProgressActivity.class, shadowOf(page).getNextStartedActivity())
                .setup().get();
    }

    /** Backs up the three apps to the end and leaves the progress screen as the user does. */
    private void backupAll(MainActivity main) throws Exception {
        BackupProgressActivity progress = backup(main);
        // Waits until the manager reports state 20, the same value every backup test waits on
        // before checking the end of a backup.
        RobolectricHost.idleUntil(() -> AppBackupManager.getInstance().getCurrentState() == 20);
        // Leaving through completed, as the user does, lets the next open of the page see a
        // finished backup.
        progress.completed(null);
    }

    /** Opens the restore screen from the app backup screen and waits for its list of the backup's apps. */
    private AppRestoreActivity chooseRestore(MainActivity main) throws Exception {
        AppBackupActivity page = open(main);
        page.jumpToRestoreActivity(null);
        AppRestoreActivity choose = Robolectric.buildActivity(AppRestoreActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        ListView list = choose.findViewById(R.id.lv_choose_app_items);
        RobolectricHost.idleUntil(() -> list.getAdapter() != null);
        return choose;
    }

    /** Restores every app of the backup from the app backup screen; returns the progress screen. */
    private RestoreProgressActivity restore(MainActivity main) throws Exception {
        AppRestoreActivity choose = chooseRestore(main);
        // Restore runs with the default ticks, which the tests expect to cover all three apps.
        choose.restore(null);
        return Robolectric.buildActivity(RestoreProgressActivity.class, shadowOf(choose).getNextStartedActivity())
                .setup().get();
    }

    /** The account's folder of the last app backup in the stand-in cloud storage. */
    private File cloud() throws Exception {
        Properties server = new Properties();
        server.load(new FileReader("target/server-data/storage/state.properties"));
        // Backup/App holds one folder per backup, named by fixed-width date-time fields, so after
        // sorting by name the last is the newest; at least one backup must exist.
        File[] backups = Paths.get("target/server-data/storage/users", server.getProperty("account." + token),
                "files/Backup/App").toFile().listFiles();
        Arrays.sort(backups);
        return backups[backups.length - 1];
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(Paths.get(path)));
    }

    @Test
    public void backupOfThreeChosenAppsLandsInTheCloud() throws Exception {
        MainActivity main = start();
        BackupProgressActivity progress = backup(main);
        // The total is checked as soon as the screen is built, before the backup finishes.
        assertEquals("Total 3.0MB in 3 apps", ((TextView) progress.findViewById(R.id.tv_total_size)).getText()
                .toString());
        RobolectricHost.idleUntil(() -> AppBackupManager.getInstance().getCurrentState() == 20);

        assertEquals("Backup completed", ((TextView) progress.findViewById(R.id.tv_backup_completed)).getText()
                .toString());
        String[] cloud = cloud().list();
        Arrays.sort(cloud);
        // Each app leaves one apk and one tar in the backup folder.
        assertArrayEquals(new String[] { "com.example.chess.apk", "com.example.chess.tar", "com.example.maps.apk",
            "com.example.maps.tar", "com.example.notes.apk", "com.example.notes.tar" }, cloud);
        progress.completed(null);
        AppBackupActivity page = open(main);
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_record_area).getVisibility());
        // A folder name of six dash-separated fields of 4, 2, 2, 2, 2 and 2 characters becomes the
        // first three joined by dots, a space, then the last three joined by dots, which is the
        // time the page is expected to show.
        assertEquals("Backed up at " + cloud().getName().replaceFirst("(....)-(..)-(..)-(..)-(..)-(..)",
                "$1.$2.$3 $4.$5.$6"), ((TextView) page.findViewById(R.id.back_up_time)).getText().toString());
    }

    @Test
    public void restoreBringsBackAnUninstalledAppAndClearedData() throws Exception {
        MainActivity main = start();
        backupAll(main);
        // The first app is uninstalled and the second loses its state file, so restore must
        // reinstall one app and refill the other's data.
        RobolectricHost.uninstallApp(APPS[0]);
        Files.delete(Paths.get("/data/data/" + APPS[1] + "/files/state"));

        RestoreProgressActivity progress = restore(main);
        RobolectricHost.idleUntil(() -> progress.findViewById(R.id.ll_completed).getVisibility() == View.VISIBLE);

        assertEquals("Restored 3 of 3 apps", ((TextView) progress.findViewById(R.id.tv_progress)).getText().toString());
        // getApplicationInfo throws NameNotFoundException unless the uninstalled app came back.
        assertEquals(APPS[0], main.getPackageManager().getApplicationInfo(APPS[0], 0).packageName);
        for (String app : APPS) {
            assertEquals(app + " state", read("/data/data/" + app + "/files/state"));
        }
    }

    @Test
    public void restoreWithNothingTickedAsksForAppsAndTickingAllAgainRestoresThem() throws Exception {
        MainActivity main = start();
        backupAll(main);
        AppRestoreActivity choose = chooseRestore(main);
        CheckBox all = choose.findViewById(R.id.cb_select_all);
        // All apps start ticked, so this first click unticks every app, and the restore is then
        // refused with a toast.
        all.performClick();
        choose.restore(null);
        assertEquals("Choose the apps to restore", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.tv_msg_toast)).getText().toString());

        // The second click ticks every app again, and the started intent carries all three in
        // app_restore_items.
        all.performClick();
        choose.restore(null);
        Intent restore = shadowOf(choose).getNextStartedActivity();
        assertEquals(3, ((List<?>) restore.getSerializableExtra("app_restore_items")).size());
    }

    @Test
    public void appWhoseUploadFailsShowsInTheFailureListAndAFailedRestoreItemIsRetried() throws Exception {
        MainActivity main = start();
        // The third app's apk is deleted after the choice, so its upload fails and the other two
        // are backed up.
        BackupProgressActivity progress = backup(main, APPS[2]);
        RobolectricHost.idleUntil(() -> AppBackupManager.getInstance().getCurrentState() == 20);

        assertEquals("1 apps failed to back up", ((TextView) progress.findViewById(R.id.tv_failed)).getText()
                .toString());
        ListView failed = progress.findViewById(R.id.lv_back_failed_app);
        assertEquals("notes", ((TextView) failed.getAdapter().getView(0, null, failed).findViewById(R.id.app_name))
                .getText().toString());
        progress.completed(null);

        // The latest backup is the one just made; renaming the second app's apk to .away makes its
        // download fail during restore.
        File apk = new File(cloud(), APPS[1] + ".apk");
        File away = new File(apk.getPath() + ".away");
        Files.move(apk.toPath(), away.toPath());
        RestoreProgressActivity restore = restore(main);
        ListView list = restore.findViewById(R.id.app_restore_progress);
        RobolectricHost.idleUntil(() -> restore.findViewById(R.id.btn_completed).getVisibility() == View.VISIBLE);
        // Once the completed button shows, the first row is expected to report the failed
        // download.
        View item = list.getAdapter().getView(0, null, list);
        assertEquals("Download failed", ((TextView) item.findViewById(R.id.restore_text_state)).getText().toString());

        // With the apk back in place, retry reruns that row's item, and the second app's state
        // file must come back.
        Files.move(away.toPath(), apk.toPath());
        item.findViewById(R.id.btn_retry).performClick();
        RobolectricHost.idleUntil(() -> restore.findViewById(R.id.ll_completed).getVisibility() == View.VISIBLE);
        assertEquals(APPS[1] + " state", read("/data/data/" + APPS[1] + "/files/state"));
    }

    @Test
    public void wifiLossPausesTheBackupAndItsReturnResumesIt() throws Exception {
        BackupProgressActivity progress = backup(start());
        // The pause is checked straight after the Wi-Fi loss, with no idling, and the pause button
        // then reads Resume.
        RobolectricHost.wifi(false, true);
        assertEquals(AppBackupManager.STATE_PAUSE, AppBackupManager.getInstance().getCurrentState());
        assertEquals("Resume", ((TextView) progress.findViewById(R.id.btn_pause)).getText().toString());

        // When Wi-Fi returns, the paused backup resumes and runs on to the completed state.
        RobolectricHost.wifi(true, true);
        RobolectricHost.idleUntil(() -> AppBackupManager.getInstance().getCurrentState() == 20);
        assertEquals("Backup completed", ((TextView) progress.findViewById(R.id.tv_backup_completed)).getText()
                .toString());
    }
}
