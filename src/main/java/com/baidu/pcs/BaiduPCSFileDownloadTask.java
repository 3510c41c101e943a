/*
 * Downloads one remote file, a streamed or transcoded form of it, or a server-built zip of several
 * remote paths, writing into a local file and resuming from a saved byte offset with an HTTP Range
 * header. Each constructor stores its mode in mData1 and mData2, and the cursor constructor turns
 * them back into mode flags through initFromDB. run holds the running-task lock, checks the
 * partial file with initFileOffset, and runTask then picks one of four request builders; every
 * request ends in startDownloading, which streams the body into a RandomAccessFile and passes the
 * final state to detect. The state codes are 104 running, 105 paused, 106 exception and 110
 * finished, and a run gives up quietly whenever the shared counter mRunningOrWaitingTasks is above
 * one.
 */
package com.baidu.pcs;

import android.database.Cursor;
import android.text.TextUtils;

import com.baidu.pcs.common.StringUtil;
import com.baidu.pcs.file.BaiduPCSFileTaskListener;
import com.baidu.pcs.file.BaiduPCSTaskDBManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;

public class BaiduPCSFileDownloadTask extends BaiduPCSFileTransferTask {
    private static final String TAG = "DownloadTask";

    private static final String VALUE_METHOD = "download";
    private static final String VALUE_METHOD_STREAMING = "streaming";
    private static final String VALUE_METHOD_BATCH_DOWNLOAD = "batchdownload";
    private static final String MF_COMMAND = "file";
    private static final String MS_COMMAND = "stream";

    private static final String CONTENT_LENGTH = "Content-Length";

    /**
     * Read buffer size for each loop pass in startDownloading: 200 * 256 = 51,200 bytes.
     */
    private static final int MAX_PIECE_SIZE = 200 * 256;

    private static final String KEY_TYPE = "type";

    private static final String KEY_ZIP_CONTENT = "zipcontent";
    private static final String KEY_ZIP_NAME = "zipname";
    private static final String SPLIT_FILE = "/";
    private static final String KEY_RANGE = "RANGE";
    private static final String ACCESS_READ_WRITE = "rw";

    /**
     * Mode codes persisted in mData1: "0" batch, "1" stream, "2" with type, "3" plain. initFromDB
     * has no branch for "3", so a plain task reloads with the default flags, and runTask sends
     * those to downloadFile.
     */
    private static final String UPLOAD_STRING = "1";
    private static final String UPLOAD_TYPE = "2";
    private static final String UPLOAD_NORMAL = "3";
    private static final String UPLOAD_BATCH = "0";

    private boolean mIsStream = false;
    private boolean mBatchDownload = false;
    private String mFileType = "";
    /**
     * Starts as an empty list so initFromDB can append to it. The batch constructors replace it
     * with the caller's list reference.
     */
    private List<String> mBatchSources = new ArrayList<String>();
    /**
     * When true, doUnzipAndNotifyListener sends the listener notification instead of detect. It
     * also stops run from returning early for a task that is already finished.
     */
    private boolean mNeedUnzip = false;

    /**
     * used by get item from DB
     *
     * @param cursor
     */
    public BaiduPCSFileDownloadTask(Cursor cursor) {
        // initFromDB reads mData1 and mData2, so it must run after super has filled them from the
        // row.
        super(cursor);
        // 1: download task
        mType = 1;
        // Snapshot of the offset where this run starts. The Range header, the seek position and
        // progress values are all measured from it while mOffset moves forward.
        mOrignalOffset = mOffset;

        initFromDB();
    }

    /**
     * single file download
     * download from a file's http address.
     *
     * @param localPath
     * @param remotePath
     * @param fileTaskListener
     */
    public BaiduPCSFileDownloadTask(String localPath, String remotePath,
                                    BaiduPCSFileTaskListener fileTaskListener) {
        // The target is a temporary path from createTempPath. rename later moves it to the
        // changeToFormalPath location once the task reaches 110.
        super(BaiduPCSFileHelper.createTempPath(localPath), remotePath);
        mFileTaskListener = fileTaskListener;
        mType = 1;
        mOrignalOffset = mOffset;

        BaiduPCSLog.i(TAG, "remotepath http = " + remotePath);

        mIsStream = false;
        mBatchDownload = false;
        mFileType = "";
        mData1 = UPLOAD_NORMAL;
        mData2 = "";
    }

