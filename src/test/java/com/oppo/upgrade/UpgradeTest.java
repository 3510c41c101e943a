/*
 * Robolectric tests of the upgrade flow that TestActivity starts against the local server, which
 * answers from files under target/server-data/upgrade. setUp empties product folder 1000, installs
 * a fake package at version 1 whose APK holds OLD, and mounts external storage; serve then
 * publishes version 2 with NEW as the download. Each test builds an activity, uses await to wait
 * for the activity it starts, builds that activity and clicks the dialog's buttons.
 * assertInstalled checks the resulting install intent and that the file's bytes equal NEW. In
 * these tests an upgrade_flag of "0" leads to UpgradeDialog and "2" to ForceUpgradeDialog.
 */
package com.oppo.upgrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.nearme.priravel.R;
import com.nearme.priravel.promotion.activity.UpgradeActivity;
import com.nearme.pull.PullSupport;
import com.oppo.upgrade.activity.ForceUpgradeDialog;
import com.oppo.upgrade.activity.MaintainActivity;
import com.oppo.upgrade.activity.TestActivity;
import com.oppo.upgrade.activity.UpgradeDialog;
import com.oppo.upgrade.main.CheckUpgrade;
import com.oppo.upgrade.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * The upgrade check of TestActivity (package com.nearme.gamecenter, product 1000) against the stand-in server
 * (bash stubs/server/start), which answers from target/server-data/upgrade.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    /**
     * OLD is the content of the installed APK and NEW that of the served one; every install check
     * compares the file with NEW byte for byte, and the patch test diffs OLD against NEW.
     */
    private static final byte[] OLD = "old game center build 1, same start; shared middle part; end one".getBytes();
    private static final byte[] NEW = "new game center build 2, same start; shared middle part; end two, longer".getBytes();

    private final Application app = RuntimeEnvironment.getApplication();
    private final File server = new File("target/server-data/upgrade");
    /**
     * Folder "1000" matches the product code the checks send, both from setProductCode and from
     * the pushed message's appCode.
     */
    private final File product = new File(server, "1000");
    private File oldApk;

    @Before
    public void setUp() throws Exception {
        // Removes files left by earlier tests; a leftover MD5-named patch would otherwise turn a
        // later whole download into a patch. When the folder is absent, the loop gets an empty
        // array instead of calling listFiles on it.
        for (File f : product.exists() ? product.listFiles() : new File[0]) {
            f.delete();
        }
        // Without this, a maintenance message written by one test would redirect the next test's
        // check to MaintainActivity.
        new File(server, "maintain.txt").delete();
        product.mkdirs();
        oldApk = new File(app.getFilesDir(), "old.apk");
        Files.write(oldApk.toPath(), OLD);
        // Registering version 1 makes the served version_code=2 newer. sourceDir points at oldApk,
        // so the app reads OLD as the installed APK, and its MD5 names the patch file.
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.nearme.gamecenter";
        pi.versionCode = 1;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pi.packageName;
        pi.applicationInfo.sourceDir = oldApk.getPath();
        shadowOf(app.getPackageManager()).installPackage(pi);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Gives the external storage directory nonzero block counts, so free-space queries there
        // see room for the download.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
    }

    /**
     * The flag becomes upgrade_flag; every test writes both the properties file and new.apk, so
     * the whole APK is always available.
     */
    private void serve(String flag) throws Exception {
        Files.writeString(new File(product, "upgrade.properties").toPath(),
                "version_code=2\nversion_name=2.0\nupgrade_flag=" + flag + "\ncomment=Faster backups\n");
        Files.write(new File(product, "new.apk").toPath(), NEW);
    }

    /** A newer version: the notification and the upgrade dialog; "update now" downloads it and installs it. */
    @Test
    public void newVersionIsDownloadedWholeAndInstalled() throws Exception {
        serve("0");
        Dialog dialog = openUpgradeDialog();
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(CheckUpgrade.NOTIFY_UPGRADE);
        assertEquals("Version 2.0 is available", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Version: 2.0", text(dialog, R.id.upgrade_tv_version));
        // With no patch served, the size shown is the whole APK's length in bytes.
        assertEquals("Size: " + NEW.length + "B", text(dialog, R.id.upgrade_tv_size));
        assertEquals("Faster backups", text(dialog, R.id.upgrade_tv_hint));
        click(dialog, R.id.nal_button1);
        // A whole download is installed from the download path itself.
        assertInstalled(Util.getDownloadPath(app));
    }

    /** With a patch for the installed APK, the patch is downloaded and the new APK built from it. */
    @Test
    public void patchBuildsTheNewApk() throws Exception {
        serve("0");
        ByteArrayOutputStream patch = new ByteArrayOutputStream();
        io.sigpipe.jbsdiff.Diff.diff(OLD, NEW, patch);
        // The patch file's name is the MD5 of the installed APK, so the server can find a patch
        // for the exact build the phone has.
        Files.write(new File(product, CheckUpgrade.getMD5(oldApk) + ".patch").toPath(), patch.toByteArray());
        Dialog dialog = openUpgradeDialog();
        // When a patch is offered, the size shown is the patch's size, not NEW's.
        assertEquals("Size: " + patch.size() + "B", text(dialog, R.id.upgrade_tv_size));
        click(dialog, R.id.nal_button1);
        assertInstalled(Util.getNewApkFilePath(app));
        // After the new APK is built from the patch, the downloaded patch file is removed.
        assertFalse(new File(Util.getPatchFileDownloadPath(app)).exists());
    }

    /** A manual check with no newer version says so, and opens nothing. */
    @Test
    public void manualCheckWithoutNewerVersionSaysLatest() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CheckUpgrade check = new CheckUpgrade(activity, "com.nearme.gamecenter");
        check.setProductCode("1000");
        // setUp left product 1000 without upgrade.properties, so the server offers no newer
        // version.
        check.checkUpgrade(CheckUpgrade.CHECK_UPGRADE_MANUAL, "0", "testupgrade", null);
        assertEquals("This is already the latest version", await(ShadowToast::getTextOfLatestToast));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** A forced upgrade opens the forced dialog; declining it calls the caller's cancel callback. */
    @Test
    public void forcedUpgradeShowsForcedDialog() throws Exception {
        serve("2");
        Activity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        Intent intent = await(shadowOf(app)::getNextStartedActivity);
        assertEquals(ForceUpgradeDialog.class.getName(), intent.getComponent().getClassName());
        ForceUpgradeDialog forced = Robolectric.buildActivity(ForceUpgradeDialog.class, intent).setup().get();
        // Robolectric's showDialog calls only onCreateDialog(int), which this activity does not override: show
        // the dialog as Android's showDialog does, through onCreateDialog(int, Bundle)
        Dialog dialog = forced.onCreateDialog(1, null);
        dialog.show();
        assertEquals("Version: 2.0", text(dialog, R.id.upgrade_tv_version));
        // The second button declines; TestActivity finishing shows that the cancel callback passed
        // by the caller ran.
        click(dialog, R.id.nal_button2);
        assertTrue(test.isFinishing());
    }

    /** A server in maintenance opens MaintainActivity with the server's message. */
    @Test
    public void maintenanceOpensMaintainActivity() throws Exception {
        serve("0");
        Files.writeString(new File(server, "maintain.txt").toPath(), "Back at 6 pm");
        Robolectric.buildActivity(TestActivity.class).setup();
        Intent intent = await(shadowOf(app)::getNextStartedActivity);
        assertEquals(MaintainActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(MaintainActivity.class, intent).setup();
        assertEquals("Back at 6 pm", text(ShadowDialog.getLatestDialog(), R.id.upgrade_tv_maintain_msg));
    }

    /**
     * A pushed upgrade message checks from the application context: maintenance opens MaintainActivity, and then a
     * forced upgrade opens the forced dialog.
     */
    @Test
    public void upgradeMessageOpensMaintenanceAndForcedDialog() throws Exception {
        serve("2");
        Files.writeString(new File(server, "maintain.txt").toPath(), "Back at 6 pm");
        // Each pull uses its own message id after resetting the pull server. While maintain.txt
        // exists, maintenance is shown instead of the forced dialog, even though flag "2" is
        // served.
        Intent maintain = upgradeFromMessage(41);
        assertEquals(MaintainActivity.class.getName(), maintain.getComponent().getClassName());
        Robolectric.buildActivity(MaintainActivity.class, maintain).setup();
        assertEquals("Back at 6 pm", text(ShadowDialog.getLatestDialog(), R.id.upgrade_tv_maintain_msg));
        // Once the maintenance file is gone, the same served flag "2" leads to the forced dialog.
        new File(server, "maintain.txt").delete();
        assertEquals(ForceUpgradeDialog.class.getName(), upgradeFromMessage(42).getComponent().getClassName());
    }

    /** Pulls a type-2 message for product 1000, opens the activity it starts and returns what that starts. */
    private Intent upgradeFromMessage(int msgId) throws Exception {
        PullSupport.resetServer();
        // The window 00:00 to 23:59 covers nearly any time the test runs; the body names the same
        // product code 1000.
        PullSupport.putMessage(msgId, 3600000, PullSupport.msg("2", "00:00", "23:59",
                "{\"appCode\":\"1000\",\"appName\":\"Game center\"}"));
        PullSupport.startPull(app);
        // The pull starts UpgradeActivity; building it runs the check from the application
        // context, and the next started activity is its result.
        Robolectric.buildActivity(UpgradeActivity.class, await(shadowOf(app)::getNextStartedActivity)).setup();
        return await(shadowOf(app)::getNextStartedActivity);
    }

    /** A stale partial file makes a wrong MD5: the error dialog, and "retry" downloads anew. */
    @Test
    public void wrongMd5ShowsErrorAndRetryDownloadsAnew() throws Exception {
        serve("0");
        Dialog dialog = openUpgradeDialog();
        File file = new File(Util.getDownloadPath(app));
        file.getParentFile().mkdirs();
        // Bytes placed at the download path before the click are taken as a partial file; the
        // finished file then fails the MD5 check.
        Files.write(file.toPath(), "stale bytes of another build".getBytes());
        click(dialog, R.id.nal_button1);
        Dialog error = await(() -> text(ShadowDialog.getLatestDialog(), R.id.upgrade_tv_hint)
                .equals("The downloaded file is damaged") ? ShadowDialog.getLatestDialog() : null);
        // The damaged file is deleted, so "retry" starts from byte zero rather than resuming after
        // the stale bytes.
        assertFalse(file.exists());
        click(error, R.id.nal_button1);
        assertInstalled(file.getPath());
    }

    /** A broken download shows the failure; "resume" fetches the rest with Range and installs. */
    @Test
    public void failedDownloadResumes() throws Exception {
        serve("0");
        Dialog dialog = openUpgradeDialog();
        File served = new File(product, "new.apk");
        // Serving only the first 30 bytes makes the download end short, leaving exactly 30 bytes
        // on disk.
        Files.write(served.toPath(), Arrays.copyOf(NEW, 30));
        click(dialog, R.id.nal_button1);
        Dialog progress = await(() -> "Download failed".equals(text(ShadowDialog.getLatestDialog(),
                R.id.upgrade_tv_notice)) ? ShadowDialog.getLatestDialog() : null);
        File file = new File(Util.getDownloadPath(app));
        assertEquals(30, file.length());
        // Restoring the full file lets "resume" fetch bytes from offset 30 onward; the result must
        // still equal NEW.
        Files.write(served.toPath(), NEW);
        click(progress, R.id.nal_button1);
        assertInstalled(file.getPath());
    }

    private Dialog openUpgradeDialog() {
        Robolectric.buildActivity(TestActivity.class).setup();
        // TestActivity's check starts UpgradeDialog; building that activity shows the dialog,
        // which ShadowDialog then returns as the latest one.
        Intent intent = await(shadowOf(app)::getNextStartedActivity);
        assertEquals(UpgradeDialog.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(UpgradeDialog.class, intent).setup();
        return ShadowDialog.getLatestDialog();
    }

    private void assertInstalled(String path) throws Exception {
        // The install must be an ACTION_VIEW intent with the APK MIME type, and its data path must
        // be the file that was built or downloaded.
        Intent install = await(shadowOf(app)::getNextStartedActivity);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(path, install.getData().getPath());
        assertArrayEquals(NEW, Files.readAllBytes(new File(path).toPath()));
    }

    private static String text(Dialog dialog, int id) {
        // Returns "" when the dialog or view is missing, so the await lambdas can call equals
        // safely and return null to keep polling.
        TextView v = dialog == null ? null : (TextView) dialog.findViewById(id);
        return v == null ? "" : v.getText().toString();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    /** Runs the main looper while the app's tasks work, until the value is there. */
    private static <T> T await(Supplier<T> value) {
        // Up to 500 rounds of 20 ms each, about ten seconds of sleeping. Each round first runs the
        // work posted to the main looper, so results delivered from background tasks reach the UI
        // before the value is read.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            if (v != null) {
                return v;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // fail throws, so the return is never reached; the compiler still requires it.
        fail("timed out");
        return null;
    }
}
