/*
 * A process-wide uncaught-exception handler. init stores a Context, keeps the previously installed
 * default handler and registers this singleton in its place. On a crash, handleException cancels
 * WorkQueue, AppBackupManager and AppRestoreManager, logs the stack traces with version and Build
 * fields, and then the process is killed. A null throwable goes to the previous handler instead,
 * when one exists.
 */
package com.nearme.ocloud.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import com.nearme.ocloud.br.application.manager.AppBackupManager;
import com.nearme.priravel.br.application.manager.AppRestoreManager;
import com.nearme.ocloud.br.manager.WorkQueue;

import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static final String   TAG           = "CrashHandler";

    /**
     * Mirrors LogUtil.DECISION, which is false.
     */
    public static final boolean  DEBUG         = LogUtil.DECISION;

    /**
     * The handler that was in place before init, kept so that crashes handleException declines
     * still reach it.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    /**
     * Created lazily on the first getInstance call.
     */
    private static CrashHandler  INSTANCE;

    private Context              mContext;

    private static final String  VERSION_CODE  = "versionCode";

    private static final String  VERSION_NAME  = "versionName";

    private CrashHandler() {
    };

    public static CrashHandler getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CrashHandler();
        }
        return INSTANCE;
    }

    /**
     * Must run before any crash, because handleException passes mContext to
     * collectCrashDeviceInfo, which dereferences it.
     */
    public void init(Context ctx) {
        mContext = ctx;
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();

        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        LogUtil.e("uncaughtException");
        // handleException returns false only for a null throwable. Every other throwable, or a
        // null one with no previous handler, takes the kill path below.
        if (handleException(ex) == false && mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Log.e(TAG, "Error : ", e);
            }

            // killProcess on its own pid ends the process, so System.exit with status 10 runs only
            // if killProcess returns.
            android.os.Process.killProcess(android.os.Process.myPid());

            System.exit(10);
        }
    }

    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }

        // Running jobs are cancelled first, before the report is built and the process is killed.
        WorkQueue.getInstance().cancel();
        AppBackupManager.getInstance().cancel();
        AppRestoreManager.getInstance().cancel();

        StringBuilder steStr = new StringBuilder();
        StackTraceElement[] stes = ex.getStackTrace();
        // Each frame becomes one line such as "Foo.java.com.x.Foo.run(line:42)". For native frames
        // getLineNumber returns a negative value.
        for (int i = 0; i < stes.length; i++) {
            steStr.append(stes[i].getFileName()).append(".").append(stes[i].getClassName())
                    .append(".").append(stes[i].getMethodName()).append("(line:")
                    .append(stes[i].getLineNumber()).append(")").append("\n");

        }

        // The header is appended even when there is no cause. Only one level of cause is printed.
        steStr.append("\n Caused by:  ");
        if (ex.getCause() != null) {
            stes = ex.getCause().getStackTrace();
            for (int i = 0; i < stes.length; i++) {
                steStr.append(stes[i].getFileName()).append(".").append(stes[i].getClassName())
                        .append(".").append(stes[i].getMethodName()).append("(line:")
                        .append(stes[i].getLineNumber()).append(")").append("\n");

            }
        }

        String deviceInfo = collectCrashDeviceInfo(mContext);
        // A null message is appended as the text "null".
        final String ex2str = new StringBuilder().append(ex.getMessage()).append(steStr.toString())
                .append(deviceInfo).toString();
        LogUtil.e(ex2str);
        LogUtil.e("============handleException");
        return true;
    }

    /**
     * Gathers the app's version name and code, then every declared field of android.os.Build by
     * reflection. Each field is wrapped in its own try, so one failing field is logged and skipped
     * without stopping the rest.
     */
    public String collectCrashDeviceInfo(Context ctx) {

        StringBuilder msg = new StringBuilder();

        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // Produces "\n [versionName===1.0] \n", with "not set" in place of a null name.
                msg.append("\n [").append(VERSION_NAME).append("===")
                        .append(pi.versionName == null ? "not set" : pi.versionName).append("] \n");

                msg.append("\n [").append(VERSION_CODE).append("===").append(pi.versionCode)
                        .append("] \n");

            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Error while collect package info", e);
        }

        Field[] fields = android.os.Build.class.getDeclaredFields();

        for (Field field : fields) {
            try {
                field.setAccessible(true);

                // get(null) reads static fields. A non-static field would throw, which the catch
                // below absorbs.
                msg.append("\n [").append(field.getName()).append("===")
                        .append(field.get(null)).append("] \n");
            } catch (Exception e) {
                Log.e(TAG, "Error while collect crash info", e);
            }

        }

        return msg.toString();
    }

    /**
     * Writes the log on a new thread to a file named after LogUtil.TAG at the external storage
     * root, replacing any earlier content.
     */
    private void saveLogToLocal(final String log) {

        new Thread() {

            @Override
            public void run() {

                String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                        + LogUtil.TAG + ".txt";

                DataOutputStream dos = null;
                try {
                    dos = new DataOutputStream(new FileOutputStream(filePath));
                    // writeUTF prefixes a two-byte length and throws an IOException when the
                    // encoded text is longer than 65535 bytes. The catch below reports it.
                    dos.writeUTF(log);

                    dos.flush();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (dos != null) {
                        try {
                            dos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        }.start();

    }

}