    /**
     * single file download
     * download as a stream or with a specific codec type.
     *
     * @param localPath
     * @param remotePath
     * @param fileTaskListener
     */
    public BaiduPCSFileDownloadTask(String localPath, String remotePath, boolean isStream,
                                    String fileType, BaiduPCSFileTaskListener fileTaskListener) {
        // localPath is used as given, not turned into a temporary path. When isStream is false and
        // fileType is null or empty, mData1 and mData2 keep whatever super set.
        super(localPath, remotePath);

        mFileTaskListener = fileTaskListener;
        mType = 1;
        mOrignalOffset = mOffset;

        mIsStream = isStream;
        mFileType = fileType;
        mBatchDownload = false;

        BaiduPCSLog.i(TAG, "remotepath http = " + remotePath);

        // Stream wins over a file type, the same order runTask uses when it dispatches.
        if (isStream) {
            mData1 = UPLOAD_STRING;
            mData2 = "";
        } else if ((null != fileType) && (!"".equalsIgnoreCase(fileType))) {
            mData1 = UPLOAD_TYPE;
            mData2 = fileType;
        }

    }

    /**
     * batch download.
     *
     * @param localPath
     * @param batchSources
     * @param fileTaskListener
     * @param needUnzip
     */
    @Deprecated
    public BaiduPCSFileDownloadTask(String localPath,
                                    List<String> batchSources, BaiduPCSFileTaskListener fileTaskListener, boolean needUnzip) {
        // "batch download" is only a label for the remote path; the real sources are kept in
        // mBatchSources and in mData2.
        super(localPath, "batch download");

        mFileTaskListener = fileTaskListener;
        mType = 1;
        mOrignalOffset = mOffset;

        mIsStream = false;
        mFileType = "";
        mBatchDownload = true;
        mBatchSources = batchSources;
        mData1 = UPLOAD_BATCH;
        mNeedUnzip = needUnzip;

        StringBuilder sb = new StringBuilder();
        if ((null != batchSources) && (!batchSources.isEmpty())) {
            for (String src : batchSources) {
                sb.append(src);
                sb.append("|");
            }

            // Drops the trailing separator: sources "/a" and "/b" build "/a|/b|", which becomes
            // "/a|/b". initFromDB later splits on that same "|".
            mData2 = sb.substring(0, sb.length() - 1);
        } else {
            mData2 = "";
        }
    }

    /**
     * batch download.
     *
     * @param localPath
     * @param batchSources
     * @param fileTaskListener
     */
    @Deprecated
    public BaiduPCSFileDownloadTask(String localPath,
                                    List<String> batchSources, BaiduPCSFileTaskListener fileTaskListener) {
        // Same as the four-argument form with needUnzip false.
        this(localPath, batchSources, fileTaskListener, false);
    }

    @Override
    protected void remove() {
        BaiduPCSLog.i(TAG, "remove delete file " + mSize);
        boolean isDelete = false;

        // only the file downloaded incomplete, will delete (110: finished)
        File file = new File(mLocalPath);
        // A file survives only when the task is finished and the file is at least mSize long. For
        // example, state 110 with a 500-byte file and mSize 1000 still deletes it. The decision is
        // made before super.remove() runs, and the delete happens after it.
        if (file.exists() && (110 != this.getCurrentState()
                || file.length() < mSize)) {
            isDelete = true;
        }

        super.remove();

        // delete the file
        if (isDelete) {
            if (!file.delete()) {
                BaiduPCSLog.e(TAG, "delete file failed");
            }
        }
    }

