/*
 * Backs up the launcher's private data. It copies the databases, shared_prefs and files folders
 * into a launchertmp staging folder through the bound data-sync service, archives that folder into
 * launcher.tar, checks the archive, and uploads the temp path. doTask runs these steps in order
 * and stops at the first failure, reporting backupFail for the launcher action and clearing the
 * temp dir. The upload outcome arrives through the UploadTaskListener callbacks, which report
 * progress, success or failure through the ContentResolver.
 */
package com.nearme.priravel.br.launcher.task;

import android.content.Context;
import android.os.Handler;

import com.nearme.priravel.br.common.OtherUtil;
import com.nearme.ocloud.br.common.provider.PathProvider;
import com.nearme.ocloud.br.constant.BRConstant;
import com.nearme.priravel.br.helper.TarToolUtils;
import com.nearme.priravel.br.load.UploadTask;
import com.nearme.priravel.ctx.PriraVelApplication;
import com.nearme.ocloud.util.FileUtil;
import com.nearme.ocloud.util.LogUtil;

import java.io.File;
import java.io.IOException;

public class LauncherBackupTask extends LauncherBackupAndRestore implements UploadTask.UploadTaskListener {
    private UploadTask uploadTask;

    /**
     * Set when the upload starts and read in onCompleted to log the duration; it is 0 until then.
     */
    private long startTime = 0;

    private long endTime = 0;

