/*
 * Downloads an update as a full APK or as a patch, resuming from the bytes already on disk, checks
 * MD5 values and launches the system installer. doInBackground picks the mode with
 * Util.isDownloadPatchFile and calls download with the URL and expected size from PrefUtil. In
 * patch mode it checks the patch MD5, builds the APK with UpdatePatchTool and then checks the
 * final APK's MD5. download publishes each whole-percent change, which onProgressUpdate forwards
 * to the listener and a progress notification; onPostExecute clears the notification and acts on
 * the result code. stopDownload may be called from another thread and ends the read loop through
 * the volatile stop flag.
 */
package com.oppo.upgrade.task;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.nearme.patchtool.UpdatePatchTool;
import com.oppo.upgrade.model.ForceUpgradeCancelCallBack;
import com.oppo.upgrade.util.GetResource;
import com.oppo.upgrade.util.LogUtil;
import com.oppo.upgrade.util.PrefUtil;
import com.oppo.upgrade.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本（整包，或补丁包并用 UpdatePatchTool 合成新包），支持断点续传，校验 MD5 后交给系统安装
 */
public class OnlineUpgradeTask extends AsyncTask<Void, Integer, Integer> {

    /**
     * Receives progress from onProgressUpdate and the outcome from onPostExecute, both of which
     * AsyncTask runs on the UI thread.
     */
    public interface UpdateDownloadInfo {
        /**
         * Always receives a percentage from 0 to 100, even though the parameter is typed long.
         */
        void updateDownloadProgress(long progress);

        void downloadFail();

        void downloadSuccess();

        void wrongMD5();
    }

    /**
     * Used both as the notification id and as the PendingIntent request code.
     */
    private static final int NOTIFY_DOWNLOAD = 10011;

    /** download_status：0 下载中，1 已暂停（或失败待续传），2 已完成 */
    private static final int STATUS_DOWNLOADING = 0;
    private static final int STATUS_PAUSED = 1;
    private static final int STATUS_DONE = 2;

    /**
     * Codes returned by doInBackground. RESULT_STOPPED has no branch in onPostExecute, so a
     * stopped task keeps the status set by stopDownload and calls no listener method.
     */
    private static final int RESULT_SUCCESS = 0;
    private static final int RESULT_FAIL = 1;
    private static final int RESULT_WRONG_MD5 = 2;
    private static final int RESULT_STOPPED = 3;

    public static ForceUpgradeCancelCallBack cancelCallBack;
    /** 点击下载进度通知时回到的界面 */
    public static Class<?> mainActivityClass;

    /**
     * Public copy of the status that each change also saves through PrefUtil.setDownloadStatus.
     */
    public int download_status = STATUS_DOWNLOADING;
    /** 正在建立下载连接，此时不响应暂停/取消 */
    public boolean doingRequest = false;

    private Context ctx;
    private int upgradeFlag;
    private UpdateDownloadInfo info;
    private NotificationManager mNotificationMgr;
    /**
     * Volatile because stopDownload sets it on the caller's thread while the worker thread reads
     * it in the copy loop.
     */
    private volatile boolean stop = false;
    /**
     * Set only on success; onPostExecute passes it to the installer.
     */
    private File apkFile;

