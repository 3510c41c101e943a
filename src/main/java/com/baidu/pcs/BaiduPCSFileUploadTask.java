/*
 * run checks the local file, sets the size once and calls the static upload, which
 * BaiduPCSFileUpload also calls for each file of a folder; finish then turns the result into the
 * task state and status. upload sends each block as a multipart POST of type tmpfile, keeps the
 * returned md5 values in order and joins them with createsuperfile. mOffset, mData2 and the
 * database row are updated together after every block.
 */
package com.baidu.pcs;

import android.database.Cursor;

import com.baidu.pcs.common.StringUtil;
import com.baidu.pcs.file.BaiduPCSFileTaskListener;
import com.baidu.pcs.file.BaiduPCSTaskDBManager;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Uploads one local file. The file goes up in blocks kept as temporary files on the server, then the blocks are
 * joined under the remote path. The md5 list of the blocks sent (data2) and the offset are written to the task
 * database after each block, so a paused or reloaded task goes on from the next block.
 */
public class BaiduPCSFileUploadTask extends BaiduPCSFileTransferTask {
    private static final String TAG = "UploadTask";

    /**
     * 1 MiB, that is 1,048,576 bytes; the md5 count times this gives the resume position.
     */
    static final int BLOCK_SIZE = 1024 * 1024;
    private static final String BOUNDARY = "----BaiduPCSBlockBoundary";

    public BaiduPCSFileUploadTask(Cursor cursor) {
        super(cursor);
        mType = TYPE_TASK_UPLOAD;
    }