    /**
     * Returns whether offset initialized normally
     *
     * @return
     */
    private boolean initFileOffset() {
        // Returns false only when loadFileSuccess fails. Otherwise it makes the offset match the
        // disk: a stored offset of 4096 with a 3000-byte file deletes the file and restarts at 0,
        // while a missing file with offset 0 needs no change.
        BaiduPCSLog.i(TAG, "initFileOffset ");
        boolean needResetOffset = false;
        if (!BaiduPCSFileHelper.loadFileSuccess(mLocalPath)) {
            return false;
        }

        File file = new File(mLocalPath);
        if (file.exists()) {
            long len = file.length();
            BaiduPCSLog.i(TAG, "initFileOffset  file length:" + len + " :orignalOffset"
                    + mOrignalOffset + " size: " + mSize);
            // The file length must equal the offset exactly. A file longer than the offset also
            // causes a full restart.
            if (len != mOrignalOffset) {
                // file length doesn't match the offset, start again
                BaiduPCSLog.i(TAG, "initFileOffset  file reset");
                // A failed delete is only logged, and the offsets are still reset to zero.
                boolean result = file.delete();
                if (!result) {
                    BaiduPCSLog.i(TAG, "initFileOffset  delete file failed file is " + mLocalPath);
                }

                needResetOffset = true;
            }
        } else if (mOrignalOffset != 0) { // no file, download from specified position failed. So
            // reset offset
            BaiduPCSLog.i(TAG, "initFileOffset  file does not exist orignalOffset: "
                    + mOrignalOffset);
            needResetOffset = true;
        }

        if (needResetOffset) {
            BaiduPCSLog.i(TAG, "initFileOffset  reset to initial ");
            mOrignalOffset = 0;
            mOffset = 0;
        }

        return true;
    }

    private void initFromDB() {
        // 0: batch download; 1: stream download; 2: download with type; 3: normal download
        if (null == mData1) {
            return;
        }

        // The codes are compared ignoring case. Only the batch branch reads mData2 as a list; the
        // typed branch reads it as the codec type.
        if (UPLOAD_BATCH.equalsIgnoreCase(mData1)) {
            // batch download
            mBatchDownload = true;
            if (null == mData2) {
                return;
            }

            if (!"".equalsIgnoreCase(mData2)) {
                // mData2 is split on a literal "|" because split takes a regex. Empty pieces, such
                // as the one "a||b" produces, are skipped.
                String[] strs = mData2.split("\\|");
                for (String str : strs) {
                    if (null == str) {
                        return;
                    }
                    if (!"".equalsIgnoreCase(str)) {
                        mBatchSources.add(str);
                    }

                }
            }
        } else if (UPLOAD_STRING.equalsIgnoreCase(mData1)) {
            // stream download
            mBatchDownload = false;
            mIsStream = true;
            mFileType = "";
        } else if (UPLOAD_TYPE.equalsIgnoreCase(mData1)) {
            // download with type
            mBatchDownload = false;
            mIsStream = false;
            mFileType = mData2;
        }
    }

    @Override
    public void run() {
        // The lock is released, and the counter decremented, in finally. This covers every early
        // return below as well as exceptions.
        try {
            mRunningTaskLock.lock();
            mIsCancelledTask = false;

            // check network state and quit if needed
            if (needQuit()) {
                return;
            }

            // 110: finished
            if ((110 == mCurrentState) && (!mNeedUnzip)) {
                // A finished task that does not need unzipping makes no network request. It only
                // moves the temporary file to its final path, stores the new path under
                // "local_url" when the move happened, and reports success.
                if (rename(mLocalPath)) {
                    BaiduPCSTaskDBManager.updateTask(mContext, mTaskId, mLocalPath,
                            "local_url");
                }
                notifyStatus(0, null);
                return;
            }

            BaiduPCSLog.i(TAG, "downloadFile----run start: batchDownload:" + mBatchDownload
                    + " isStream:" + mIsStream + " fileType:" + mFileType + " batchSources"
                    + mBatchSources.toString());
            // Resynchronises the snapshot with mOffset, which earlier runs may have moved forward
            // since construction.
            mOrignalOffset = mOffset;

            // If the local file cannot be loaded, the task is marked 106 and reports error 31067
            // before any request is made.
            if (!initFileOffset()) {
                setTaskState(106);
                notifyStatus(31067, "Load file failed");
                return;
            }

            // A paused task still goes through the checks above and the cleanup in finally, but
            // sends no request.
            if (!mIsPause) {
                runTask();
            }

        } catch (Exception e) {
            BaiduPCSLog.e(TAG, "downloadFile----run exception:" + e.getMessage());
            // An exception is reported as -1 with state 106 unless needQuit says the task should
            // stop; in that case it ends without any notification.
            if (!needQuit()) {
                setTaskState(106);
                notifyStatus(-1, e.getMessage());
            }
        } finally {
            BaiduPCSLog.i(TAG, " mRunningOrWaitingTasks is " + mRunningOrWaitingTasks);
            // The decrement runs on every exit, so the counter that startDownloading reads drops
            // as soon as this run ends.
            mRunningOrWaitingTasks.getAndDecrement();

            mIsCancelledTask = false;
            mRunningTaskLock.unlock();
        }

        BaiduPCSLog.i(TAG, "downloadFile----run end");
    }

