/*
 * Downloads one app's backed-up APK and data archive as two cloud DownloadTasks, and turns their
 * callbacks into a single start, progress and completed sequence for an AppDowloadListener. start
 * records the sizes, paths and listener, creates both tasks and schedules a one-minute watchdog
 * Timer; resume restarts only what has not succeeded. Each task's TaskListenerImpl adds byte
 * deltas to a shared counter and records task ids and per-file states. Completion is reported when
 * both file names reach mCompleted or when the watchdog decides. mIsNotifyed, set through
 * markNotified or under the timer lock, keeps onCompleted from firing twice in one run.
 */
package com.nearme.priravel.br.application.load;

import com.nearme.cs.CloudServiceFacade;
import com.nearme.cs.DownloadTask;
import com.nearme.cs.Task;
import com.nearme.cs.TaskListener;
import com.nearme.ocloud.br.application.enums.DownloadAppResult;
import com.nearme.ocloud.br.application.helper.AppHelper;
import com.nearme.priravel.br.application.modle.AppRestoreModle;
import com.nearme.ocloud.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;

/**
 * Pull APK and data
 */
public class AppDownloadTask {

    /**
     * Per-file states; the fields holding them start at -1, meaning no terminal status has been
     * seen yet.
     */
    private static final int STATE_RUNNING = 0;
    private static final int STATE_SUCESSED = 1;
    private static final int STATE_FAILED = 2;

    /**
     * Milliseconds, so the watchdog first runs one minute after start and then every minute.
     */
    private static final long CHECK_INTERVAL = 60 * 1000;

    private String mPackageName;
    private String mLoaclPath;
    private String mRemotePath;
    /**
     * Sum of both tasks' reported bytes; it is boxed, but comparing it with the long mTotalBytes
     * unboxes it into a numeric comparison.
     */
    private Long mDownloadBytes;
    private long mTotalBytes;
    private int mApkDownloadState;
    private int mDataDownloadState;
    /**
     * Task ids stay -1 until the cloud service sends the first status callback for that file;
     * onStatus fills them in by file suffix.
     */
    private long mApkTaskId;
    private long mDataTaskId;
    private AppDowloadListener mAppDowloadListener;

    private Timer mTimer;
    /**
     * Set once a completion result has gone out for the current run; start and resume clear it.
     */
    private boolean mIsNotifyed;

    private List<Task> mTasks = new ArrayList<Task>();
    /**
     * Names of files that reached a terminal status, success or failure, so two entries mean both
     * downloads are finished; onStatus writes it without holding the object lock.
     */
    private Set<String> mCompleted = Collections.synchronizedSet(new TreeSet<String>());

    public synchronized void start(String localpath, String remotepath, AppRestoreModle modle,
            AppDowloadListener appDowloadListener) {
        mDownloadBytes = 0l;
        mPackageName = modle.packageName;
        // Expected total that progress reports and the watchdog's byte check are measured against.
        mTotalBytes = modle.apkSize + modle.dataSize;
        mApkDownloadState = -1;
        mDataDownloadState = -1;

        mIsNotifyed = false;
        mApkTaskId = -1;
        mDataTaskId = -1;

        mLoaclPath = localpath;
        mRemotePath = remotepath;
        mAppDowloadListener = appDowloadListener;

        start();
    }

    private void start() {
        // Per-run bookkeeping is cleared before the new tasks can report, so stale names cannot
        // make mCompleted reach two early.
        mTasks.clear();
        mCompleted.clear();

        // download apk
        downloadApk();

        // download data
        downloadData();

        if (mAppDowloadListener != null) {
            mAppDowloadListener.onStart(mPackageName);
        }

        // Any earlier watchdog is cancelled, so only one checks this object at a time.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        // The wrapper runs mTimerTask's body under this object's lock; scheduling a fresh wrapper
        // on each new Timer avoids rescheduling the same TimerTask object, which Timer rejects.
        mTimer.schedule(new TimerTask() {
            public void run() {
                synchronized (AppDownloadTask.this) {
                    mTimerTask.run();
                }
            }
        }, CHECK_INTERVAL, CHECK_INTERVAL);
    }

