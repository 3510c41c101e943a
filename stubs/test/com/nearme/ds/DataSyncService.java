/*
 * Stand-in for the phone's data-sync service (app com.nearme.ds, bound with action com.nearme.ds.fo), which does for
 * the app what needs system rights. Here it does that work on this machine: copies folder contents, clears folders,
 * writes system settings, keeps the lock settings database it is given, reads and writes the Wi-Fi settings, sets
 * default ringtones, enables, disables and stops packages and installs APK files into Robolectric's package manager.
 */
package com.nearme.ds;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;

import com.nearme.ds.aidl.IDataSyncService;
import com.nearme.ds.aidl.IInstallApkCallBack;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

public class DataSyncService extends Service {

    private static final String[] WIFI_KEYS = { Settings.Global.WIFI_ON, Settings.Global.WIFI_SLEEP_POLICY,
            Settings.Global.WIFI_NETWORKS_AVAILABLE_NOTIFICATION_ON };

    private static List<String> sLockSettings = new ArrayList<String>();

    private final IDataSyncService.Stub mBinder = new IDataSyncService.Stub() {

        /** Copies what the folder src holds into the folder dst. */
        public boolean move(String src, String dst, boolean backup) {
            Path from = new File(src).toPath();
            Path to = new File(dst).toPath();
            try (Stream<Path> paths = Files.walk(from)) {
                for (Path p : (Iterable<Path>) paths::iterator) {
                    Path target = to.resolve(from.relativize(p).toString());
                    if (Files.isDirectory(p)) {
                        Files.createDirectories(target);
                    } else {
                        Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        public boolean backupSpecial(String kind, String src, String dst) {
            return move(src, dst, true);
        }

        public boolean enableApp(String pkg) {
            return setEnabled(pkg, PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
        }

        public boolean disableApp(String pkg) {
            return setEnabled(pkg, PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
        }

        public void forceStopPackage(String pkg) {
            ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).killBackgroundProcesses(pkg);
        }

        /** Deletes what the folder holds; -1 when it is no folder. */
        public int clearDir(String dir) {
            File[] files = new File(dir).listFiles();
            if (files == null) {
                return -1;
            }
            for (File f : files) {
                delete(f);
            }
            return 0;
        }

        public void writeSystemSettings(String key, String value) {
            Settings.System.putString(getContentResolver(), key, value);
        }

        public List<String> getLockSettingDb() {
            return sLockSettings;
        }

        public boolean setLockSettingDb(List<String> settings) {
            sLockSettings = new ArrayList<String>(settings);
            return true;
        }

        /** Wi-Fi on, sleep policy, network notification on, in that order. */
        public List<String> getWifiSettingData() {
            List<String> values = new ArrayList<String>();
            for (String key : WIFI_KEYS) {
                values.add(String.valueOf(Settings.Global.getInt(getContentResolver(), key, 0)));
            }
            return values;
        }

        public void setWifiData(int wifiOn, int sleepPolicy, int notificationOn) {
            int[] values = { wifiOn, sleepPolicy, notificationOn };
            for (int i = 0; i < values.length; i++) {
                Settings.Global.putInt(getContentResolver(), WIFI_KEYS[i], values[i]);
            }
        }

        public boolean setActualDefaultRingtoneUri(int type, String uri) {
            RingtoneManager.setActualDefaultRingtoneUri(DataSyncService.this, type, Uri.parse(uri));
            return true;
        }

        /** Calls back with the package manager's install code: 1 installed, -2 not an APK, -4 no room to copy it. */
        public void installApk(String apkPath, IInstallApkCallBack callBack) throws RemoteException {
            PackageInfo info = getPackageManager().getPackageArchiveInfo(apkPath, 0);
            if (info == null) {
                callBack.installCompleted(apkPath, null, -2);
                return;
            }
            // as the phone does: the APK is kept under /data/app, the app's data folder is /data/data/<package>
            File apk = new File("/data/app/" + info.packageName + ".apk");
            try {
                apk.getParentFile().mkdirs();
                Files.copy(new File(apkPath).toPath(), apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                callBack.installCompleted(apkPath, null, -4);
                return;
            }
            info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk.getPath();
            info.applicationInfo.dataDir = "/data/data/" + info.packageName;
            shadowOf(getPackageManager()).installPackage(info);
            callBack.installCompleted(apkPath, info.packageName, 1);
        }
    };

    private boolean setEnabled(String pkg, int state) {
        try {
            getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        getPackageManager().setApplicationEnabledSetting(pkg, state, 0);
        return true;
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            Arrays.stream(children).forEach(DataSyncService::delete);
        }
        f.delete();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
