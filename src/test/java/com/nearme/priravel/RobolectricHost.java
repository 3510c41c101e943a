package com.nearme.priravel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import com.baidu.pcs.BaiduPCSFileClient;
import com.nearme.ds.DataSyncService;
import com.nearme.priravel.ctx.PriraVelApplication;
import com.nearme.standin.FindPhoneService;
import com.nearme.standin.ItemService;
import com.nearme.standin.TableProvider;
import com.oppo.service.account.AccountAgent;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Comparator;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The host's part of a run, which Robolectric does not do itself: the outside apps and services the app uses. */
public final class RobolectricHost {

    private RobolectricHost() {
    }

    /**
     * Lets the app's bindService with action com.nearme.ds.fo reach the data-sync stand-in, and has the app bind it
     * again (its Application bound before the stand-in was there).
     */
    public static void bindDataSync() {
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.nearme.ds.fo"), new ComponentName("com.nearme.ds", DataSyncService.class.getName()),
                Robolectric.setupService(DataSyncService.class).onBind(null));
        PriraVelApplication.bindService();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Registers an empty stand-in table provider (another app's or the system's) under the authority. */
    public static TableProvider provider(String authority) {
        return Robolectric.setupContentProvider(TableProvider.class, authority);
    }

    /**
     * Installs the other apps' one-key backup services (packages com.nearme.sync and com.nearme.note) as the stand-in
     * ItemService, under their item actions and the action com.nearme.ocloud.FILTER that the backup page looks for.
     */
    public static void itemServices() {
        for (String action : ItemService.PROVIDERS.keySet()) {
            ComponentName name = new ComponentName(action.startsWith("com.nearme.note") ? "com.nearme.note"
                    : "com.nearme.sync", ItemService.class.getName());
            IntentFilter filter = new IntentFilter(action);
            filter.addAction("com.nearme.ocloud.FILTER");
            installService(name, filter);
        }
    }

