/*
 * Runs a restore of backed-up apps as a process-wide singleton: download each app, install it
 * through the bound data sync service, then restore its data. init must come before startRestore;
 * it loads the queue, resets the shared tracking sets and sets the local and remote paths. next
 * keeps up to two downloads running, taking retried packages first. Each finished download either
 * counts as failed or goes to install, whose binder callback records the result. checkCompleted
 * ends the run once completed plus failed packages equal the initial total. Every step reports
 * integer type codes to the registered ProceedingListeners.
 */
package com.nearme.priravel.br.application.manager;

import android.os.RemoteException;

import com.nearme.cs.CloudServiceFacade;
import com.nearme.ds.aidl.IInstallApkCallBack;
import com.nearme.ocloud.br.application.enums.DownloadAppResult;
import com.nearme.ocloud.br.application.helper.AppHelper;
import com.nearme.priravel.br.application.load.AppDownloadTask;
import com.nearme.priravel.br.application.modle.AppRestoreModle;
import com.nearme.ocloud.br.common.manager.SystemPropertiesManager;
import com.nearme.ocloud.br.constant.BRConstant;
import com.nearme.priravel.br.helper.NotificationHelper;
import com.nearme.priravel.ctx.PriraVelApplication;
import com.nearme.ocloud.util.FileUtil;
import com.nearme.ocloud.util.PrefUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AppRestoreManager {
    /**
     * Created eagerly with the class, so every caller shares one queue and one set of counters.
     */
    private static final AppRestoreManager mInstance = new AppRestoreManager();
    /**
     * Pending apps, taken from the front by next; it only shrinks until the next init.
     */
    private List<AppRestoreModle> mRestoreModles;
    private List<ProceedingListener> mListeners;
    /**
     * Packages installed with status 1, whether or not their data restore succeeded; with mFailed
     * this decides when the run is finished.
     */
    private Set<String> mCompleted;
    private Set<String> mFailed;
    /**
     * Packages whose download is in progress; next adds them, AppDownloadListenerimpl.onCompleted
     * removes them, and its size is the concurrency count checked against 2.
     */
    private Set<String> mTaskSet;
    /**
     * Packages queued by reload; next serves these before any new model and resumes their existing
     * task.
     */
    private List<String> mRetryList;
    /**
     * The download task for each package; an entry stays after a failed download so reload can
     * resume it, and goes when the install callback fires.
     */
    private Map<String, AppDownloadTask> mDownloadTaskMap;
    private String mLocalPath;
    private String mRemotePath;
    /**
     * Fixed at init from the list size; cancel and finish do not reset it.
     */
    private int mTotalApps;
    /**
     * Wall-clock millis set by checkCompleted when the run ends, 0 otherwise.
     */
    private long mCompletedTime;

    public static final int STATE_INITIAL = -1;

    public static final int STATE_RUNNING = 0;

    public static final int STATE_FINISHED = 1;

    public static final int STATE_PAUSE = 2;

    public static final int STATE_CANCEL = 3;

    private int mState;

    private AppRestoreManager() {
        mRestoreModles = Collections.synchronizedList(new ArrayList<AppRestoreModle>());
        mListeners = Collections.synchronizedList(new ArrayList<ProceedingListener>());
        mCompleted = Collections.synchronizedSet(new HashSet<String>());
        mFailed = Collections.synchronizedSet(new HashSet<String>());
        mTaskSet = Collections.synchronizedSet(new HashSet<String>());
        mRetryList = Collections.synchronizedList(new ArrayList<String>());
        mDownloadTaskMap = Collections.synchronizedMap(new HashMap<String, AppDownloadTask>());
        mState = STATE_INITIAL;
    }

    public static AppRestoreManager getInstance() {
        return mInstance;
    }

    /**
     * The list must not be null; its size becomes the finish target, so duplicates in it count
     * twice. The remote folder comes from the backup stamp stored under p_app_back_stamp, 0 when
     * absent.
     */
    public void init(List<AppRestoreModle> restoreModles) {
        mTotalApps = restoreModles.size();
        mRestoreModles.clear();
        mRestoreModles.addAll(restoreModles);
        mCompleted.clear();
        mFailed.clear();
        mTaskSet.clear();
        mRetryList.clear();
        mDownloadTaskMap.clear();

        mCompletedTime = 0;
        mLocalPath = BRConstant.BR_TEMP_APP;
        mRemotePath = AppHelper.getAppBackupPath(PrefUtil.getLongData("p_app_back_stamp", 0));
        File tempFile = new File(mLocalPath);
        mState = STATE_INITIAL;
        if (!tempFile.exists()) {
            tempFile.mkdirs();
        }
        // Paired with setDisabled in cancel and checkCompleted.
        SystemPropertiesManager.setEnabled();
    }

    public void startRestore() {
        // Listeners are copied to an array first, so a callback that adds or removes a listener
        // does not alter the list being walked.
        ProceedingListener[] listeners = mListeners.toArray(new ProceedingListener[mListeners.size()]);
        if (null != listeners) {
            for (int i = 0; i < listeners.length; i++) {
                listeners[i].onAllStart();
            }
        }
        NotificationHelper.showAppRestoreNotification(PriraVelApplication.mContext);
        mState = STATE_RUNNING;
        // Two calls fill both download slots; if only one model is queued, the second call finds
        // the queue empty and returns.
        next();
        next();
    }

    public int getState() {
        return mState;
    }

    public void addProceedingListener(ProceedingListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeProceedingListener(ProceedingListener listener) {
        mListeners.remove(listener);
    }

    /**
     * The state is set before pausing the service tasks so any next call arriving meanwhile
     * declines to start a download.
     */
    public void pause() {
        mState = STATE_PAUSE;
        CloudServiceFacade.pauseAllTask();
        ProceedingListener[] listeners = mListeners.toArray(new ProceedingListener[mListeners.size()]);
        if (null != listeners) {
            for (int i = 0; i < listeners.length; i++) {
                listeners[i].onPause();
            }
        }
    }

    public void resume() {
        mState = STATE_RUNNING;
        CloudServiceFacade.resumeAllTask();
        ProceedingListener[] listeners = mListeners.toArray(new ProceedingListener[mListeners.size()]);
        if (null != listeners) {
            for (int i = 0; i < listeners.length; i++) {
                listeners[i].onResume();
            }
        }
        // Starts one more download only when a slot is free; with both slots busy the queue is
        // picked up from later completions.
        if (mTaskSet.size() < 2) {
            next();
        }
    }

    /**
     * Listeners hear onCanceled before the state is cleared; unlike finish, they stay registered.
     */
    public void cancel() {
        ProceedingListener[] listeners = mListeners.toArray(new ProceedingListener[mListeners.size()]);
        if (null != listeners) {
            for (int i = 0; i < listeners.length; i++) {
                listeners[i].onCanceled();
            }
        }

        SystemPropertiesManager.setDisabled();
        mState = STATE_CANCEL;
        mRestoreModles.clear();
        mCompleted.clear();
        mFailed.clear();
        mTaskSet.clear();
        mRetryList.clear();
        // Iterating a synchronized map's values requires holding the map's own lock.
        synchronized (mDownloadTaskMap) {
            for (AppDownloadTask task : mDownloadTaskMap.values()) {
                task.cancel();
            }
        }
        mDownloadTaskMap.clear();
        mCompletedTime = 0;
        NotificationHelper.cancelAppRestoreNotification(PriraVelApplication.mContext);
        // The temporary apk folder is deleted on a separate thread so the caller does not wait on
        // file IO.
        new Thread() {
            public void run() {
                FileUtil.deleteFileOrFolder(new File(BRConstant.BR_TEMP_APP));
            }
        }.start();
        CloudServiceFacade.removeAllTask();
    }

    /**
     * Resets to STATE_INITIAL and drops every listener, so callers must register again before the
     * next run.
     */
    public void finish() {
        mState = STATE_INITIAL;
        mRestoreModles.clear();
        mCompleted.clear();
        mFailed.clear();
        mTaskSet.clear();
        mRetryList.clear();
        mDownloadTaskMap.clear();
        mListeners.clear();
        mCompletedTime = 0;
        CloudServiceFacade.removeAllTask();
        new Thread() {
            public void run() {
                FileUtil.deleteFileOrFolder(new File(BRConstant.BR_TEMP_APP));
            }
        }.start();
    }

    public int getTotalApps() {
        return mTotalApps;
    }

    public int getCompletedCount() {
        return mCompleted.size();
    }

    /**
     * Removing the package from mFailed lets completed plus failed reach the total again once the
     * retry ends. The package's task must still be in mDownloadTaskMap, since next resumes it.
     * With no download active this restarts the run (onAllStart fires again), with one active it
     * fills the free slot, and with two it waits for a completion.
     */
    public void reload(String packageName) {
        mFailed.remove(packageName);
        if (!mRetryList.contains(packageName)) {
            mRetryList.add(packageName);
        }
        if (mTaskSet.size() == 0) {
            startRestore();
        } else if (mTaskSet.size() == 1) {
            next();
        }
    }

    /**
     * Skips the download and installs the apk already in the local folder.
     */
    public void reinstall(String packageName) {
        mFailed.remove(packageName);
        install(packageName);
    }

    public long getCompletedTime() {
        return mCompletedTime;
    }

    /**
     * Keeps the package name given to install and records results under it rather than the name
     * the service reports.
     */
    private class InstallApkCallBack extends IInstallApkCallBack.Stub {
        private String mPackageName;

        public InstallApkCallBack(String packageName) {
            mPackageName = packageName;
        }

        @Override
        public void installCompleted(String apkPath, String packageName, int status) throws RemoteException {
            int type;
            // Status 1 counts as installed; the data restore result only picks code 103 (restored)
            // or 104 (not restored).
            if (status == 1) {
                mCompleted.add(mPackageName);
                if (AppHelper.restoreAppData(apkPath, packageName)) {
                    type = 103;
                } else {
                    type = 104;
                }
            } else {
                mFailed.add(mPackageName);
                type = 105;
            }
            ProceedingListener[] listeners = mListeners.toArray(new ProceedingListener[mListeners.size()]);
            if (null != listeners) {
                for (int i = 0; i < listeners.length; i++) {
                    listeners[i].onProceeding(mPackageName, type);
                }
            }
            // Drops the finished task so the map keeps only downloads that may still be resumed or
            // cancelled.
            mDownloadTaskMap.remove(mPackageName);
            checkCompleted();
        }
    }

    /**
     * Reports code 102 right away, then calls the service off the caller's thread. The apk is
     * expected at mLocalPath/<package>.apk, e.g. BR_TEMP_APP/com.example.app.apk.
     */
    private void install(final String packageName) {
        ProceedingListener[] listeners = mListeners.toArray(new ProceedingListener[mListeners.size()]);
        if (null != listeners) {
            for (int i = 0; i < listeners.length; i++) {
                listeners[i].onProceeding(packageName, 102);
            }
        }

        new Thread() {
            public void run() {
                String local = mLocalPath + File.separator + packageName + ".apk";
                // Without a bound service the package fails at once with code 105 and a rebind is
                // requested; it is not queued again automatically.
                if (PriraVelApplication.mDataSyncService == null) {
                    mFailed.add(packageName);
                    for (int i = 0; i < listeners.length; i++) {
                        listeners[i].onProceeding(packageName, 105);
                    }
                    checkCompleted();
                    PriraVelApplication.bindService();
                } else {
                    try {
                        PriraVelApplication.mDataSyncService.installApk(local, new InstallApkCallBack(packageName));
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        PriraVelApplication.bindService();
                        mFailed.add(packageName);
                        if (null != listeners) {
                            for (int i = 0; i < listeners.length; i++) {
                                listeners[i].onProceeding(packageName, 105);
                            }
                        }
                        checkCompleted();
                    }
                }
            }
        }.start();
    }

    // Runs at most two downloads at once; retried packages go before new ones.
    private void next() {
        // Only pause and cancel stop scheduling; initial, running and finished all let downloads
        // start.
        if (STATE_PAUSE == mState || STATE_CANCEL == mState) {
            return;
        }
        if (mTaskSet.size() < 2) {
            if (mRetryList.size() > 0) {
                // Retried packages reuse their existing task through resume instead of starting a
                // new download.
                String packageName = mRetryList.remove(0);
                mTaskSet.add(packageName);
                AppDownloadTask task = mDownloadTaskMap.get(packageName);
                task.resume();
            } else if (mRestoreModles.size() == 0) {
                return;
            } else {
                // Taking a new model clears any earlier failure recorded for that package.
                AppRestoreModle modle = mRestoreModles.remove(0);
                mFailed.remove(modle.packageName);
                if (null != modle) {
                    mTaskSet.add(modle.packageName);
                    AppDownloadTask task = new AppDownloadTask();
                    mDownloadTaskMap.put(modle.packageName, task);
                    // Each task gets its own listener instance; all of them report into this
                    // manager's shared sets.
                    task.start(mLocalPath, mRemotePath, modle, new AppDownloadListenerimpl());
                }
            }
        }
    }

    private class AppDownloadListenerimpl implements AppDownloadTask.AppDowloadListener {
        @Override
        public void onStart(String packageName) {
            ProceedingListener[] listeners = mListeners.toArray(new ProceedingListener[mListeners.size()]);
            if (null != listeners) {
                for (int i = 0; i < listeners.length; i++) {
                    listeners[i].onProceeding(packageName, 100);
                }
            }
        }

        @Override
        public void onProgress(String packageName, long current, long total) {
            ProceedingListener[] listeners = mListeners.toArray(new ProceedingListener[mListeners.size()]);
            if (null != listeners) {
                for (int i = 0; i < listeners.length; i++) {
                    listeners[i].onDownloadProgress(packageName, current, total);
                }
            }
        }

        @Override
        public void onCompleted(String packageName, DownloadAppResult result) {
            // The slot is freed first so the following next call can start another download.
            mTaskSet.remove(packageName);
            // APK_F_DATA_F is reported as code 101 and counted as failed; any other result goes on
            // to install.
            if (DownloadAppResult.APK_F_DATA_F == result) {
                mFailed.add(packageName);
                ProceedingListener[] listeners = mListeners.toArray(new ProceedingListener[mListeners.size()]);
                if (null != listeners) {
                    for (int i = 0; i < listeners.length; i++) {
                        listeners[i].onProceeding(packageName, 101);
                    }
                }
                // next runs before checkCompleted, so a still-pending queue starts its next
                // download before the finish check.
                next();
                checkCompleted();
            } else {
                install(packageName);
                // install returns once its thread starts, so the next download overlaps with this
                // install.
                next();
            }
        }
    }

    /**
     * Synchronized because it is reached from download callbacks, install threads and binder
     * callbacks. With 5 apps, 3 completed plus 2 failed gives 5 and ends the run; a later reload
     * removes one from mFailed, so the run can end again.
     */
    private synchronized void checkCompleted() {
        if (mCompleted.size() + mFailed.size() == mTotalApps) {
            mState = STATE_FINISHED;
            mCompletedTime = System.currentTimeMillis();
            ProceedingListener[] listeners = mListeners.toArray(new ProceedingListener[mListeners.size()]);
            if (null != listeners) {
                for (int i = 0; i < listeners.length; i++) {
                    listeners[i].onAllCompleted();
                }
            }
            NotificationHelper.cancelAppRestoreNotification(PriraVelApplication.mContext);
            SystemPropertiesManager.setDisabled();
        }
    }

    /**
     * Codes passed to onProceeding: 100 download started, 101 download failed, 102 installing, 103
     * installed with data, 104 installed without data, 105 install failed.
     */
    public interface ProceedingListener {
        void onProceeding(String packageName, int type);

        void onDownloadProgress(String packageName, long current, long total);

        void onAllStart();

        void onAllCompleted();

        void onPause();

        void onResume();

        void onCanceled();
    }
}
