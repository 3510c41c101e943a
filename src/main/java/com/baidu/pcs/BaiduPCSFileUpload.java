/*
 * Runs a folder upload as one task. run takes the task lock and sets the state; uploadDirectory
 * then walks the sub file list breadth first, making a remote folder for each folder and calling
 * BaiduPCSFileUploadTask.upload for each file. The list is refilled from the database on a resumed
 * run, and BaiduPCSFileUploadTask.finish writes the final state and status.
 */
package com.baidu.pcs;

import android.database.Cursor;
import android.text.TextUtils;

import com.baidu.pcs.file.BaiduPCSFileTaskListener;
import com.baidu.pcs.file.BaiduPCSTaskDBManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Uploads a local folder (or file) under the remote path, keeping its name: every file not matched by the exclude
 * filters (path prefixes) goes up as BaiduPCSFileUploadTask sends one file. The files are written to the sub file
 * table as the folders are walked; the id of the last finished one is kept in data4, so a resumed task goes on
 * from the next.
 */
public class BaiduPCSFileUpload extends BaiduPCSFileTransferTask {
    private static final String TAG = "BaiduPCSFileUpload";
    private static final String SPLIT_FILE = "/";
    private static final String FILE_OFFSET_FIELD = "data4";

    public BaiduPCSFileUpload(Cursor cursor) {
        super(cursor);
        mType = TYPE_TASK_DIRECTORY_UPLOAD;
        // data4 holds the id of the last finished sub file; a non-number there makes parseLong
        // throw.
        if (!TextUtils.isEmpty(mData4)) {
            setFileOffset(Long.parseLong(mData4));
        }
    }

    public BaiduPCSFileUpload(String localPath, String remotePath, List<String> excludeFilters, String sameName,
            BaiduPCSFileTaskListener listener) {
        super(localPath, remotePath);
        // Trailing slashes are cut, e.g. /sdcard/photos/ becomes /sdcard/photos, so the sub paths
        // joined later carry their own slash.
        if (null != localPath && localPath.endsWith(SPLIT_FILE)) {
            mLocalPath = localPath.substring(0, localPath.length() - 1);
        }
        if (null != remotePath && remotePath.endsWith(SPLIT_FILE)) {
            mRemotePath = remotePath.substring(0, remotePath.length() - 1);
        }
        mType = TYPE_TASK_DIRECTORY_UPLOAD;
        mFileTaskListener = listener;
        if (excludeFilters != null) {
            mFilterPath = excludeFilters;
        }
        mUploadSameNameFile = sameName;
        // The same-name choice is copied to data3 as well, the column stored with the task.
        mData3 = sameName;
        mData2 = "";
        // Written as -1 so that, once reloaded, the offset is below the root entry's id 0 and the
        // root is still processed.
        mData4 = String.valueOf(-1);
    }

    @Override
    public void run() {
        try {
            mRunningTaskLock.lock();
            mIsCancelledTask = false;
            if (needQuit()) {
                return;
            }
            if (STATE_TASK_DONE == mCurrentState) {
                notifyProgress(mSize, mSize);
                notifyStatus(0, null);
                return;
            }
            setTaskState(STATE_TASK_TRANSACTION);
            notifyStatus(0, "task begin running");
            uploadDirectory();
        } catch (Exception e) {
            BaiduPCSLog.e(TAG, "directoryUploadFile----run exception:" + e.getMessage());
            if (!needQuit()) {
                setTaskState(STATE_TASK_TRANSACTION_FAILED);
                notifyStatus(-1, e.getMessage());
            }
        } finally {
            // In finally, so every exit, the early returns included, lowers the count and releases
            // the lock.
            mRunningOrWaitingTasks.getAndDecrement();
            mIsCancelledTask = false;
            mRunningTaskLock.unlock();
        }
    }