    /** Installs another app's service so that its actions resolve to it (runStartedServices then runs it). */
    private static void installService(ComponentName name, IntentFilter filter) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addServiceIfNotPresent(name);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForService(name, filter);
    }

    /**
     * Installs the phone's account service (a system app, of the version the app asks for its login) and signs in, or
     * not. Robolectric starts each test's uptime clock anew but keeps static fields, as no phone does: the file client's
     * uptime of its last task removal is cleared, as in a new process, so that it does not drop this test's task lists.
     */
    public static void account(String name, String token) {
        try {
            Field removed = BaiduPCSFileClient.class.getDeclaredField("DELETE_TIME");
            removed.setAccessible(true);
            removed.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        PackageInfo info = new PackageInfo();
        info.packageName = "com.oppo.service.account";
        info.versionCode = 110;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        AccountAgent.setAccount(name, token);
    }

    /**
     * Runs each service the app started (found by its component or its action through the manifest, or the other apps'
     * stand-ins that itemServices installed), idling the main looper while the app's threads work, until done or 30
     * seconds have passed.
     */
    public static void runStartedServices(BooleanSupplier done) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + 30000;
        do {
            for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null;) {
                ResolveInfo own = app.getPackageManager().resolveService(intent, 0);
                if (own != null) { // bound services are listed too
                    Robolectric.buildService(Class.forName(own.serviceInfo.name).asSubclass(Service.class), intent)
                            .create().startCommand(0, 1);
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        } while (!done.getAsBoolean() && System.currentTimeMillis() < end);
    }

    /** Starts the activity that the launcher intent of the app resolves to. */
    public static Activity launch() throws ClassNotFoundException {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> main = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(main, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Runs the app's service of the given class, as the app (or an alarm it set) started it next, until the service
     * stops itself; intents listed before it (other services, and those the app bound, such as com.nearme.ds.fo,
     * which Robolectric lists with them) are passed over.
     */
    public static void runStartedService(Class<? extends Service> type) throws Exception {
        ComponentName name = new ComponentName(RuntimeEnvironment.getApplication(), type);
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!name.equals(intent.getComponent()));
        Service service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
        for (int i = 0; i < 200 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(50);
        }
    }

    /** Authorities of the other apps' and the system's providers that the health check reads and its fix writes. */
    private static final String[] CHECK_AUTHORITIES = { "com.oppo.findmyphone.provider.FindphoneProvider",
            "com.oppo.gallery3d.albumsprovider", ContactsContract.AUTHORITY, "sms", CallLog.AUTHORITY,
            "com.nearme.note", "com.oppo.provider.blacklist", "com.android.browser", MediaStore.AUTHORITY };

    /**
     * Registers an empty stand-in table provider under each authority that the health check reads, and installs the
     * find-phone app's service stand-in for its action, so that runStartedServices runs it.
     */
    public static void checkProviders() {
        for (String authority : CHECK_AUTHORITIES) {
            provider(authority);
        }
        installService(new ComponentName("com.oppo.findmyphone", FindPhoneService.class.getName()),
                new IntentFilter("com.oppo.findmyphone.service.BootOpenService"));
    }

    /**
     * Idles the main looper, its clock going on in steps of 100 ms (for the app's delayed posts), while the app's
     * threads work, until done or 30 seconds have passed.
     */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean()
                && System.currentTimeMillis() < end;) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * Robolectric refuses every service intent without component or package; the phone refuses them only for apps
     * that target Lollipop or later, and this app targets 19 (registered in robolectric.properties).
     */
    @Implements(className = "android.app.ContextImpl")
    public static class ImplicitServiceIntents extends ShadowContextImpl {
        @Override
        protected void validateServiceIntent(Intent service) {
            if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
                super.validateServiceIntent(service);
            }
        }
    }

    /**
     * The wallpaper service: Robolectric's own shadow of it names a class that SDK 35 lacks. This one keeps the
     * wallpaper that is set and hands it back (registered in robolectric.properties).
     */
    @Implements(WallpaperManager.class)
    public static class Wallpaper {
        private Bitmap bitmap;

        @Implementation
        protected void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Implementation
        protected Bitmap getBitmap() {
            return bitmap;
        }
    }

    /**
     * Installs an app of the run's input as the phone holds it: its APK file {@code /data/app/<package>.apk}, which
     * aapt builds from a manifest with the package and label, is parsed into Robolectric's package manager with the
     * data folder {@code /data/data/<package>} (that the input fills first), a launcher icon and its size info: the
     * APK's size as code, the data folder's as data.
     */
    public static void installApp(String packageName, String label) throws Exception {
        Path manifest = Files.createTempDirectory("apk").resolve("AndroidManifest.xml");
        Files.write(manifest, ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
                + packageName + "\"><application android:label=\"" + label + "\"/></manifest>").getBytes());
        File apk = new File("/data/app/" + packageName + ".apk");
        apk.getParentFile().mkdirs();
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.toString(), "-I",
                "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        if (aapt.waitFor() != 0) {
            throw new IOException("aapt failed for " + packageName);
        }
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apk.getPath(), 0);
        info.applicationInfo.dataDir = "/data/data/" + packageName;
        PackageStats stats = new PackageStats(packageName);
        stats.codeSize = apk.length();
        try (Stream<Path> paths = Files.walk(Paths.get(info.applicationInfo.dataDir))) {
            stats.dataSize = paths.mapToLong(p -> p.toFile().isFile() ? p.toFile().length() : 0).sum();
        }
        shadowOf(pm).installPackage(info);
        shadowOf(pm).addPackage(info, stats); // the installed package again, with its size info
        shadowOf(pm).setApplicationIcon(packageName, new BitmapDrawable(RuntimeEnvironment.getApplication()
                .getResources(), Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));
    }

    /** Uninstalls an app as the phone does: the package goes, with its data folder. */
    public static void uninstallApp(String packageName) throws IOException {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(packageName);
        try (Stream<Path> paths = Files.walk(Paths.get("/data/data/" + packageName))) {
            paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }

    /** Sets the phone's network: connected Wi-Fi, or none; with broadcast, tells the apps as the phone does. */
    public static void wifi(boolean on, boolean broadcast) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(on
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED) : null);
        if (broadcast) {
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
