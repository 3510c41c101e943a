/*
 * Uploads the APKs of a list of installed apps into one remote directory, plus each app's .tar
 * data archive when one exists in the temporary backup folder. start asks CloudServiceFacade to
 * create the directory, and only its success callback builds and starts the task list. Each task's
 * TaskListenerImpl adds byte deltas to a shared counter and records its local path in mSet. When
 * mSet holds as many paths as mTasks has tasks, onCompleted fires once and the facade's tasks are
 * removed.
 */
package com.nearme.priravel.br.application.load;

import android.content.pm.ApplicationInfo;

import com.nearme.cs.Callback;
import com.nearme.cs.CloudServiceFacade;
import com.nearme.cs.CloudServiceResponse;
import com.nearme.cs.Task;
import com.nearme.cs.TaskListener;
import com.nearme.cs.UploadTask;
import com.nearme.ocloud.br.constant.BRConstant;
import com.nearme.ocloud.util.FileUtil;
import com.nearme.ocloud.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class AppUploadTask {
    private long mTotalSize;
    private long mUploadBytes;
    private UploadTaskListener mUploadTaskListener;
    private boolean mIsNotifyed = false;
    private List<Task> mTasks = new ArrayList<Task>();
    /**
     * Local paths of tasks that reached a terminal status; its size is compared with the size of
     * mTasks to detect the end of the run.
     */
    private Set<String> mSet = Collections.synchronizedSet(new TreeSet<String>());

    public void start(final List<ApplicationInfo> infos, final String destPath,
                      final UploadTaskListener uploadTaskListener) {
        mUploadTaskListener = uploadTaskListener;
        mTotalSize = 0;
        mUploadBytes = 0;
        mTasks.clear();
        mSet.clear();
        mIsNotifyed = false;

        CloudServiceFacade.mkDir(destPath, new Callback<CloudServiceResponse>() {
            @Override
            protected void onSuccess(CloudServiceResponse response) {
                // A nonzero error code from creating the directory fails every app: onError is
                // called with each APK path, then onCompleted, and no upload starts.
                if (response.status.errorCode == 0) {
                    upload(infos, destPath);
                } else if (mUploadTaskListener != null) {
                    mIsNotifyed = true;
                    for (ApplicationInfo info : infos) {
                        mUploadTaskListener.onError(info.publicSourceDir, response.status.errorCode);
                    }
                    mUploadTaskListener.onCompleted();
                }
            }
        });
    }

    private void upload(final List<ApplicationInfo> infos, final String destPath) {
        mTasks.clear();
        for (ApplicationInfo info : infos) {
            String localApkPath = info.publicSourceDir;
            // mTotalSize sums the size of every queued file: each APK, and an archive only if it
            // exists.
            mTotalSize += FileUtil.getAllFileSize(localApkPath);
            UploadTask apkTask = new UploadTask(localApkPath, destPath + File.separator
                    + info.packageName + ".apk", new TaskListenerImpl());
            mTasks.add(apkTask);

            String localDataPath = BRConstant.BR_TEMP_APP + File.separator + info.packageName + ".tar";
            File file = new File(localDataPath);
            // An app without an archive gets only its APK task, so mTasks can hold fewer than two
            // tasks per app.
            if (file.exists()) {
                mTotalSize += FileUtil.getAllFileSize(localDataPath);

                UploadTask dataTask = new UploadTask(localDataPath, destPath + File.separator
                        + info.packageName + ".tar", new TaskListenerImpl());
                mTasks.add(dataTask);
            }
        }
        CloudServiceFacade.startTaskList(mTasks);

        // onStart runs after the list is handed to startTaskList, with the current wall-clock time
        // in milliseconds.
        if (mUploadTaskListener != null)
            mUploadTaskListener.onStart(System.currentTimeMillis());
    }

    public interface UploadTaskListener {

        void onStart(long startTime);

        void onProgress(long current, long max);

        void onUploaded(String name, long size);

        void onError(String path, int errorCode);

        void onCompleted();
    }

    /**
     * Pause all task
     */
    public void pause() {
        CloudServiceFacade.pauseAllTask();
    }

    /**
     * Resume all task
     */
    public void resume() {
        CloudServiceFacade.resumeAllTask();
    }

    /**
     * Cancel all task
     */
    public void cancel() {
        // With the listener dropped, any callbacks that still arrive after cancelling report
        // nothing.
        mUploadTaskListener = null;
        CloudServiceFacade.removeAllTask();
    }

    private class TaskListenerImpl extends TaskListener {
        private long preBytes = 0;

        @Override
        protected void onProgress(Task task, long bytes, long total) {
            // Same delta scheme as the downloads: cumulative reports of 100 then 250 add 100 and
            // then 150.
            mUploadBytes += (bytes - preBytes);
            preBytes = bytes;
            if (mUploadTaskListener != null)
                mUploadTaskListener.onProgress(mUploadBytes, mTotalSize);
        }

        @Override
        protected void onStatus(Task task, int errorCode, String msg) {
            switch (errorCode) {
                case 0:
                    if (Task.STATE_TASK_DONE == task.getCurrentState()) {
                        String localPath = task.getLocalPath();

                        // mark this task as finished
                        mSet.add(localPath);

                        if (mUploadTaskListener != null) {
                            // Archives are reported by their file name, APKs by their local path.
                            if (localPath.endsWith("tar")) {
                                mUploadTaskListener.onUploaded(task.getFileName(), task.getSize());
                            } else {
                                mUploadTaskListener.onUploaded(localPath, task.getSize());
                            }
                        }
                    }
                    break;
                case 31061:
                    // This code marks the task finished without calling onError.
                    mSet.add(task.getLocalPath());
                    break;
                default:
                    mSet.add(task.getLocalPath());
                    if (mUploadTaskListener != null)
                        mUploadTaskListener.onError(task.getLocalPath(), errorCode);
                    break;
            }
            // Example: two apps, one with an archive, give three tasks; the third terminal status
            // makes both sizes 3 and triggers the single onCompleted.
            if (mTasks.size() == mSet.size() && !mIsNotifyed) {
                LogUtil.e("notify onCompleted()");
                mIsNotifyed = true;

                if (mUploadTaskListener != null)
                    mUploadTaskListener.onCompleted();
                CloudServiceFacade.removeAllTask();
            }
        }
    }
}