    private void uploadDirectory() {
        BaiduPCSActionInfo.PCSSimplefiedResponse ret = new BaiduPCSActionInfo.PCSSimplefiedResponse();
        // Fills mDirectoryNamePosition from the local root; it is used below to cut local paths
        // into remote ones.
        computerDirectoryNamePosition(mLocalPath);
        // An empty list means nothing is in memory; the database copy is tried first, so a resumed
        // task keeps the entries it already walked.
        if (mSubFileInfoList.isEmpty()) {
            mSubFileInfoList = getSubFileInfoListFromDB(TYPE_TASK_DIRECTORY_UPLOAD);
        }
        if (mSubFileInfoList.isEmpty()) {
            File root = getFile();
            if (!BaiduPCSFileHelper.loadFileSuccess(mLocalPath) || !root.exists()) {
                mExtraInfoNum = EXTRAINFONUM_FILE_NOT_EXIST;
                ret.errorCode = 39009;
                ret.message = "file load failed";
                finish(ret, mLocalPath);
                return;
            }
            // The total is computed once, over the files not filtered out, and kept for progress.
            if (mSize <= 0) {
                setFileSize(sizeOf(root));
            }
            // The root is the single starting entry; its folder flag decides whether it is walked
            // or sent as one file.
            mSubFileInfoList.add(new SubFileInfo(0, mLocalPath, root.isDirectory(), root.length(), 0));
        }
        String failedFilePath = "";
        // The list grows during the loop, so children appended below are visited later, level by
        // level; the skip assumes ids increase along the list, so a resumed walk passes exactly
        // the finished entries.
        for (int index = 0; index < mSubFileInfoList.size() && !needQuit(); index++) {
            SubFileInfo subFileInfo = mSubFileInfoList.get(index);
            if (subFileInfo.id <= getFileOffset()) {
                continue;
            }
            failedFilePath = subFileInfo.path;
            // The remote path is the remote root plus the local path from mDirectoryNamePosition
            // on.
            String remotePath = mRemotePath + subFileInfo.path.substring(mDirectoryNamePosition);
            if (subFileInfo.isDir) {
                BaiduPCSMakeDir makeDir = new BaiduPCSMakeDir();
                makeDir.setAccessToken(getAccessToken());
                ret = makeDir.makeDir(remotePath).status;
                // Error 31061 from mkdir is taken as success, so the walk goes on into the folder.
                if (31061 == ret.errorCode) {
                    ret.errorCode = 0;
                    ret.message = null;
                }
                List<SubFileInfo> children = new ArrayList<SubFileInfo>();
                File[] files = new File(subFileInfo.path).listFiles();
                for (int i = 0; files != null && i < files.length; i++) {
                    if (!isFiltered(files[i].getPath())) {
                        children.add(new SubFileInfo(0, files[i].getPath(), files[i].isDirectory(),
                                files[i].length(), 0));
                    }
                }
                if (!children.isEmpty()) {
                    // Children are stored before they join the list, so a later reload finds them
                    // in the sub file table.
                    BaiduPCSTaskDBManager.createTask(mContext, this, children);
                    mSubFileInfoList.addAll(children);
                }
            } else {
                ret = BaiduPCSFileUploadTask.upload(this, subFileInfo.path, remotePath, subFileInfo);
            }
            // The first failure stops the walk, and failedFilePath still names that entry for
            // finish.
            if (0 != ret.errorCode) {
                break;
            }
            // After each finished entry the offset moves to its id and the md5 list is cleared,
            // since data2 belongs to one file.
            setCurrentFileOffsetAndResetMD5(subFileInfo.id, FILE_OFFSET_FIELD);
            mData2 = "";
        }
        finish(ret, failedFilePath);
    }

    private void finish(BaiduPCSActionInfo.PCSSimplefiedResponse ret, String failedFilePath) {
        if (0 != ret.errorCode) {
            // The failed path is added to the message so the caller sees which file stopped the
            // task.
            ret.message = ret.message + "-failed_file_path:" + failedFilePath;
        }
        BaiduPCSFileUploadTask.finish(this, ret);
    }

    private boolean isFiltered(String path) {
        for (String filter : mFilterPath) {
            // Filters are path prefixes; empty ones are skipped, since every path starts with the
            // empty string.
            if (!TextUtils.isEmpty(filter) && path.startsWith(filter)) {
                return true;
            }
        }
        return false;
    }

    private long sizeOf(File file) {
        long size = 0;
        File[] files = file.listFiles();
        if (files == null) {
            // A file, or a folder that listFiles cannot read, counts its own length unless
            // filtered.
            return isFiltered(file.getPath()) ? 0 : file.length();
        }
        for (File f : files) {
            if (!isFiltered(f.getPath())) {
                size += sizeOf(f);
            }
        }
        return size;
    }
}