    private void downloadApk() {
        String apkName = AppHelper.getApkFileName(mPackageName);
        // Local and remote paths end in the same AppHelper file name; the task's id is learned
        // only later, in onStatus.
        String apkPath = mLoaclPath + File.separator + apkName;
        LogUtil.e("apkPath = " + apkPath);
        Task apkTask = new DownloadTask(apkPath, mRemotePath + File.separator + apkName,
                new TaskListenerImpl());
        CloudServiceFacade.startTask(apkTask);
    }

    private void downloadData() {
        String dataName = AppHelper.getDataFileName(mPackageName);
        String dataPath = mLoaclPath + File.separator + dataName;
        LogUtil.e("dataPath = " + dataPath);
        Task dataTask = new DownloadTask(dataPath, mRemotePath + File.separator + dataName,
                new TaskListenerImpl());
        CloudServiceFacade.startTask(dataTask);
    }

    public void resume() {

        mIsNotifyed = false;
        // Both files already succeeded, so completion is reported at once without restarting
        // anything.
        if (STATE_SUCESSED == mApkDownloadState && STATE_SUCESSED == mDataDownloadState) {
            mTimer.cancel();
            mAppDowloadListener.onCompleted(mPackageName, DownloadAppResult.APK_S_DATA_S);
            return;
        }
        // neither apk nor data task has reported yet
        if (-1 == mApkTaskId && -1 == mDataTaskId) {
            // No status has arrived for either task, so the whole run is redone, including a new
            // watchdog.
            start();
            return;
        }

        // apk not downloaded yet
        if (-1 == mApkTaskId) {
            // A missing id means this task never reported, so a new task is created instead of
            // restarting one by id.
            downloadApk();
        } else if (STATE_SUCESSED != mApkDownloadState) {
            // The name is removed before restarting so the pending download no longer counts
            // toward the two finished files.
            mCompleted.remove(AppHelper.getApkFileName(mPackageName));
            CloudServiceFacade.startTask(mApkTaskId);
        }

        // data not downloaded yet
        if (-1 == mDataTaskId) {
            downloadData();
        } else if (STATE_SUCESSED != mDataDownloadState) {
            mCompleted.remove(AppHelper.getDataFileName(mPackageName));
            CloudServiceFacade.startTask(mDataTaskId);
        }

        if (mAppDowloadListener != null) {
            mAppDowloadListener.onStart(mPackageName);
        }
    }

    /**
     * Watchdog body, run under the object lock through the Timer wrapper. It checks in order:
     * already notified stops the timer; no status from either task reports both failed; APK
     * succeeded with data finished reports by the data state; bytes received equal to the expected
     * total count as success; otherwise any task that has not reported is created again.
     */
    private TimerTask mTimerTask = new TimerTask() {
        public void run() {
            if (mTimer != null) {
                if (mIsNotifyed) {
                    mTimer.cancel();
                } else if (-1 == mApkTaskId && -1 == mDataTaskId) {
                    if (mAppDowloadListener != null)
                        mAppDowloadListener.onCompleted(mPackageName, DownloadAppResult.APK_F_DATA_F);
                    mIsNotifyed = true;
                    mTimer.cancel();
                } else if (STATE_SUCESSED == mApkDownloadState
                        && (STATE_SUCESSED == mDataDownloadState || STATE_FAILED == mDataDownloadState)) {
                    if (mAppDowloadListener != null)
                        mAppDowloadListener.onCompleted(mPackageName,
                                STATE_FAILED == mDataDownloadState ? DownloadAppResult.APK_S_DATA_F
                                        : DownloadAppResult.APK_S_DATA_S);
                    mIsNotifyed = true;
                    mTimer.cancel();
                } else if (mDownloadBytes == mTotalBytes) {
                    if (mAppDowloadListener != null)
                        mAppDowloadListener.onCompleted(mPackageName, DownloadAppResult.APK_S_DATA_S);
                    mIsNotifyed = true;
                    mTimer.cancel();
                } else {
                    // Only a task without an id is created again; a task with an id is left
                    // running.
                    if (-1 == mApkTaskId) {
                        String apkName = AppHelper.getApkFileName(mPackageName);
                        String apkPath = mLoaclPath + File.separator + apkName;
                        LogUtil.e("apkPath = " + apkPath);
                        Task apkTask = new DownloadTask(apkPath, mRemotePath + File.separator
                                + apkName, new TaskListenerImpl());
                        CloudServiceFacade.startTask(apkTask);
                    }
                    if (-1 == mDataTaskId) {
                        String dataName = AppHelper.getDataFileName(mPackageName);
                        String dataPath = mLoaclPath + File.separator + dataName;
                        LogUtil.e("dataPath = " + dataPath);
                        Task dataTask = new DownloadTask(dataPath, mRemotePath + File.separator
                                + dataName, new TaskListenerImpl());
                        CloudServiceFacade.startTask(dataTask);
                    }
                }
            }
        }
    };