    private void runTask() {
        // 104: running
        setTaskState(104);
        notifyStatus(0, "task begin running");

        // The batch flag overrides everything else; among single downloads, stream wins over a
        // non-empty file type, and a plain download is the fallback. The returned responses are
        // discarded; listeners learn the outcome through detect or doUnzipAndNotifyListener.
        if (!mBatchDownload) {
            if (mIsStream) {
                // do stream download
                downloadFileFromStream(mRemotePath, mLocalPath);
            } else if ((null != mFileType) && !"".equalsIgnoreCase(mFileType)) {
                // do file download with specific type
                downloadFileWithSpecificCodecType(mRemotePath, mLocalPath, mFileType);
            } else {
                // do file download without type
                downloadFile(mRemotePath, mLocalPath);
            }
        } else {
            // batch download
            batchDownloadFiles(mBatchSources, mLocalPath);
        }
    }

    /**
     * PCS to download a file for file download
     *
     * @param remotePath
     * @param localPath
     * @return
     */
    private BaiduPCSActionInfo.PCSSimplefiedResponse downloadFile(String remotePath, String localPath) {
        // Sends the "file" command with method "download" and no type parameter.
        return downloadFileFromServer(remotePath, localPath, MF_COMMAND, null);
    }

    /**
     * PCS to download a file for streaming download
     *
     * @param remotePath
     * @param localPath
     * @return
     */
    private BaiduPCSActionInfo.PCSSimplefiedResponse downloadFileFromStream(String remotePath, String localPath) {
        // Sends the "stream" command; with no codec type the method stays "download".
        return downloadFileFromServer(remotePath, localPath, MS_COMMAND, null);
    }

    /**
     * PCS to download a file transcoded to the given codec type
     *
     * @param remotePath
     * @param localPath
     * @param codecType
     * @return
     */
    private BaiduPCSActionInfo.PCSSimplefiedResponse downloadFileWithSpecificCodecType(String remotePath, String localPath,
                                                                    String codecType) {
        // The codec type makes downloadFileFromServer switch the method to "streaming" and add a
        // "type" parameter, still under the "file" command.
        return downloadFileFromServer(remotePath, localPath, MF_COMMAND, codecType);
    }

    /**
     * The PCS interface implementation, PCS the batch file zip package is downloaded
     *
     * @param remotePaths
     * @param localPath
     * @return
     */
    private BaiduPCSActionInfo.PCSSimplefiedResponse batchDownloadFiles(List<String> remotePaths,
                                                     String localPath) {
        // This string is used only in the log line below.
        String batchDownloadRemotePathStr = "";
        if ((null != remotePaths) && (!remotePaths.isEmpty())) {
            batchDownloadRemotePathStr = remotePaths.toString();
        }

        BaiduPCSLog.i(TAG, "batchDownloadFiles start" + batchDownloadRemotePathStr);
        BaiduPCSActionInfo.PCSSimplefiedResponse result = null;
        // With null or empty sources, or an empty localPath, no request is sent and the caller
        // gets a newly constructed response with no unzip or notification.
        if (null != remotePaths && !remotePaths.isEmpty() && !StringUtil.isNullOrEmpty(localPath)) {
            ArrayList<NameValuePair> query = new ArrayList<NameValuePair>();

            query.add(new BasicNameValuePair("access_token", getAccessToken()));

            query.add(new BasicNameValuePair("method", VALUE_METHOD_BATCH_DOWNLOAD));

            String url = "https://pcs.baidu.com/rest/2.0/pcs/"
                    + MF_COMMAND + "?" + buildParams(query);

            try {
                List<NameValuePair> params;
                // All remote paths go into the form body under "zipcontent", built by
                // buildBodyParamsWithList.
                params = buildBodyParamsWithList(remotePaths, KEY_ZIP_CONTENT);

                // The zip name is the part after the last "/": "/sdcard/pcs/out.zip" gives
                // "out.zip". With no slash, lastIndexOf returns -1 and the whole path is used.
                String zipName = localPath.substring(localPath.lastIndexOf(SPLIT_FILE) + 1);
                params.add(new BasicNameValuePair(KEY_ZIP_NAME, zipName));

                HttpPost request = new HttpPost(url);
                UrlEncodedFormEntity entity = null;
                // An encoding or argument failure while building the body is only logged, so
                // result stays null and the fallback below applies.
                entity = new UrlEncodedFormEntity(params, "utf8");
                request.setEntity(entity);

                result = startDownloading(request, localPath);
            } catch (UnsupportedEncodingException e) {
                BaiduPCSLog.e(TAG, e.getMessage());
            } catch (IllegalArgumentException e) {
                BaiduPCSLog.e(TAG, e.getMessage());
            }
        }

        // Unzip and notification happen only when startDownloading actually ran.
        if (result == null) {
            result = new BaiduPCSActionInfo.PCSSimplefiedResponse();
        } else {
            doUnzipAndNotifyListener(localPath, result);
        }

        BaiduPCSLog.i(TAG, "batchDownloadFiles end");
        return result;
    }

