/*
 * Runs one app backup job. It exports data for each selected app into a local temporary folder,
 * uploads those exports with the apps' installed package files, then saves the result locally and
 * on the server and prunes older cloud backups. A background thread does the export, and the
 * upload task reports through a callback object. Each stage posts a message to a Handler, which
 * notifies registered listeners and starts the next stage. Callers call init, register listeners,
 * then start; pause, resume and cancel set shared flags that the export loop, upload start and
 * completion handling check.
 */
package com.nearme.ocloud.br.application.manager;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.nearme.cs.Callback;
import com.nearme.cs.CloudServiceFacade;
import com.nearme.cs.CloudServiceResponse;
import com.nearme.ocloud.account.OcloudAccountAgent;
import com.nearme.ocloud.br.application.dboperation.BackupRecordDBOperation;
import com.nearme.ocloud.br.application.helper.AppHelper;
import com.nearme.priravel.br.application.load.AppUploadTask;
import com.nearme.priravel.br.application.modle.AppBackupFailure;
import com.nearme.priravel.br.application.modle.AppBackupRecord;
import com.nearme.priravel.br.application.modle.AppItemModle;
import com.nearme.ocloud.br.common.manager.SystemPropertiesManager;
import com.nearme.ocloud.br.constant.BRConstant;
import com.nearme.priravel.br.helper.NotificationHelper;
import com.nearme.priravel.ctx.PriraVelApplication;
import com.nearme.ocloud.net.HttpEngine;
import com.nearme.ocloud.util.BubbleSort;
import com.nearme.ocloud.util.FileUtil;
import com.nearme.ocloud.util.FloatDivUtil;
import com.nearme.ocloud.util.LogUtil;
import com.nearme.ocloud.util.PrefUtil;
import com.nearme.ocloud.util.SDcardUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton reached through getInstance, so every caller shares the same job state held in the
 * fields below.
 */
public class AppBackupManager {
    /**
     * State values kept in mCurrentState and returned by getCurrentState; init and finish reset it
     * to the initial value -1.
     */
    public static final int STATE_INITIAL = -1;
    public static final int STATE_RUNNING = 18;
    public static final int STATE_PAUSE = 19;
    public static final int STATE_COMPLETED = 20;
    public static final int STATE_CANCEL = 21;
    /**
     * Message codes posted to mAppUploadHandler; dispatchMessage also stores the last one in
     * mCurrentStep so it can be replayed to new listeners.
     */
    private static final int MSG_EXPORT_APP_BEGIN = 1;
    private static final int MSG_EXPORT_APP_ITEM_BEGIN = 2;
    private static final int MSG_EXPORT_APP_ITEM_COMPLETED = 3;
    private static final int MSG_EXPORT_APP_COMPLETED = 4;
    private static final int MSG_APP_HAS_BEEN_UNINSTALLED = 5;
    private static final int MSG_UPLOAD_BEGIN = 6;
    private static final int MSG_UPLOAD_COMPLETED = 7;
    private static final int MSG_REFRESH_PROGRESS = 8;
    private static final int MSG_DEL_OLD_DATA_BEGIN = 9;
    private static final int MSG_ALL_COMPLETED = 17;
    /**
     * Bundle key under which the export thread passes the uninstalled app's item to the handler.
     */
    private static final String MSG_EXPORT_APP = "msg_export_app";
    private static final int MSG_DEL_OLD_DATA_COMPLETED = 16;
    private static final int MSG_CANCEL_BEGIN = 21;
    private static final int MSG_CANCEL_COMPLETED = 22;
    /**
     * Codes passed to AppUploadTaskListener.onStatus. Most equal the message that triggers them,
     * e.g. MSG_UPLOAD_BEGIN 6 produces STATUS_CODE_UPLOAD 6. Pause and resume report 19 and 23
     * directly, without a message.
     */
    public static final int STATUS_CODE_EXPORT_APP = 1;
    public static final int STATUS_CODE_UPLOAD = 6;
    public static final int STATUS_CODE_DEL_OLD_DATA = 9;
    public static final int STATUS_CODE_COMPLETED = 17;
    public static final int STATUS_CODE_PAUSE = 19;
    public static final int STATUS_CODE_CANCEL_START = 21;
    public static final int STATUS_CODE_CANCEL_COMPLETED = 22;
    public static final int STATUS_CODE_RESUME = 23;
    private List<AppItemModle> mAppItemModles;//需要备份的apk的list
    /**
     * Starts as the sum of item sizes in init. After export it is replaced by the measured size of
     * the temporary folder plus every exported app's package file, and the progress percent
     * divides by it.
     */
    private long mTotalSize;//需要备份的所有文件的总大小
    private int mTotalCount;//需要备份的文件的总数量
    private long mStartTime;//开始备份的时间戳
    /**
     * Set when the upload starts and used both for the remote backup path and the timestamp saved
     * with the records. It stays -1 until then, and cancel builds its remote path from whatever
     * value it holds.
     */
    private long mCurrentTime = -1;//当前备份任务时间戳