    /**
     * One instance per DownloadTask, so preBytes tracks that task alone.
     */
    private class TaskListenerImpl extends TaskListener {
        private long preBytes = 0;

        @Override
        protected void onProgress(Task task, long bytes, long total) {
            synchronized (AppDownloadTask.this) {
                // Progress values are cumulative per task, so only the increase is added: reports
                // of 100 then 250 add 100 and then 150 to the shared total.
                mDownloadBytes += (bytes - preBytes);
                preBytes = bytes;
                if (mAppDowloadListener != null) {
                    mAppDowloadListener.onProgress(mPackageName, mDownloadBytes, mTotalBytes);
                }

            }
        }

        @Override
        protected void onStatus(Task task, int errorCode, String msg) {
            // The first status callback for each file supplies its id, recognized by the .apk or
            // .tar suffix; names with other suffixes leave both ids unchanged.
            if (-1 == mApkTaskId || -1 == mDataTaskId) {
                long taskId = task.getTaskId();
                String filenName = task.getFileName();
                if (filenName.endsWith(".apk")) {
                    mApkTaskId = taskId;
                } else if (filenName.endsWith(".tar")) {
                    mDataTaskId = taskId;
                }
            }

            String name;
            switch (errorCode) {
                case 0:
                    // Error code 0 counts only when the task is in its done state; other zero-code
                    // updates change nothing.
                    if (Task.STATE_TASK_DONE == task.getCurrentState()) {
                        name = task.getFileName();
                        if (name.endsWith(".apk")) {
                            mApkDownloadState = STATE_SUCESSED;
                        } else if (name.endsWith(".tar")) {
                            mDataDownloadState = STATE_SUCESSED;
                        }

                        mCompleted.add(name);
                    }
                    break;
                default:
                    // Any nonzero code marks the file failed and still adds it to mCompleted, so a
                    // failed file counts as finished.
                    name = task.getFileName();
                    if (name.endsWith(".apk")) {
                        mApkDownloadState = STATE_FAILED;
                    } else if (name.endsWith(".tar")) {
                        mDataDownloadState = STATE_FAILED;
                    }

                    mCompleted.add(task.getFileName());
                    break;
            }

            // markNotified lets this report happen once even if the watchdog or another callback
            // reaches completion at the same time.
            if (2 == mCompleted.size() && markNotified()) {
                mTimer.cancel();
                if (mAppDowloadListener != null) {
                    DownloadAppResult downloadAppResult = DownloadAppResult.APK_S_DATA_S;
                    // An APK failure is reported as both failed whatever the data state; APK
                    // success with data failure gives APK_S_DATA_F, and every other case gives
                    // APK_S_DATA_S.
                    if (STATE_FAILED == mApkDownloadState) {
                        downloadAppResult = DownloadAppResult.APK_F_DATA_F;
                    } else if (STATE_SUCESSED == mApkDownloadState
                            && STATE_FAILED == mDataDownloadState) {
                        downloadAppResult = DownloadAppResult.APK_S_DATA_F;
                    }
                    mAppDowloadListener.onCompleted(mPackageName, downloadAppResult);
                }
                LogUtil.e("download completed : " + mPackageName);
            }
        }
    }

    public interface AppDowloadListener {

        void onStart(String packageName);

        void onProgress(String packageName, long current, long total);

        void onCompleted(String packageName, DownloadAppResult result);
    }

    /**
     * Test-and-set under the object lock; it returns true only for the first caller after the flag
     * was cleared.
     */
    private synchronized boolean markNotified() {
        if (mIsNotifyed) {
            return false;
        }
        mIsNotifyed = true;
        return true;
    }

    /**
     * Stops the watchdog and removes both tasks by their recorded ids, which are still -1 for a
     * task that never reported.
     */
    public void cancel() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        CloudServiceFacade.removeTask(mApkTaskId);
        CloudServiceFacade.removeTask(mDataTaskId);
    }

}