    /**
     * @param sameName the server's ondup value when the remote name exists: "overwrite", "newcopy", or null to fail
     */
    public BaiduPCSFileUploadTask(String localPath, String remotePath, String sameName,
            BaiduPCSFileTaskListener listener) {
        super(localPath, remotePath);
        mType = TYPE_TASK_UPLOAD;
        mFileTaskListener = listener;
        mUploadSameNameFile = sameName;
        mData3 = sameName;
        mData2 = "";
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
                notifyStatus(0, null);
                return;
            }
            setTaskState(STATE_TASK_TRANSACTION);
            notifyStatus(0, "task begin running");
            BaiduPCSActionInfo.PCSSimplefiedResponse ret = new BaiduPCSActionInfo.PCSSimplefiedResponse();
            File file = getFile();
            // Folders fail here too, since isFile is false for them; 39009 is the code this class
            // reports for a local file it cannot load.
            if (!BaiduPCSFileHelper.loadFileSuccess(mLocalPath) || !file.isFile()) {
                mExtraInfoNum = EXTRAINFONUM_FILE_NOT_EXIST;
                ret.errorCode = 39009;
                ret.message = "file load failed-failed_file_path:" + mLocalPath;
            } else {
                // The size is set only when none is known yet.
                if (mSize <= 0) {
                    setFileSize(file.length());
                }
                ret = upload(this, mLocalPath, mRemotePath, null);
            }
            finish(this, ret);
        } catch (Exception e) {
            BaiduPCSLog.e(TAG, "uploadFile----run exception:" + e.getMessage());
            if (!needQuit()) {
                setTaskState(STATE_TASK_TRANSACTION_FAILED);
                notifyStatus(-1, e.getMessage());
            }
        } finally {
            mRunningOrWaitingTasks.getAndDecrement();
            mIsCancelledTask = false;
            mRunningTaskLock.unlock();
        }
    }

    /**
     * Ends a run: done or failed, then the status. A paused run writes the paused state again, since its own
     * "running" may have reached the database after the pause did.
     */
    static void finish(BaiduPCSFileTransferTask task, BaiduPCSActionInfo.PCSSimplefiedResponse ret) {
        if (task.needQuit()) {
            if (task.mIsPause) {
                task.setTaskState(STATE_TASK_TRANSACTION_PAUSE);
            }
            return;
        }
        if (0 == ret.errorCode) {
            task.setTaskState(STATE_TASK_DONE);
            task.notifyProgress(task.mSize, task.mSize);
        } else {
            // 31112 is the only code mapped to an extra info, EXTRAINFONUM_NO_REMOTE_SPACE.
            if (31112 == ret.errorCode) {
                task.mExtraInfoNum = EXTRAINFONUM_NO_REMOTE_SPACE;
            }
            task.setTaskState(STATE_TASK_TRANSACTION_FAILED);
        }
        task.notifyStatus(ret.errorCode, ret.message);
    }

    /**
     * Sends the blocks of a local file not yet sent and joins them under remotePath. With a sub file (folder
     * upload) the task's offset counts all files and the sub file's offset this one.
     */
    static BaiduPCSActionInfo.PCSSimplefiedResponse upload(BaiduPCSFileTransferTask task, String localPath,
            String remotePath, SubFileInfo subFile) {
        BaiduPCSActionInfo.PCSSimplefiedResponse ret = new BaiduPCSActionInfo.PCSSimplefiedResponse();
        List<String> md5List = new ArrayList<String>();
        // data2 holds the md5 values of the blocks already sent, comma joined, in block order.
        if (!StringUtil.isNullOrEmpty(task.mData2)) {
            md5List.addAll(Arrays.asList(task.mData2.split(",")));
        }
        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(localPath, "r");
            long length = file.length();
            // Resume point from the blocks sent: e.g. 3 md5 values on a 2.5 MiB file give min(3
            // MiB, 2.5 MiB), so no block is sent and only the join runs.
            long position = Math.min((long) md5List.size() * BLOCK_SIZE, length);
            // base is 0 for a single file; for a sub file it is the folder task's offset before
            // this file, e.g. task offset 10 MiB with sub file offset 2 MiB gives 8 MiB.
            long base = task.mOffset - (subFile == null ? task.mOffset : subFile.offset);
            long lastMS = 0;
            // The empty-list test makes an empty file send one zero-length block, so the join
            // still gets one md5.
            while (md5List.isEmpty() || position < length) {
                byte[] block = new byte[(int) Math.min(BLOCK_SIZE, length - position)];
                file.seek(position);
                file.readFully(block);
                HttpPost request = new HttpPost(task.buildUrl("file", "upload", "type", "tmpfile"));
                request.setHeader("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                request.setEntity(new ByteArrayEntity(multipart(block)));
                // A pause or a failed block returns at once with ret as readJson left it; blocks
                // already sent stay recorded for a resume.
                JSONObject json = readJson(task.sendHttpRequest(request, null), ret);
                if (task.needQuit() || json == null) {
                    return ret;
                }
                md5List.add(json.optString("md5"));
                position += block.length;
                task.mData2 = join(md5List);
                // Continuing the example, a 1 MiB block moves the sub file to 3 MiB and the task
                // to 11 MiB.
                task.mOffset = base + position;
                // Rows are written only while the file client is open; with a sub file the same
                // call records its offset too.
                if (!mFileClientClosed) {
                    if (subFile == null) {
                        BaiduPCSTaskDBManager.updateTaskOffsetAndMd5(task.mContext, task.mTaskId, task.mOffset,
                                task.mData2);
                    } else {
                        subFile.offset = position;
                        BaiduPCSTaskDBManager.updateTaskOffsetAndMD5(task.mContext, task.mTaskId, task.mOffset,
                                task.mData2, subFile.id, position);
                    }
                }
                // The returned value becomes lastMS for the next call.
                lastMS = task.notifyProgressWithInterval(lastMS, task.mOffset, task.mSize);
            }
            List<NameValuePair> body = new ArrayList<NameValuePair>();
            // The body is param={"block_list":[...]}, with the md5 values in the order the blocks
            // were sent.
            body.add(new BasicNameValuePair("param",
                    new JSONObject().put("block_list", new JSONArray(md5List)).toString()));
            // ondup is sent only when a same-name choice was given; without one the parameter is
            // left out.
            String url = null == task.mUploadSameNameFile
                    ? task.buildUrl("file", "createsuperfile", "path", remotePath)
                    : task.buildUrl("file", "createsuperfile", "path", remotePath, "ondup", task.mUploadSameNameFile);
            HttpPost request = new HttpPost(url);
            request.setEntity(new UrlEncodedFormEntity(body, "utf-8"));
            // Its status is the upload's result; after a failed join the blocks stay recorded, so
            // a retry finds position equal to length and only repeats the join.
            readJson(task.sendHttpRequest(request, null), ret);
        } catch (Exception e) {
            ret.message = e.getMessage();
        } finally {
            // Closed in finally on every path, including a failed open, where file is still null.
            task.closeRandomAccessFile(file);
        }
        return ret;
    }

    /**
     * One form-data part named file around the raw block, using the boundary named in the
     * request's Content-Type header.
     */
    private static byte[] multipart(byte[] data) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream(data.length + 256);
        out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"block\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n").getBytes("utf-8"));
        out.write(data);
        out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("utf-8"));
        return out.toByteArray();
    }

    /**
     * Comma joins, e.g. [a, b] gives "a,b", the inverse of the split in upload.
     */
    private static String join(List<String> list) {
        StringBuilder sb = new StringBuilder();
        for (String s : list) {
            sb.append(sb.length() == 0 ? "" : ",").append(s);
        }
        return sb.toString();
    }
}