    private float mPercent;//备份的进度
    private float mSpeed;//备份的网速

    /**
     * volatile because the export thread polls it between apps while cancel sets it from another
     * thread.
     */
    private volatile boolean mCancel;//取消后修改这个值为true

    private boolean mPause;//暂停后修改此值为true

    /**
     * These two flags let resume choose between resuming a running upload and starting an upload
     * that was skipped while paused.
     */
    private boolean mUploadStart;//上传任务启动后置为true
    private boolean mExportDataCompleted;//应用数据导出完成后置为true
    private int mCurrentState;//任务的状态，包括运行、暂停、完成、取消等
    /**
     * Holds the what value of the last dispatched message; -1 means nothing has been dispatched
     * yet.
     */
    private int mCurrentStep;//执行到哪一步了，比如正在上传

    /**
     * Callbacks from AppUploadTask. They update shared fields and post to the handler instead of
     * calling listeners directly.
     */
    private AppUploadTask.UploadTaskListener mUploadTaskListener = new AppUploadTask.UploadTaskListener() {

        /**
         * 上传任务正在进行中的回调
         *
         * @param currBytes 已经上传的字节数
         * @param totalSize 要上传的总字节数
         */
        public void onProgress(long currBytes, long totalSize) {
            LogUtil.e("currBytes = " + currBytes + ", mTotalSize = " + mTotalSize);
            // FloatDivUtil.div with scale 3, times 100; e.g. 512 of 2048 bytes gives 0.25, so 25.
            // Divides by mTotalSize, the measured total, not by the totalSize argument.
            mPercent = (FloatDivUtil.div(currBytes, mTotalSize, 3)) * 100;
            long dis = System.currentTimeMillis() - mStartTime;
            LogUtil.e("dis = " + dis);
            // Speed in KB per second since onStart; e.g. 2,048,000 bytes after 4,000 ms is 2000 KB
            // over 4 s, giving 500. Zero elapsed time would divide by zero, so speed becomes 0
            // instead.
            if (0 != dis) {
                mSpeed = FloatDivUtil.div(FloatDivUtil.div(currBytes, 1024, 2), FloatDivUtil.div(dis, 1000, 2), 2);
            } else {
                mSpeed = dis;
            }
            // Listeners are called later in dispatchMessage, which reads mSpeed and mPercent at
            // that moment.
            mAppUploadHandler.sendEmptyMessage(MSG_REFRESH_PROGRESS);
        }

        /**
         * 上传任务出现错误的回调
         *
         * @param file   哪个文件或文件夹出错了
         * @param status 错误的代码
         */
        public void onError(String file, int status) {
            // Only package file errors are recorded; the failing path is matched against each
            // app's publicSourceDir to find its package. An error on an exported data item adds no
            // failure entry.
            if (null != file && file.endsWith(".apk")) {
                String packageName = null;
                for (ApplicationInfo applicationInfo : mApplicationInfos) {
                    if (applicationInfo.publicSourceDir.equals(file)) {
                        packageName = applicationInfo.packageName;
                        AppBackupFailure failure = new AppBackupFailure();
                        failure.packageName = packageName;
                        failure.errorCode = status;
                        mFailures.add(failure);
                        break;
                    }
                }
            }
        }

        /**
         * 每个文件或文件夹成功上传完成的回调
         *
         * @param file 成功上传的文件或文件夹
         * @param size 成功上传的文件大小
         */
        public void onUploaded(String file, long size) {
            String pkName = null;
            if (null != file) {
                if (file.endsWith("apk")) {
                    for (ApplicationInfo applicationInfo : mApplicationInfos) {
                        if (applicationInfo.publicSourceDir.equals(file)) {
                            pkName = applicationInfo.packageName;
                            break;
                        }
                    }
                } else {
                    // A non-package upload is taken to be the package name followed by four
                    // characters, which are dropped to get the map key.
                    pkName = file.substring(0, file.length() - 4);
                }


            }

            // A null or unmatched name finds no record, so the size is ignored. Otherwise the size
            // goes into apkSize or dataSize by the same suffix test.
            AppBackupRecord model = mRecordMap.get(pkName);
            if (null != model) {
                if (file.endsWith("apk")) {
                    model.apkSize = size;
                } else {
                    model.dataSize = size;
                }

            }
        }

        /**
         * 所有的上传任务全部执行完毕
         */
        public void onCompleted() {
            // dispatchMessage handles completion and skips saving when the job is in the cancel
            // state.
            mAppUploadHandler.sendEmptyMessage(MSG_UPLOAD_COMPLETED);
        }

        /**
         * 有文件或文件夹出现，准备上传
         *
         * @param startTime 任务开始时间
         */
        public void onStart(long startTime) {
            // mStartTime is the base for the speed computed in onProgress.
            mStartTime = startTime;
        }
    };