    /**
     * Extraction needs all of these: unzip requested, error code 0, not paused, the counter at
     * most 1, and state 110, which detect set during startDownloading's finally block.
     */
    private void doUnzipAndNotifyListener(String localPath, BaiduPCSActionInfo.PCSSimplefiedResponse result) {
        // unzip and notify
        if ((mNeedUnzip) && (result.errorCode == 0)
                && (!mIsPause)) {
            if (mRunningOrWaitingTasks.get() <= 1) {
                int cerrentState = getCurrentState();
                if (110 == cerrentState) {
                    BaiduPCSFileHelper.unZipToCurrentPath(localPath, result);
                }
            }

        }

        // For unzip tasks the notification happens here, even when paused, because detect skips it
        // whenever mNeedUnzip is true.
        if (mNeedUnzip) {
            notifyStatus(result.errorCode, result.message);
        }
    }

    /**
     * PCS to download a file
     * one of the core interfaces of downloading single files.
     *
     * @param remotePath
     * @param localPath
     * @param command    contains MF_COMMAND and MS_COMMAND
     * @param codecType  optional transcoding type, may be null.
     * @return
     */
    private BaiduPCSActionInfo.PCSSimplefiedResponse downloadFileFromServer(String remotePath, String localPath,
                                                         String command, String codecType) {
        // Returns a fresh empty response, with no request sent, when either path is null or empty.
        BaiduPCSActionInfo.PCSSimplefiedResponse result = null;

        BaiduPCSLog.i(TAG, "downloadFileFromServer source:" + remotePath + " target:" + localPath
                + " orignalOffset:" + mOrignalOffset);

        if (!StringUtil.isNullOrEmpty(remotePath) && !StringUtil.isNullOrEmpty(localPath)) {
            HttpRequestBase request;
            ArrayList<NameValuePair> query = new ArrayList<NameValuePair>();

            String method = VALUE_METHOD;

            // A non-empty codec type changes the method to "streaming" and adds a "type" query
            // parameter ahead of the others.
            if (codecType != null && codecType.length() > 0) {
                // Streaming download files
                method = VALUE_METHOD_STREAMING;
                query.add(new BasicNameValuePair(KEY_TYPE, codecType));
            }

            query.add(new BasicNameValuePair("method", method));
            query.add(new BasicNameValuePair("access_token", getAccessToken()));
            query.add(new BasicNameValuePair("path", remotePath));

            String url = "https://pcs.baidu.com/rest/2.0/pcs/" + command
                    + "?" + buildParams(query);
            request = new HttpGet(url);
            // Range is sent only when the size is known and the offset lies strictly between 0 and
            // the size: size 10000 with offset 4000 sends "bytes=4000-". An offset of 0 or an
            // unknown size (0) requests the whole file.
            if ((0 != mSize) && (0 != mOrignalOffset) && (mOrignalOffset < mSize)) {
                // http请求头，表示本次下载的零时文件的大小,实现断点续传的功能。
                request.setHeader(KEY_RANGE, "bytes=" + mOrignalOffset + "-");
                BaiduPCSLog.i(TAG, "downloadFileFromServer orignalOffset:" + mOrignalOffset
                        + " size:" + mSize);
            } else if ((mOrignalOffset == mSize) && (mOrignalOffset > 0)) {
                // the file is downloaded already
                BaiduPCSLog.i(TAG, "downloadFileFromServer end of file:" + mOrignalOffset
                        + " size:" + mSize);
                // Offset equals size, for example 10000 of 10000: the task is marked finished, the
                // temporary file is moved, the new mLocalPath is stored, and the method returns
                // with no request sent.
                setTaskState(110);
                if (rename(localPath)) {
                    BaiduPCSTaskDBManager.updateTask(mContext, mTaskId, mLocalPath,
                            "local_url");
                }

                notifyStatus(0, "end of file");

                result = new BaiduPCSActionInfo.PCSSimplefiedResponse();
                return result;
            }

            // startDownloading returns a non-null response on every path, so the null fallback
            // below only covers skipped requests.
            result = startDownloading(request, localPath);
        }

        if (result == null) {
            result = new BaiduPCSActionInfo.PCSSimplefiedResponse();
        }

        BaiduPCSLog.i(TAG, "downloadFileFromServer end");

        return result;
    }