    public LauncherBackupTask(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void doTask() {
        // The staging copies below go through PriraVelApplication.mDataSyncService, so nothing
        // else is attempted without a bound service.
        if (!OtherUtil.hasBindDataSyncService()) {
            LogUtil.e("not bind datasyncservice!");
            // 告知服务端备份失败
            OtherUtil.backupFail(contentResolver, "com.nearme.priravel.br.LAUNCHER");
            OtherUtil.clearPriravelDataTmpDir();
            return;
        }
        // 准备待备份的数据
        if (!prepareData()) {
            LogUtil.e("prepare data fail!");
            // 告知服务端数据准备失败
            OtherUtil.backupFail(contentResolver, "com.nearme.priravel.br.LAUNCHER");
            OtherUtil.clearPriravelDataTmpDir();
            return;
        }

        // A staging folder left empty after the moves is treated as a failure rather than
        // archived.
        if (!isCompressFolderNotEmpty()) {
            LogUtil.e("compress folder is empty!");
            // 告知服务端压缩目录为空
            OtherUtil.backupFail(contentResolver, "com.nearme.priravel.br.LAUNCHER");
            OtherUtil.clearPriravelDataTmpDir();
            return;
        }

        if (!compressToTar()) {
            LogUtil.e("compressToTar fail!");
            OtherUtil.backupFail(contentResolver, "com.nearme.priravel.br.LAUNCHER");
            OtherUtil.clearPriravelDataTmpDir();
            return;
        }

        // 检查压缩后的数据是否完好
        if (!isDataOK()) {
            // 告知服务端数据验证失败
            OtherUtil.backupFail(contentResolver, "com.nearme.priravel.br.LAUNCHER");
            OtherUtil.clearPriravelDataTmpDir();
            LogUtil.e("isDataOK fail!");
            return;
        }

        // 上传tar
        upLoadLauncherTar();
    }

    /**
     * 准备数据
     * 
     * @return
     */
    private boolean prepareData() {

        //先清空暂存目录
        OtherUtil.clearPriravelDataTmpDir();
        
        //移动数据到暂存目录
        boolean result = prepareDataBasesData();
        // Each step runs only if the previous one succeeded, so a databases failure skips
        // shared_prefs and files, and the first false is returned.
        if (result) {
            result = prepareSharedPrefsData();
        }
        if (result) {
            result = prepareFilesData();
        }
        return result;
    }

    /**
     * 准备数据库数据
     * 
     * @return
     */
    private boolean prepareDataBasesData() {
    	//准备数据库数据临时目录
        File tempDir = new File(PathProvider.LAUNCHER_DATA_DATA_TEMP_PATH 
        		+ File.separator + LAUNCHER_TMP_NAME + File.separator + "databases");
        if (!tempDir.exists()) {
            FileUtil.fileProber(tempDir);
        }
        // Any exception from the move, as well as a false return, yields false, which stops
        // prepareData before the later folders.
        boolean result = true;
        try {
        	// 开始准备数据库数据，move方法即为移动data数据
            result = PriraVelApplication.mDataSyncService.move(PathProvider.LAUNCHER_DATABASES_PATH, 
            		PathProvider.LAUNCHER_DATA_DATA_TEMP_PATH + File.separator + LAUNCHER_TMP_NAME 
            		+ File.separator + "databases", true);
        } catch (Exception e) {
        	// 准备失败
            e.printStackTrace();
            result = false;
            LogUtil.e("prepare databases data fail!");
        }
        return result;
    }

    /**
     * 准备shared prefs数据
     * 
     * @return
     */
    private boolean prepareSharedPrefsData() {
        File tempDir = new File(PathProvider.LAUNCHER_DATA_DATA_TEMP_PATH 
        		+ File.separator + LAUNCHER_TMP_NAME + File.separator + "shared_prefs");
        if (!tempDir.exists()) {
            FileUtil.fileProber(tempDir);
        }
        boolean result = true;
        try {
        	// 开始准备sp数据，move方法即为移动data数据
            result = PriraVelApplication.mDataSyncService.move(PathProvider.LAUNCHER_SHARED_PREFS_PATH, 
            		PathProvider.LAUNCHER_DATA_DATA_TEMP_PATH + File.separator + LAUNCHER_TMP_NAME 
            		+ File.separator + "shared_prefs", true);
        } catch (Exception e) {
        	// 准备失败
            e.printStackTrace();
            LogUtil.e("prepare shared_prefs data fail!");
            result = false;
        }
        return result;
    }

    /**
     * 准备files数据
     * 
     * @return
     */
    private boolean prepareFilesData() {
        File tempDir = new File(PathProvider.LAUNCHER_DATA_DATA_TEMP_PATH 
        		+ File.separator + LAUNCHER_TMP_NAME + File.separator + "files");
        if (!tempDir.exists()) {
            FileUtil.fileProber(tempDir);
        }
        boolean result = true;
        try {
            // 开始准备files数据，move方法即为移动data数据
            result = PriraVelApplication.mDataSyncService.move(PathProvider.LAUNCHER_FILES_PATH, 
            		PathProvider.LAUNCHER_DATA_DATA_TEMP_PATH + File.separator + LAUNCHER_TMP_NAME 
            		+ File.separator + "files", true);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("prepare files data fail!");
            result = false;
        }
        return result;
    }

    /**
     * 检查压缩文件夹是否为空
     * 
     * @return
     */
    private boolean isCompressFolderNotEmpty() {
        boolean result = true;
        // 获取launchertmp目录
        File tarFolder = new File(PathProvider.LAUNCHER_DATA_DATA_TEMP_PATH 
        		+ File.separator + LAUNCHER_TMP_NAME);
        if (FileUtil.isEmptyFolder(tarFolder)) {
            result = false;
        }
        return result;
    }


    /**
     * 压缩成tar文件
     * 
     * @return
     */
    private boolean compressToTar() {
        boolean result = true;
        try {
            // Only an IOException marks failure. The staging folder is deleted only after a
            // successful archive, so the tar becomes the remaining copy of the data.
            TarToolUtils.archive(PathProvider.LAUNCHER_DATA_DATA_TEMP_PATH 
            		+ File.separator + LAUNCHER_TMP_NAME, PathProvider.LAUNCHER_DATA_DATA_TEMP_PATH 
            		+ File.separator + LAUNCHER_TAR_NAME + ".tar");
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.e("compress data to tar fail!");
            result = false;
        }

        if (result) {
            OtherUtil.deleteFileOrFolder(PathProvider.LAUNCHER_DATA_DATA_TEMP_PATH 
            		+ File.separator + LAUNCHER_TMP_NAME);
        }
        return result;
    }

    /**
     * 验证压缩后的数据是否ok
     * 
     * @return
     */
    private boolean isDataOK() {
        boolean result = true;
        // 获取tar文件
        File tarFile = new File(PathProvider.LAUNCHER_DATA_DATA_TEMP_PATH 
        		+ File.separator + LAUNCHER_TAR_NAME + ".tar");
        // A zero-length tar counts as bad, the same as a missing one. For example, an archive call
        // that wrote an empty file passes compressToTar but fails here.
        if (!tarFile.exists() || tarFile.length() == 0) {
            result = false;
            LogUtil.e("tarFile not exists or length =0");
        } else {
            LogUtil.e("tarFile  exists !");
        }
        return result;
    }


    //上传压缩包
    private void upLoadLauncherTar() {
        startTime = System.currentTimeMillis();
        LogUtil.e("startTime:" + startTime);
        // A new UploadTask is made per call, with this task as listener, so the callbacks below
        // receive the outcome. The whole temp path directory is the upload source, not the tar
        // file alone.
        uploadTask = new UploadTask();
        //开始上传
        uploadTask.start(BRConstant.LAUNCHER_BR_DIR, PathProvider.LAUNCHER_DATA_DATA_TEMP_PATH, 
        		true, true, this);
        LogUtil.e("uploadTask");
    }

    /**
     * The terminal failure path for the upload. It reports failure and clears the temp dir, the
     * same as the pre-upload failures in doTask.
     */
    @Override
    public void onError(String sourcePath, int errorCode) {
        LogUtil.e("errorCode:" + errorCode);
        // 备份失败
        OtherUtil.backupFail(contentResolver, "com.nearme.priravel.br.LAUNCHER");
        OtherUtil.clearPriravelDataTmpDir();
    }

    @Override
    public void onCompleted() {
        LogUtil.e("onCompleted:success");
        endTime = System.currentTimeMillis();
        LogUtil.e("endTime:" + endTime);
        // Duration in milliseconds, measured from the field set in upLoadLauncherTar. For example,
        // a start of 1000 and an end of 4500 log 3500.
        LogUtil.e("upload time:" + (endTime - startTime));
        // 备份成功
        OtherUtil.backupSuccess(contentResolver, "com.nearme.priravel.br.LAUNCHER");
        OtherUtil.clearPriravelDataTmpDir();
    }

    @Override
    public void onStart(long startTime) {
        // The parameter shadows the startTime field, so only the logged value comes from the
        // upload task. The field keeps the time set before the upload started.
        LogUtil.e("startTime:" + startTime);
    }

    @Override
    public void onProgress(long bytes, long totalSize) {
        // Forwards bytes and totalSize under the launcher action each time the upload reports,
        // e.g. 512 of 2048.
        OtherUtil.refreshProgress(contentResolver, "com.nearme.priravel.br.LAUNCHER", bytes,
                totalSize);
        LogUtil.e("bytes:" + bytes + "\ttotalSize:" + totalSize);
    }

    @Override
    public void onUploaded(String fileName, long fileSize) {
        LogUtil.e("onUploaded:fileName->" + fileName);
        LogUtil.e("onUploaded:fileSize->" + fileSize);
    }
}