    public static AppBackupManager getInstance() {
        return mInstance;
    }

    /**
     * Must run before addAppUploadTaskListener and start, because it clears listeners, failures,
     * records and app infos and resets every flag and counter. The list is stored by reference, so
     * finish later empties the caller's list. E.g. items of 10, 20 and 30 bytes give count 3 and
     * an initial total of 60.
     */
    public void init(List<AppItemModle> appItemModles) {
        mTotalCount = appItemModles.size();
        int length = appItemModles.size();
        long size = 0;
        for (int i = 0; i < length; i++) {
            size += appItemModles.get(i).size;
        }
        mTotalSize = size;
        mAppItemModles = appItemModles;
        mRecordMap.clear();

        mListeners.clear();
        mFailures.clear();
        mApplicationInfos.clear();
        mCurrentState = -1;
        mCurrentStep = -1;
        mStartTime = 0;
        mCurrentTime = -1;
        mSpeed = 0;
        mPercent = 0;
        mCancel = false;
        mPause = false;
        mUploadStart = false;
        mExportDataCompleted = false;
        // Enabled here and disabled again in insertData or cancel.
        SystemPropertiesManager.setEnabled();

    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public long getTotalSize() {
        return mTotalSize;
    }

    public int getTotalCount() {
        return mTotalCount;
    }

    /**
     * Sets the running state and shows the notification on the caller's thread, then exports on a
     * new thread. A null or empty item list makes the thread do nothing, so no message is posted
     * and no stage follows.
     */
    public void start() {
        mCurrentState = STATE_RUNNING;
        NotificationHelper.showAppBackNotification(PriraVelApplication.mContext);
        new Thread() {
            @Override
            public void run() {
                if (null != mAppItemModles && 0 != mAppItemModles.size()) {
                    mAppUploadHandler.sendEmptyMessage(MSG_EXPORT_APP_BEGIN);
                    // Clears leftovers in the temporary folder before exporting into it.
                    FileUtil.deleteFileOrFolder(new File(BRConstant.BR_TEMP_APP));
                    for (AppItemModle item : mAppItemModles) {
                        // Checked only between apps, so a cancel during one app's export takes
                        // effect after that app finishes.
                        if (mCancel) {
                            break;
                        }
                        AppBackupRecord model = new AppBackupRecord();
                        model.packageName = item.packageName;
                        model.appName = item.name;
                        model.appIcon = AppHelper.getApplicationIcon(model.packageName);
                        // The record is added before the package lookup and removed if the package
                        // is gone, so only installed apps keep a record.
                        mRecordMap.put(model.packageName, model);
                        try {
                            ApplicationInfo applicationInfo = PriraVelApplication.mPackageManager.getApplicationInfo(item.packageName, PackageManager.GET_ACTIVITIES);
                            // Without an SD card no data is exported, but the app info is still
                            // added, so its package file is still uploaded.
                            if (SDcardUtil.isSDcardAvailable()) {
                                AppHelper.exportAppData(applicationInfo, BRConstant.BR_TEMP_APP, PriraVelApplication.mDataSyncService);

                            }
                            mApplicationInfos.add(applicationInfo);
                        } catch (PackageManager.NameNotFoundException e) {
                            mRecordMap.remove(model.packageName);
                            Message msg = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putParcelable(MSG_EXPORT_APP, item);
                            msg.setData(bundle);
                            msg.what = MSG_APP_HAS_BEEN_UNINSTALLED;
                            mAppUploadHandler.sendMessage(msg);
                            continue;
                        }
                    }
                    // A cancel discards the partial export and returns without posting completion,
                    // so no upload starts.
                    if (mCancel) {
                        FileUtil.deleteFileOrFolder(new File(BRConstant.BR_TEMP_APP));
                        return;
                    }
                    // Replaces the initial estimate with the real size of what will be uploaded,
                    // which the progress percent is measured against.
                    mTotalSize = FileUtil.getAllFileSize(BRConstant.BR_TEMP_APP);
                    for (ApplicationInfo info : mApplicationInfos) {
                        mTotalSize += FileUtil.getAllFileSize(info.publicSourceDir);
                    }
                    // Set before posting, so a resume after a pause that made startUpload return
                    // early knows the upload still has to begin.
                    mExportDataCompleted = true;
                    mAppUploadHandler.sendEmptyMessage(MSG_EXPORT_APP_COMPLETED);
                }
            }
        }.

                start();
    }

    /**
     * Returns to the initial state and empties the shared collections. Because mAppItemModles is
     * the list given to init, a start without a new init finds no items.
     */
    public void finish() {
        mCurrentState = -1;
        mListeners.clear();
        mAppItemModles.clear();
        mFailures.clear();
        mRecordMap.clear();
    }

    /**
     * Keeps only the newest entry in the cloud backup folder: with two or more entries it sorts
     * creation times ascending and removes all but the last. E.g. times 300, 100, 200 sort to 100,
     * 200, 300, so the entries made at 100 and 200 are removed. Entries that share a creation time
     * map to a single path in timeMap.
     */
    private void delOldData() {
        CloudServiceFacade.list(BRConstant.APP_BR_DIR, new Callback<CloudServiceResponse>() {
            @Override
            protected void onSuccess(CloudServiceResponse response) {
                List<CloudServiceResponse.CSFileInfo> list = response.list;
                Map<Long, String> timeMap = new HashMap<>();
                if (null != list && 0 != list.size() && 1 != list.size()) {
                    int length = list.size();
                    long[] times = new long[length];
                    for (int i = 0; i < length; i++) {
                        CloudServiceResponse.CSFileInfo info = list.get(i);
                        times[i] = info.cTime;
                        timeMap.put(info.cTime, info.path);
                    }
                    BubbleSort.sortAsc(times);
                    for (int i = 0; i < length - 1; i++) {
                        String fullPath = timeMap.get(times[i]);
                        // Only the last path segment is kept and joined to APP_BR_DIR to form the
                        // path to remove; removals pass no callback.
                        String[] pathSegments = fullPath.split(File.separator);
                        String fileName = pathSegments[pathSegments.length - 1];
                        CloudServiceFacade.remove(BRConstant.APP_BR_DIR + File.separator + fileName, null);
                    }
                }
            }
        });
    }

    /**
     * Runs on a new thread after upload completion. The handler calls delOldData right after this
     * returns, without waiting for the thread.
     */
    private void insertData() {
        new Thread() {
            @Override
            public void run() {
                mAppUploadHandler.sendEmptyMessage(MSG_DEL_OLD_DATA_BEGIN);
                // Apps with a recorded failure are dropped from the records first, so they are
                // neither stored nor sent to the server.
                for (int i = 0; i < mFailures.size(); i++) {
                    mRecordMap.remove(mFailures.get(i).packageName);
                }
                PrefUtil.setLongData("p_app_back_stamp", mCurrentTime);
                // The account's stored records are replaced wholesale: all are deleted, then the
                // current map is inserted.
                BackupRecordDBOperation.getInstance().delAll(OcloudAccountAgent.getNameByProvider(PriraVelApplication.mContext));
                BackupRecordDBOperation.getInstance().intsert(mRecordMap, OcloudAccountAgent.getNameByProvider(PriraVelApplication.mContext));
                HttpEngine.uploadBackupList(PriraVelApplication.mContext, mRecordMap, mCurrentTime);
                FileUtil.deleteFileOrFolder(new File(BRConstant.BR_TEMP_APP));
                SystemPropertiesManager.setDisabled();
                // The handler turns this into MSG_ALL_COMPLETED, which ends the job.
                mAppUploadHandler.sendEmptyMessage(MSG_DEL_OLD_DATA_COMPLETED);
            }
        }.

                start();

    }

    /**
     * 开始上传
     */
    private void startUpload() {
        // While paused or cancelled the upload is not begun; resume calls this again once export
        // has completed.
        if (mPause || mCancel) {
            return;
        }
        // The timestamp names the remote backup folder via getAppBackupPath and is later saved
        // with the records.
        mCurrentTime = System.currentTimeMillis();
        String backupToPath = AppHelper.getAppBackupPath(mCurrentTime);
        mAppUploadTask.start(mApplicationInfos, backupToPath, mUploadTaskListener);
        // Set after the task starts, so pause and resume act on the running task instead of
        // starting it again.
        mUploadStart = true;
        mAppUploadHandler.sendEmptyMessage(MSG_UPLOAD_BEGIN);
    }

    /**
     * 为任务添加listener
     */
    public void addAppUploadTaskListener(AppUploadTaskListener l) {
        // Null and duplicate listeners are ignored. If a stage has already been dispatched, its
        // message is posted again so the new listener learns the current status; every registered
        // listener receives that repeat.
        if (null == l || mListeners.contains(l)) {
            return;
        }
        mListeners.add(l);
        if (-1 != mCurrentStep) {
            mAppUploadHandler.sendEmptyMessage(mCurrentStep);
        }
    }

    /**
     * 移除任务的listener
     */
    public void removeAppUploadTaskListener(AppUploadTaskListener l) {
        mListeners.remove(l);
    }

    /**
     * onProgress gets speed in KB per second and percent as the uploaded ratio times 100. onStatus
     * gets a STATUS_CODE value and a failure list, which is non-null only on completion.
     */
    public interface AppUploadTaskListener {
        void onProgress(float rate, float percent);

        void onStatus(int code, List<AppBackupFailure> models);

    }

    private List<AppUploadTaskListener> mListeners;//上传任务的监听器的list
    private List<AppBackupFailure> mFailures;//上传失败的packageName和错误原因；


    private AppUploadTask mAppUploadTask;//执行异步上传任务的类

    private AppUploadHandler mAppUploadHandler;//处理消息，更新UI

    /**
     * 处理消息，更新UI
     */
    private static class AppUploadHandler extends Handler {
        WeakReference<AppBackupManager> mWeakReference;

        public AppUploadHandler(AppBackupManager manager) {
            mWeakReference = new WeakReference<AppBackupManager>(manager);
        }

        @Override
        public void dispatchMessage(Message msg) {
            AppBackupManager manager = mWeakReference.get();
            // The snapshot array lets callbacks add or remove listeners without disturbing the
            // loops below.
            AppUploadTaskListener[] listeners = manager.mListeners.toArray(new AppUploadTaskListener[manager.mListeners.size()]);
            // Recorded before handling, so addAppUploadTaskListener can replay the latest message.
            manager.mCurrentStep = msg.what;
            switch (msg.what) {
                case MSG_APP_HAS_BEEN_UNINSTALLED:
                    Bundle bundle = msg.getData();
                    AppItemModle item = bundle.getParcelable(MSG_EXPORT_APP);
                    LogUtil.e(item.name + " has been uninstalled");
                    break;
                case MSG_EXPORT_APP_BEGIN:
                    for (AppUploadTaskListener l : listeners) {
                        if (null != l) {
                            l.onStatus(STATUS_CODE_EXPORT_APP, null);
                        }
                    }
                    break;
                case MSG_EXPORT_APP_COMPLETED:
                    LogUtil.e("export app data completed");
                    // The upload is started here, from the handler, not on the export thread.
                    manager.startUpload();
                    break;
                case MSG_UPLOAD_BEGIN:
                    LogUtil.e("upload start");
                    for (AppUploadTaskListener l : listeners) {
                        if (null != l) {
                            l.onStatus(STATUS_CODE_UPLOAD, null);
                        }
                    }
                    break;
                case MSG_REFRESH_PROGRESS:
                    for (AppUploadTaskListener l : listeners) {
                        if (null != l) {
                            l.onProgress(manager.mSpeed, manager.mPercent);
                        }
                    }
                    break;
                case MSG_UPLOAD_COMPLETED:
                    LogUtil.e("upload all completed");
                    // After cancel the state is STATE_CANCEL, so an upload completion reported
                    // later saves nothing and prunes nothing.
                    if (STATE_CANCEL != manager.mCurrentState) {
                        manager.insertData();
                        manager.delOldData();
                    }

                    break;
                // Final step: the notification and cloud tasks are cleared, then listeners receive
                // the failure list.
                case MSG_ALL_COMPLETED:
                    NotificationHelper.cancelAppBackNofification(PriraVelApplication.mContext);
                    CloudServiceFacade.removeAllTask();
                    manager.mCurrentState = STATE_COMPLETED;
                    for (AppUploadTaskListener l : listeners) {
                        if (null != l) {
                            l.onStatus(STATUS_CODE_COMPLETED, manager.mFailures);
                        }
                    }
                    break;
                case MSG_DEL_OLD_DATA_BEGIN:
                    for (AppUploadTaskListener l : listeners) {
                        if (null != l) {
                            l.onStatus(STATUS_CODE_DEL_OLD_DATA, null);
                        }
                    }
                    break;
                case MSG_DEL_OLD_DATA_COMPLETED:
                    // Completion of the save step is not reported to listeners itself; it only
                    // leads to MSG_ALL_COMPLETED.
                    manager.mAppUploadHandler.sendEmptyMessage(MSG_ALL_COMPLETED);
                    break;
                case MSG_CANCEL_BEGIN:
                    for (AppUploadTaskListener l : listeners) {
                        if (null != l) {
                            l.onStatus(STATUS_CODE_CANCEL_START, null);
                        }
                    }
                    break;
                case MSG_CANCEL_COMPLETED:
                    for (AppUploadTaskListener l : listeners) {
                        if (null != l) {
                            l.onStatus(STATUS_CODE_CANCEL_COMPLETED, null);
                        }
                    }
                    break;

            }

        }
    }

    /**
     * Pausing before the upload starts only sets flags: the export thread keeps running and
     * startUpload later returns early. Listeners are called directly on the caller's thread, not
     * through the handler.
     */
    public void pause() {
        mPause = true;
        mCurrentState = STATE_PAUSE;
        if (mUploadStart) {
            mAppUploadTask.pause();
        }
        AppUploadTaskListener[] listeners = mListeners.toArray(new AppUploadTaskListener[mListeners.size()]);
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].onStatus(STATUS_CODE_PAUSE, null);
        }

    }

    public void resume() {
        mPause = false;
        mCurrentState = STATE_RUNNING;

        // If export finished while paused, startUpload returned early and runs now. If export is
        // still running, its completion starts the upload because the pause flag is clear again.
        if (mUploadStart) {
            mAppUploadTask.resume();
        } else if (mExportDataCompleted) {
            startUpload();
        }


        AppUploadTaskListener[] listeners = mListeners.toArray(new AppUploadTaskListener[mListeners.size()]);
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].onStatus(STATUS_CODE_RESUME, null);
        }

    }


    /**
     * Flags cancel for the export thread and removes the temporary folder on a background thread.
     * It also removes the remote backup folder named from mCurrentTime. Listeners get cancel start
     * now, and cancel completed once the remove callback reports success or failure.
     */
    public void cancel() {
        SystemPropertiesManager.setDisabled();
        mCancel = true;
        mCurrentState = STATE_CANCEL;
        NotificationHelper.cancelAppBackNofification(PriraVelApplication.mContext);

        new Thread() {
            @Override
            public void run() {
                FileUtil.deleteFileOrFolder(new File(BRConstant.BR_TEMP_APP));
            }
        }.start();

        String backupToPath = AppHelper.getAppBackupPath(mCurrentTime);
        CloudServiceFacade.remove(backupToPath, new Callback<CloudServiceResponse>() {
            @Override
            protected void onSuccess(CloudServiceResponse response) {
                if (null != response) {
                    int result = response.status.errorCode;
                    switch (result) {
                        case 0:
                            LogUtil.e("del sucessed");
                            break;
                    }
                }
                mAppUploadHandler.sendEmptyMessage(MSG_CANCEL_COMPLETED);
            }

            @Override
            protected void onFailure(String msg) {
                mAppUploadHandler.sendEmptyMessage(MSG_CANCEL_COMPLETED);
            }
        });
        mAppUploadHandler.sendEmptyMessage(MSG_CANCEL_BEGIN);
        // The handler's state check then keeps any later upload completion from saving records.
        mAppUploadTask.cancel();

    }

    /**
     * The collections are synchronized because the export thread, upload callbacks, insertData's
     * thread and the handler all access them.
     */
    private AppBackupManager() {
        mAppUploadTask = new AppUploadTask();
        mAppUploadHandler = new AppUploadHandler(this);
        mRecordMap = Collections.synchronizedMap(new HashMap<String, AppBackupRecord>());
        mListeners = Collections.synchronizedList(new ArrayList<AppUploadTaskListener>());
        mFailures = Collections.synchronizedList(new ArrayList<AppBackupFailure>());
        mApplicationInfos = Collections.synchronizedList(new ArrayList<ApplicationInfo>());
    }

    private List<ApplicationInfo> mApplicationInfos;//需要备份的apk的applicationinfo
    private Map<String, AppBackupRecord> mRecordMap;//需要备份的app用户数据的备份记录
    /**
     * Created when the class loads; the handler's weak reference points to this instance.
     */
    private static final AppBackupManager mInstance = new AppBackupManager();
}