    /**
     * start downloading
     */
    private BaiduPCSActionInfo.PCSSimplefiedResponse startDownloading(HttpRequestBase request, String localPath) {
        // The state passed to detect in finally begins at -1. The try block sets 105 or 110, and
        // finally forces 106 whenever errorCode is non-zero.
        BaiduPCSActionInfo.PCSSimplefiedResponse result = new BaiduPCSActionInfo.PCSSimplefiedResponse();
        // -1: unknown, 105: paused, 106: exception, 110: finished
        int currentState = -1;
        BaiduPCSLog.i(TAG, " mRunningOrWaitingTasks is " + mRunningOrWaitingTasks);
        BaiduPCSLog.i(TAG, "startDownloading start");

        RandomAccessFile rf = null;
        HttpClient httpClient = null;
        try {
            // With more than one running or waiting task, this run stops before connecting. It
            // reports error code 0 and sets mIsCancelledTask, so detect leaves the state
            // unchanged.
            if (mRunningOrWaitingTasks.get() > 1) {
                BaiduPCSLog.i(TAG, "too many instance running and num is: ----------------"
                        + mRunningOrWaitingTasks);
                result.errorCode = 0;
                mIsCancelledTask = true;
                BaiduPCSLog.i(TAG, "startDownloading resultCode/msg" + result.errorCode + " "
                        + result.message);

                return result;
            }

            httpClient = makeHttpClient();
            BaiduPCSActionBase.PCSRawHTTPResponse response = sendHttpRequest(request, httpClient);

            // The same check is repeated after the request, because the counter may have risen
            // while waiting for the response. Returning here writes nothing to disk.
            if (mRunningOrWaitingTasks.get() > 1) {
                BaiduPCSLog.i(TAG, "too many instance running and num is: ----------------"
                        + mRunningOrWaitingTasks);
                result.errorCode = 0;
                mIsCancelledTask = true;
                BaiduPCSLog.i(TAG, "startDownloading resultCode/msg" + result.errorCode + " "
                        + result.message);

                return result;
            }

            result.message = response.message;

            // A pause during the request gives state 105. errorCode becomes 0 only when the
            // response carried no message; otherwise it keeps its initial value, and finally turns
            // the state into 106 if that value is non-zero.
            if (mIsPause) {
                BaiduPCSLog.i(TAG, "startDownloading user pause----------------" + mIsPause);
                currentState = 105;
                if (result.message == null) {
                    result.errorCode = 0;
                }
            } else if (response.response == null) {
                // quit if there is no response
                BaiduPCSLog.i(TAG, "startDownloading response.response null");
                // No HTTP response object: error 39008 with a fixed message, which finally turns
                // into state 106.
                result.errorCode = 39008;
                result.message = "server response null";
            } else {
                // get file length , set it to db and variable
                long len = 0;
                // For a 206 reply Content-Length is the remaining byte count, not the total. The
                // size is recorded only while mSize is still 0, so a resumed reply with 6000 bytes
                // left never overwrites a stored total of 10000.
                Header[] headers = response.response.getHeaders(CONTENT_LENGTH);
                if (headers.length > 0) {
                    len = Long.valueOf(headers[0].getValue());
                    if (len > 0 && 0 == mSize) {
                        setFileSize(len);
                        BaiduPCSLog.i(TAG, "startDownloading setFileSize:" + len + " mSize:" + mSize);
                    }
                }

                // judge the status, only 200 or 206 can continue download normally
                int statusCode = response.response.getStatusLine().getStatusCode();
                BaiduPCSLog.i(TAG, "startDownloading statusCode " + statusCode
                        + " requestHeaders.length =" + headers.length + " size" + len);
                // Any other status replaces the result with the server's parsed error. For 200 or
                // 206 the file is opened in "rw" mode, which creates it if missing and keeps
                // existing bytes, so earlier data survives a resume.
                if (200 != statusCode && 206 != statusCode) {
                    // other code quit
                    result = super.parseSimplefiedResponse(response.response);
                } else {
                    // 200 or 206: write the content to the local file
                    rf = new RandomAccessFile(localPath, ACCESS_READ_WRITE);
                    InputStream is = response.response.getEntity().getContent();

                    if (rf != null && is != null) {
                        long totalReadLen = 0;
                        long lastSendTime = 0;

                        // breakpoint resume
                        if ((0 != mSize) && (0 != mOrignalOffset)) {
                            // if continue, move the write position of the temporary file
                            BaiduPCSLog.i(TAG, "startDownloading from last stop:" + mOrignalOffset + " mSize:"
                                    + mSize);
                            // Writing continues after the bytes already on disk. With no offset or
                            // unknown size, writing starts at byte 0.
                            rf.seek(mOrignalOffset);
                        }

                        byte[] bArr = new byte[MAX_PIECE_SIZE];
                        int readLen = 0;

                        // start writing to local file
                        while (!mIsPause) { // user pause
                            // Reads at most 51,200 bytes per pass; a return value of -1 (end of
                            // stream) or 0 ends the loop.
                            readLen = is.read(bArr, 0, bArr.length);
                            if (readLen <= 0) {
                                break;
                            }

                            // to prevent overwriting the file, when the download is pause, the writing file must be stopped
                            if (mIsPause) { // user pause
                                BaiduPCSLog.i(TAG, "startDownloading user pause----------------" + mIsPause);
                                currentState = 105;
                                // continue goes back to the loop condition, which is now false, so
                                // the chunk just read is dropped and never written after a pause.
                                continue;
                            }

                            // Counter check between chunks. Returning here still runs finally,
                            // which closes the file, shuts down the client and calls detect with
                            // the cancelled flag set.
                            if (mRunningOrWaitingTasks.get() > 1) {
                                BaiduPCSLog.i(TAG, "too many instance running and num is: ----------------"
                                        + mRunningOrWaitingTasks);
                                result.errorCode = 0;
                                mIsCancelledTask = true;
                                return result;
                            }
                            rf.write(bArr, 0, readLen);
                            totalReadLen += readLen;

                            // show progress
                            setCurrentOffset(mOrignalOffset + totalReadLen);

                            // The offset stored above is absolute: with a start offset of 4000 and
                            // 51,200 bytes read it becomes 55,200. Once Content-Length bytes have
                            // arrived, progress is forced; before that, notifyProgressWithInterval
                            // throttles it and returns the updated send time.
                            if (len > 0 && totalReadLen >= len) {
                                notifyProgress(mOrignalOffset + totalReadLen, mSize);
                                BaiduPCSLog.i(TAG, "startDownloading ----------onProgress----------"
                                        + (mOrignalOffset + totalReadLen) + " " + (mOrignalOffset + len));
                            } else {
                                // notify progress at intervals
                                lastSendTime = notifyProgressWithInterval(lastSendTime,
                                        mOrignalOffset + totalReadLen, mSize);
                            }

                            if (mIsPause) { // user pause
                                BaiduPCSLog.i(TAG, "startDownloading user pause----------------" + mIsPause);
                                currentState = 105;
                            }
                        }

                        // so sync the data
                        rf.getFD().sync();
                        // The data is synced to disk first. Success means paused, length unknown,
                        // or exactly Content-Length bytes received. A stream that ends early, say
                        // 30,000 of 60,000 bytes, keeps the initial errorCode, and if that is
                        // non-zero finally replaces the 110 set below with 106.
                        if (mIsPause || len <= 0 || totalReadLen == len) {
                            result.errorCode = 0;
                        }

                        if (mIsPause) { // user pause
                            BaiduPCSLog.i(TAG, "startDownloading user pause" + mIsPause);
                            currentState = 105;
                        } else { // normal event
                            // The final progress call reports the total reached so the listener
                            // sees the finished value even when the last interval update was
                            // throttled.
                            currentState = 110;

                            // For full download finish, update the state of progress bar in time
                            notifyProgress(mOrignalOffset + totalReadLen, mSize);

                        }
                    }
                }
            }
        } catch (FileNotFoundException e) {
            // I/O failures only record the message; errorCode keeps its value, and finally uses it
            // to decide on 106.
            result.message = e.getMessage();
        } catch (IOException e) {
            result.message = e.getMessage();
        } finally {
            BaiduPCSLog.i(TAG, "startDownloading resultCode/msg" + result.errorCode + " "
                    + result.message);
            // Cleanup runs on every return, including the early counter returns, so the file
            // handle and HTTP connections are always released.
            closeRandomAccessFile(rf);
            if (null != httpClient) {
                httpClient.getConnectionManager().shutdown();
            }

            // A non-zero error code always overrides the state chosen above, whether it was
            // paused, finished or unknown.
            if (result.errorCode != 0) { // 若是下载失败，则将state设置为exception
                currentState = 106;
            }

            // 对任务做统一处理，重命名文件，设置任务状态，通知状态
            detect(result, currentState);
        }
        BaiduPCSLog.i(TAG, " startDownloading end");

        return result;
    }

