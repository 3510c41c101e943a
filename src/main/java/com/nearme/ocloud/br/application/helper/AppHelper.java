/*
 * Lists installed user apps, measures each one's storage use, and packs an app's private data into
 * a tar archive or unpacks it back. Size lookup blocks the caller on the shared lock until a size
 * callback answers, so getAppListItems waits once per app. Export and restore both stage data in a
 * temp folder beside the files directory, named after the package. Both rely on the bound data
 * sync service to move files into or out of the app's data directory. When that service is missing
 * or fails remotely, they ask the application to bind it again and report failure.
 */
package com.nearme.ocloud.br.application.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.RemoteException;

import com.nearme.ds.aidl.IDataSyncService;
import com.nearme.priravel.br.application.modle.AppItemModle;
import com.nearme.ocloud.br.constant.BRConstant;
import com.nearme.priravel.br.helper.TarToolUtils;
import com.nearme.priravel.ctx.PriraVelApplication;
import com.nearme.ocloud.util.BitmapUtil;
import com.nearme.ocloud.util.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AppHelper {
    /**
     * Shared monitor between getAppSize and the size callback; the listener's flag and result are
     * written and read only while it is held.
     */
    public static Object mLock = new Object();
    private static final String DATA_EXT_NAME = ".tar";

    /**
     * Returns the installed non-system applications, excluding this app and the data sync service.
     */
    public static List<ApplicationInfo> getUserAppInfoList(Context context) {
        ArrayList<ApplicationInfo> applist = null;
        if (null != context) {
            final List<ApplicationInfo> allapplist = context.getPackageManager().getInstalledApplications(0);
            applist = new ArrayList<ApplicationInfo>();
            for (ApplicationInfo info : allapplist) {
                // FLAG_SYSTEM is 1, so the masked value is 0 or 1 and the test keeps exactly the
                // apps without the system flag; package names are compared ignoring case.
                if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 1
                        && !info.packageName.equalsIgnoreCase(context.getPackageName())
                        && !info.packageName.equalsIgnoreCase("com.nearme.ds")) {
                    applist.add(info);
                }
            }
        }

        // Null, not an empty list, when context is null.
        return applist;
    }

    /**
     * One unselected item per app, in input order; returns null when appInfos is null, and each
     * item costs one blocking size query.
     */
    public static ArrayList<AppItemModle> getAppListItems(List<ApplicationInfo> appInfos, Context context) {
        ArrayList<AppItemModle> items = null;
        if (appInfos != null) {
            PackageManager packMan = context.getPackageManager();
            items = new ArrayList<AppItemModle>();
            for (int i = 0; i < appInfos.size(); i++) {
                ApplicationInfo info = appInfos.get(i);

                AppItemModle item = new AppItemModle();
                item.packageName = info.packageName;
                item.name = packMan.getApplicationLabel(info).toString();
                item.size = getAppSize(info);
                item.isSelected = false;
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Adds the APK file's length to the data and cache sizes reported for the package, e.g.
     * 4,000,000 APK bytes plus 1,500,000 data and 500,000 cache gives 6,000,000. If the APK file
     * is missing the result is 0 and no query is made; if the query yields no stats, only the APK
     * length counts. The reported code size is not added; the APK length takes its place.
     */
    public static final long getAppSize(ApplicationInfo applicationInfo ) {
        long apkSize = 0;
        if (applicationInfo != null) {
            final String path = applicationInfo.publicSourceDir;
            File apkFile = new File(path);
            if (apkFile != null && apkFile.exists()) {
                apkSize = apkFile.length();
                AppSizeListenerImpl listener = new AppSizeListenerImpl();
                AppSizeInfo appSizeInfo = new AppSizeInfo();
                // When reflection fails the listener is answered on this thread before the wait,
                // so the loop finds mFinished already true and does not block.
                appSizeInfo.getAppSizeInfo(applicationInfo.packageName, listener);
                // Block until the asynchronous size callback has delivered its result
                synchronized (mLock) {
                    // The flag is rechecked after every wakeup, so a notify meant for another
                    // caller's listener does not end this wait; an interrupt is logged and waiting
                    // continues.
                    while (!listener.mFinished) {
                        try {
                            mLock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

                AppSizeInfo.AppSizeStruct appSizeStruct = listener.mStruct;
                if (appSizeStruct != null) {
                    apkSize += appSizeStruct.dataSize + appSizeStruct.cacheSize;
                }
            }
        }

        return apkSize;
    }


    /**
     * Carries one size result from the callback thread to the waiting caller; a fresh instance per
     * call keeps concurrent queries from reading each other's results.
     */
    private static class AppSizeListenerImpl implements AppSizeInfo.AppSizeListener {
        public boolean mFinished = false;
        public AppSizeInfo.AppSizeStruct mStruct = null;

        @Override
        public void onResult(AppSizeInfo.AppSizeStruct struct) {
            // Setting both fields and notifying under the lock means a waiter that sees mFinished
            // true also sees mStruct.
            synchronized (mLock) {
                mFinished = true;
                mStruct = struct;
                mLock.notifyAll();
            }
        }
    }
    
    /**
     * The service moves the data directory into a temp folder named after the package, then that
     * folder is archived to origin/<package>.tar; true only when both the move and the archive
     * succeed.
     */
    public static boolean exportAppData(ApplicationInfo appInfo, String origin, IDataSyncService sds) {
        File rootDir = new File(origin);
        if (!rootDir.exists()) {
            rootDir.mkdirs();
        }
        boolean result = false;
        final String dataSrcDir = appInfo.dataDir;
        // e.g. origin "/backup/x" and package "com.a" give "/backup/x/com.a.tar".
        final String dataExportPath = origin + File.separator + getDataFileName(appInfo.packageName);
        final String rootTarPath = PriraVelApplication.mContext.getFilesDir().getParent() + File.separator + "temp" + File.separator
                + appInfo.packageName;
        File rootTar = new File(rootTarPath);
        if(!rootTar.exists()){
            FileUtil.fileProber(rootTar);
        }
        // The try/catch is the whole body of this if, so the else below pairs with the null check
        // on sds.
        if (sds != null)
            try {
                result = sds.move(dataSrcDir, rootTarPath, true);
                if (result) {
                    try {
                        TarToolUtils.archive(rootTarPath, dataExportPath);
                        result = true;
                    } catch (IOException e) {
                        e.printStackTrace();
                        result = false;
                        // A partly written archive is removed so a failed export leaves no tar
                        // behind.
                        File failedTar = new File(dataExportPath);
                        if (failedTar.exists()) {
                            FileUtil.deleteFileOrFolder(failedTar);
                        }
                    }
                }
            } catch (RemoteException e) {
                result = false;
                // A remote failure is handled like a lost connection: the service is bound again
                // and this export fails, so the caller must retry.
                PriraVelApplication.bindService();
            } 
        else {
            result = false;
            PriraVelApplication.bindService();
        }
        // The staging folder is removed on every path, success or failure.
        FileUtil.deleteFileOrFolder(new File(rootTarPath));
        return result;
    }

    /**
     * Unpacks the tar that sits beside the APK into the shared temp folder, then has the service
     * move the package's folder from there into the app's data directory. Synchronized on the
     * class because every restore unpacks into and then deletes the same temp folder. Returns
     * false if the service is unbound, the package is not installed, the tar is missing, unpacking
     * fails, the unpacked folder is empty, or the move fails.
     */
    public synchronized static boolean restoreAppData(String apkPath, String packageName) {
        boolean result = true;
        if(PriraVelApplication.mDataSyncService == null){
            PriraVelApplication.bindService();
            result = false;
        } else {
            // Replaced by the lookup below; on NameNotFoundException the method returns false
            // before this object is used.
            ApplicationInfo applicationInfo = new ApplicationInfo();
            try {
                PackageManager pm = PriraVelApplication.mContext.getPackageManager();
                applicationInfo = pm.getApplicationInfo(packageName, PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                result = false;
                return result;
            }
            final String rootPath = PriraVelApplication.mContext.getFilesDir().getPath();
            // e.g. "/b/com.a.apk" becomes "/b/com.a.tar", the name getDataFileName gives next to
            // getApkFileName's.
            final String rootTarPath = apkPath.replace(".apk", ".tar");
            final String rootUnTarPath = new File(rootPath).getParent() + File.separator + "temp";
            final String dataExportPath = applicationInfo.dataDir;
            // Export archived the temp/<package> folder, so unpacking into temp is expected to
            // recreate this path.
            final String dataRestorePath = rootUnTarPath + File.separator + applicationInfo.packageName;
            File file = new File(rootUnTarPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            if (new File(rootTarPath).exists()) {
                try {
                    TarToolUtils.dearchive(rootTarPath, rootUnTarPath);
                } catch (IOException e) {
                    e.printStackTrace();
                    result = false;
                    File failedTar = new File(rootUnTarPath);
                    if (failedTar.exists()) {
                        FileUtil.deleteFileOrFolder(failedTar);
                    }
                }
                boolean dataEmpty = false;
                if (result) {
                    // An empty unpacked folder counts as failure, so nothing is moved into the
                    // app's data directory.
                    dataEmpty = FileUtil.isEmptyFolder(new File(dataRestorePath));
                    if (!dataEmpty) {
                        try {
                            result = PriraVelApplication.mDataSyncService.move(dataRestorePath, dataExportPath, false);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            result = false;
                        }
                    } else {
                        result = false;
                    }
                }
                // The whole temp folder, not only this package's part, is deleted after each
                // attempt.
                FileUtil.deleteFileOrFolder(file);
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Formats the millisecond timestamp in the default time zone with dashes between all six
     * fields, so backups taken within the same second map to the same folder.
     */
    public static String getAppBackupPath(long backTime) {
        Date now = new Date(backTime);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        final String time = format.format(now);
        return BRConstant.APP_BR_DIR + File.separator + time;
    }

    /**
     * Null when the package is not installed. Every pixel below full opacity, including soft
     * edges, becomes solid white before WEBP compression at quality 50.
     */
    public static byte[] getApplicationIcon(String packageName) {
        byte[] icon = null;
        try {
            Drawable drawable = PriraVelApplication.mPackageManager.getApplicationIcon(packageName);
            if (drawable != null) {
                Bitmap bitmap = BitmapUtil.drawableToBitmap(drawable);
                // Pixels are read and written one by one, so cost grows with width times height.
                for (int i = 0; i < bitmap.getWidth(); i++) {
                    for (int j = 0; j < bitmap.getHeight(); j++) {
                        int pixel = bitmap.getPixel(i, j);
                        int alpha = Color.alpha(pixel);
                        if (alpha < 255) {
                            bitmap.setPixel(i, j, Color.WHITE);
                        }
                    }
                }
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.WEBP, 50, baos);
                icon = baos.toByteArray();
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return icon;
    }

    /**
     * Null for null input or bytes that cannot be decoded.
     */
    public static Bitmap getApplicationIcon(byte[] bitmapByte) {
        Bitmap bitmap = null;
        if (bitmapByte != null) {
            bitmap = BitmapFactory.decodeByteArray(bitmapByte, 0, bitmapByte.length);
        }
        return bitmap;
    }

    public final static String getApkFileName(String packageName) {
        return packageName + ".apk";

    }

    public final static String getDataFileName(String packageNmae) {
        return packageNmae + DATA_EXT_NAME;
    }

}