    public OnlineUpgradeTask(Context ctx, int upgradeFlag, UpdateDownloadInfo info) {
        this.ctx = ctx;
        this.upgradeFlag = upgradeFlag;
        this.info = info;
        mNotificationMgr = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Takes effect between reads, so a blocked read still runs until data arrives or the 15 s read
     * timeout fires; the paused status is saved at once, before the loop ends.
     */
    public void stopDownload() {
        stop = true;
        download_status = STATUS_PAUSED;
        PrefUtil.setDownloadStatus(ctx, STATUS_PAUSED);
    }

    @Override
    protected Integer doInBackground(Void... params) {
        Util.debugMsg("download, upgradeFlag:" + upgradeFlag);
        PrefUtil.setDownloadStatus(ctx, STATUS_DOWNLOADING);
        // The result of mkdirs is ignored; if the folder is missing, opening the output file
        // throws, and download turns that into RESULT_FAIL.
        new File(Util.getDownloadDir(ctx)).mkdirs();
        boolean byPatch = Util.isDownloadPatchFile(ctx);
        File file;
        int result;
        if (byPatch) {
            file = new File(Util.getPatchFileDownloadPath(ctx));
            result = download(PrefUtil.getPatchFileUrl(ctx), file, PrefUtil.getPatchFileSize(ctx));
        } else {
            file = new File(Util.getDownloadPath(ctx));
            result = download(PrefUtil.getNewDownloadUrl(ctx), file, PrefUtil.getNewApkFileSize(ctx));
        }
        if (result != RESULT_SUCCESS) {
            return result;
        }
        if (byPatch) {
            File patched = null;
            // The patch's own MD5 is checked before merging; a mismatch or a null from
            // createPatchedFile deletes the patch, so the next run downloads it again from zero.
            if (PrefUtil.getPatchFileMD5(ctx).equalsIgnoreCase(Util.getMD5(file))) {
                patched = UpdatePatchTool.createPatchedFile(ctx, new File(Util.getNewApkFilePath(ctx)), file);
            }
            if (patched == null) {
                file.delete();
                return RESULT_WRONG_MD5;
            }
            file = patched;
        }
        // Applies to both modes against the full package's expected MD5; deleting on mismatch
        // forces a fresh download next time.
        if (!PrefUtil.getFileMD5(ctx).equalsIgnoreCase(Util.getMD5(file))) {
            file.delete();
            return RESULT_WRONG_MD5;
        }
        apkFile = file;
        return RESULT_SUCCESS;
    }

    /** 从文件已有的长度处续传到 total 字节 */
    private int download(String url, File file, long total) {
        // The existing file length is the resume offset. Example: total 1,000,000 with 400,000 on
        // disk sends "Range: bytes=400000-"; 1,200,000 on disk deletes the file and starts from
        // zero.
        long done = file.length();
        // A file that is already complete skips the network, so a rerun after a finished download
        // goes straight to the MD5 checks.
        if (done == total) {
            return RESULT_SUCCESS;
        }
        if (done > total) {
            file.delete();
            done = 0;
        }
        HttpURLConnection conn = null;
        doingRequest = true;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (done > 0) {
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = conn.getResponseCode();
            // 200 means the server ignored the Range header and sends the whole body, so done is
            // reset and the file is opened for overwrite instead of append; any code other than
            // 200 or 206 fails.
            if (code == HttpURLConnection.HTTP_OK) {
                done = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                return RESULT_FAIL;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file, done > 0);
            // Cleared once the connection and both streams are open, so pause and cancel are
            // honoured from the copy loop on.
            doingRequest = false;
            try {
                byte[] buf = new byte[8192];
                int n;
                int last = -1;
                while (!stop && (n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    // Uses long arithmetic, so large files do not overflow. Example: 512,000 of
                    // 1,024,000 bytes gives 50; publishing only on a change of percent limits
                    // updates to about 101 per download.
                    int progress = (int) (done * 100 / total);
                    if (progress != last) {
                        last = progress;
                        PrefUtil.setDownloadProgress(ctx, progress);
                        PrefUtil.setDownloadFileSize(ctx, done);
                        publishProgress(progress);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (stop) {
                return RESULT_STOPPED;
            }
            // A stream that ends short of total counts as a failure, and the partial file is kept
            // so the next run resumes from it.
            return done == total ? RESULT_SUCCESS : RESULT_FAIL;
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
            return RESULT_FAIL;
        } finally {
            doingRequest = false;
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Updates still queued after stopDownload are dropped so they do not re-post a progress
        // notification for a paused download.
        if (stop) {
            return;
        }
        info.updateDownloadProgress(values[0]);
        // An ongoing notification can't be swiped away, and it is replaced in place because every
        // update uses NOTIFY_DOWNLOAD.
        Notification.Builder builder = new Notification.Builder(ctx)
                .setSmallIcon(GetResource.getDrawableResource(ctx, "upgrade_notif_update"))
                .setContentTitle(ctx.getString(GetResource.getStringResource(ctx, "upgrade_dialog_download_ing")))
                .setContentText(values[0] + "%")
                .setProgress(100, values[0], false)
                .setOngoing(true);
        if (mainActivityClass != null) {
            Intent intent = new Intent(ctx, mainActivityClass);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // FLAG_UPDATE_CURRENT reuses the existing PendingIntent for this request code and
            // replaces its extras.
            builder.setContentIntent(PendingIntent.getActivity(ctx, NOTIFY_DOWNLOAD, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT));
        }
        mNotificationMgr.notify(NOTIFY_DOWNLOAD, builder.getNotification());
    }

    @Override
    protected void onPostExecute(Integer result) {
        // Removes the progress notification whatever the result, including a stop.
        mNotificationMgr.cancel(NOTIFY_DOWNLOAD);
        if (result == RESULT_SUCCESS) {
            download_status = STATUS_DONE;
            PrefUtil.setDownloadStatus(ctx, STATUS_DONE);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
            info.downloadSuccess();
        } else if (result == RESULT_WRONG_MD5) {
            // Leaves download_status unchanged; the bad file was already deleted in
            // doInBackground.
            info.wrongMD5();
        } else if (result == RESULT_FAIL) {
            // Failure is recorded as paused so that a later run resumes from the bytes already
            // written.
            download_status = STATUS_PAUSED;
            PrefUtil.setDownloadStatus(ctx, STATUS_PAUSED);
            info.downloadFail();
        }
    }
}