    /**
     * Moves the file to the changeToFormalPath location, deleting any file already there, and
     * updates mLocalPath. Returns true only when a move happened: an empty path, a missing file,
     * an unchanged path or an exception gives false.
     */
    private boolean rename(String localPath) {
        boolean isRename = false;

        if (!TextUtils.isEmpty(localPath)) {
            try {
                File file = new File(localPath);
                if (null != file && file.exists()) {
                    String newLocalPath = BaiduPCSFileHelper.changeToFormalPath(localPath);

                    if (!localPath.equals(newLocalPath)) {
                        File newFile = new File(newLocalPath);

                        if (newFile.exists()) {
                            newFile.delete();
                        }

                        // If the move fails after an existing target was deleted, mLocalPath keeps
                        // its old value and false is returned.
                        if (!file.renameTo(newFile)) {
                            return false;
                        }
                        mLocalPath = newLocalPath;

                        isRename = true;
                    }
                }
            } catch (Exception ex) {
                BaiduPCSLog.e(TAG, ex.getMessage());
            }
        }

        return isRename;
    }

    /**
     * it can detect the task state and update task state
     * If the task is cancelled, no need to update the task status
     *
     * @param result
     * @param currentState
     */
    private void detect(BaiduPCSActionInfo.PCSSimplefiedResponse result, int currentState) {
        // A cancelled run clears the flag and changes no state. A task already at 110 is never
        // moved to another state. While paused, the state is not written, but the file move is
        // still tried when currentState is 110.
        if (!mIsCancelledTask) {
            if (110 != this.getCurrentState()) {
                if (!mIsPause) {
                    setTaskState(currentState);
                }

                if ((110 == currentState) && (rename(mLocalPath))) {
                    BaiduPCSTaskDBManager.updateTask(mContext, mTaskId, mLocalPath,
                            "local_url");
                }
            }
        } else {
            mIsCancelledTask = false;
        }

        // Listeners hear about the result here only for tasks that are neither unzipping nor
        // paused; doUnzipAndNotifyListener notifies for unzip tasks.
        if ((!mNeedUnzip) && (!mIsPause)) {
            notifyStatus(result.errorCode, result.message);
        }
    }
}
