/*
 * Backs up the lock screen state and uploads it. doTask runs four guarded stages in order:
 * checking that the data sync service is bound, preparing data, archiving and validating.
 * prepareData clears the temp path and then writes a settings list file and a JSON config of four
 * unlock settings. It also has the data sync service copy system lock screen files and, if
 * present, wallpaper files into two temp folders. compressToTar turns those folders into tar files
 * and deletes them, isDataOK checks the two config files, and UploadTask sends the whole temp
 * path. The listener callbacks then report progress, success or failure and clear the temp data.
 */
package com.nearme.priravel.br.lockscreen.task;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.Settings;

import com.nearme.priravel.br.common.OtherUtil;
import com.nearme.priravel.br.common.helper.FileHelper;
import com.nearme.priravel.br.common.helper.JsonHelper;
import com.nearme.ocloud.br.common.provider.PathProvider;
import com.nearme.ocloud.br.constant.BRConstant;
import com.nearme.priravel.br.helper.TarToolUtils;
import com.nearme.priravel.br.load.UploadTask;
import com.nearme.priravel.ctx.PriraVelApplication;
import com.nearme.ocloud.util.FileUtil;
import com.nearme.ocloud.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LockScreenBackupTask extends LockScreenBackupAndRestore implements UploadTask.UploadTaskListener {

    private UploadTask uploadTask;
    private long startTime = 0;
    private long endTime = 0;

    public LockScreenBackupTask(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void doTask() {
        // The stages short-circuit. Any failing stage reports a backup failure under the same key
        // and clears the temp dir, so a later run starts empty. isDataOK runs after archiving,
        // which works because compressToTar deletes only the two folders, not the config files.
        if (!OtherUtil.hasBindDataSyncService()) {
            LogUtil.e("not bind datasyncservice!");
            OtherUtil.backupFail(contentResolver, "com.nearme.priravel.br.LOCKSCREEN");
            OtherUtil.clearPriravelDataTmpDir();
        } else if (!prepareData()) {
            LogUtil.e("prepareData fail!");
            OtherUtil.backupFail(contentResolver, "com.nearme.priravel.br.LOCKSCREEN");
            OtherUtil.clearPriravelDataTmpDir();
        } else if (!compressToTar()) {
            LogUtil.e("compressToTar fail!");
            OtherUtil.backupFail(contentResolver, "com.nearme.priravel.br.LOCKSCREEN");
            OtherUtil.clearPriravelDataTmpDir();
        } else if (!isDataOK()) {
            OtherUtil.backupFail(contentResolver, "com.nearme.priravel.br.LOCKSCREEN");
            OtherUtil.clearPriravelDataTmpDir();
            LogUtil.e("isDataOK fail!");
        } else {
            // The backup result is not known here; it arrives later through onCompleted or
            // onError.
            upLoadLockScreenTar();
        }

    }

    private boolean prepareData() {

        // Clearing first keeps leftovers from an earlier run out of the archives and the upload.
        OtherUtil.clearPriravelDataTmpDir();

        boolean result = false;

        // Each step runs only if the previous one returned true, so the first failure skips the
        // rest and prepareData returns false.
        result = prepareSpecialData();
        LogUtil.e("prepareSpecialData:" + result);

        if (result) {
            result = prepareLockScreenFiles();
            LogUtil.e("prepareLockScreenFiles:" + result);
        }

        if (result) {
            result = prepareLockScreenWallpaperFiles();
            LogUtil.e("prepareLockScreenWallpaperFiles:" + result);
        }

        return result;

    }

    /**
     * we should use datasyncservice to accomplish this function
     */
    private boolean prepareLockScreenFiles() {

        boolean result = false;

        // The data sync service copies the system lock screen files into this folder, which
        // compressToTar later archives as lockscreen.tar.
        File tmpDir = new File(PathProvider.LOCK_SCREEN_DATA_DATA_TEMP_PATH + File.separator + LOCK_SCREEN_TMP_NAME);
        if (!tmpDir.exists()) {
            FileUtil.fileProber(tmpDir);
        }

        try {
            // Any exception leaves result false, which fails prepareData.
            result = PriraVelApplication.mDataSyncService.backupSpecial("BackupLockScreen", "data/system/", PathProvider.LOCK_SCREEN_DATA_DATA_TEMP_PATH + File.separator + LOCK_SCREEN_TMP_NAME);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("datasync backup lockscreen files fail!");
        }

        return result;

    }

    private boolean isLockScreenWallPaperFilesExists() {

        boolean result = true;
        File file = new File(PathProvider.OPPO_LOCK_SCREEN_WALLPAPER_PATH);
        if (file == null || !file.exists()) {
            result = false;
        }

        return result;

    }

    /**
     * Reports whether the wallpaper temp folder has content. compressToTar uses this both to
     * decide whether to build the wallpaper tar and whether to delete the folder.
     */
    private boolean isLockScreenWallPaperTempFilesExists() {

        boolean result = true;

        File file = new File(PathProvider.LOCK_SCREEN_DATA_DATA_TEMP_PATH + File.separator + LOCK_SCREEN_WALLPAPER_TMP_NAME);
        if (FileUtil.isEmptyFolder(file)) {
            result = false;
        }
        LogUtil.e("isLockScreenWallPaperTempFilesExists:" + result);

        return result;

    }

    /**
     * we should use datasyncservice to accomplish this function
     */
    private boolean prepareLockScreenWallpaperFiles() {

        // Starting at true lets a device with no wallpaper files pass; only a failed or throwing
        // move makes this step fail.
        boolean result = true;

        if (isLockScreenWallPaperFilesExists()) {

            LogUtil.e("isLockScreenWallPaperFilesExists:true");

            File tmpDir = new File(PathProvider.LOCK_SCREEN_DATA_DATA_TEMP_PATH + File.separator + LOCK_SCREEN_WALLPAPER_TMP_NAME);
            if (!tmpDir.exists()) {
                FileUtil.fileProber(tmpDir);
            }

            try {
                result = PriraVelApplication.mDataSyncService.move(PathProvider.OPPO_LOCK_SCREEN_WALLPAPER_PATH, PathProvider.LOCK_SCREEN_DATA_DATA_TEMP_PATH + File.separator + LOCK_SCREEN_WALLPAPER_TMP_NAME, true);
                LogUtil.e("mDataSyncService:" + result);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e("datasync backup lockscreen wallpaper files fail!");
                result = false;
            }

        } else {
            LogUtil.e("isLockScreenWallPaperFilesExists:false");
        }

        return result;

    }

    private boolean prepareSpecialData() {

        // A RemoteException sets result false, but the method still goes on to write the config
        // file before returning false.
        boolean result = true;

        List<String> lockSettingslist = null;
        try {
            lockSettingslist = PriraVelApplication.mDataSyncService.getLockSettingDb();
        } catch (RemoteException e) {
            e.printStackTrace();
            LogUtil.e("datasync getLockSettingsDb fail!");
            result = false;
        }

        // A null or empty list writes no settings file. For example, an empty list leaves
        // lockscreenSettings.cf missing, so isDataOK later fails and the backup is reported as
        // failed.
        if (lockSettingslist != null && lockSettingslist.size() > 0) {
            FileHelper.setObjectToFile(lockSettingslist, PathProvider.LOCK_SCREEN_DATA_DATA_TEMP_PATH
                    + File.separator + LOCK_SCREEN_SETTINGS_FILE_NAME);
        }

        String currentUnlockService = Settings.System.getString(contentResolver, "oppo_unlock_change_pkg");
        String currentUnlockProcess = Settings.System.getString(contentResolver, "oppo_unlock_change_process");
        String currentbackService = Settings.System.getString(contentResolver, "oppo_unlock_pkg_back");
        String currentbackProcess = Settings.System.getString(contentResolver, "oppo_unlock_process_back");

        LogUtil.e("currentUnlockService:" + currentUnlockService);
        LogUtil.e("currentUnlockProcess:" + currentUnlockProcess);
        LogUtil.e("currentbackService:" + currentbackService);
        LogUtil.e("currentbackProcess:" + currentbackProcess);

        JSONObject jsonObject = new JSONObject();

        try {

            // Unset settings are stored as empty strings, so all four keys always appear in the
            // config. For example, if the back package setting returns null, its key is written
            // with "".
            if (currentUnlockService != null) {
                jsonObject.put("oppo_unlock_change_pkg", currentUnlockService);
            } else {
                jsonObject.put("oppo_unlock_change_pkg", "");
            }

            if (currentUnlockProcess != null) {
                jsonObject.put("oppo_unlock_change_process", currentUnlockProcess);
            } else {
                jsonObject.put("oppo_unlock_change_process", "");
            }

            if (currentbackService != null) {
                jsonObject.put("oppo_unlock_pkg_back", currentbackService);
            } else {
                jsonObject.put("oppo_unlock_pkg_back", "");
            }

            if (currentbackProcess != null) {
                jsonObject.put("oppo_unlock_process_back", currentbackProcess);
            } else {
                jsonObject.put("oppo_unlock_process_back", "");
            }

        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.e("put info into jsonobject fail!");
            // On a JSON error no config file is written and the step fails right away.
            return false;
        }

        String lockScreenInfo = JsonHelper.JsonToString(jsonObject);
        LogUtil.e("lockScreenInfo:" + lockScreenInfo);

        // The config goes in the temp root rather than a temp folder, so it survives the folder
        // deletion in compressToTar and is uploaded beside the tars.
        FileHelper.setInfoToFile(lockScreenInfo, PathProvider.LOCK_SCREEN_DATA_DATA_TEMP_PATH
                + File.separator + LOCK_SCREEN_CONFIG_FILE_NAME);

        return result;

    }

    private boolean compressToTar() {

        boolean result = true;

        // The lock screen folder is always archived. The wallpaper folder is archived only when it
        // has content, so wallpaper.tar is absent on devices without wallpaper files.
        try {
            // compress lockscreen files.
            TarToolUtils.archive(PathProvider.LOCK_SCREEN_DATA_DATA_TEMP_PATH
                    + File.separator + LOCK_SCREEN_TMP_NAME,
                    PathProvider.LOCK_SCREEN_DATA_DATA_TEMP_PATH
                            + File.separator + LOCK_SCREEN_TAR_NAME + ".tar");

            // compress lockscreen wallpaper files.
            if (isLockScreenWallPaperTempFilesExists()) {
                TarToolUtils.archive(PathProvider.LOCK_SCREEN_DATA_DATA_TEMP_PATH
                        + File.separator + LOCK_SCREEN_WALLPAPER_TMP_NAME,
                        PathProvider.LOCK_SCREEN_DATA_DATA_TEMP_PATH
                                + File.separator + LOCK_SCREEN_WALLPAPER_TAR_NAME + ".tar");
            }

        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.e("compress data to tar fail!");
            result = false;
        }

        // The source folders are deleted only after every archive succeeded. This leaves just the
        // tars and the two config files in the temp path for upload.
        if (result) {

            OtherUtil.deleteFileOrFolder(PathProvider.LOCK_SCREEN_DATA_DATA_TEMP_PATH
                    + File.separator + LOCK_SCREEN_TMP_NAME);

            if (isLockScreenWallPaperTempFilesExists()) {
                OtherUtil.deleteFileOrFolder(PathProvider.LOCK_SCREEN_DATA_DATA_TEMP_PATH
                        + File.separator + LOCK_SCREEN_WALLPAPER_TMP_NAME);
            }

        }

        return result;

    }

    /**
     * Both files must exist with non-zero length. The settings file is checked only if the config
     * file passes.
     */
    private boolean isDataOK() {

        boolean result = true;

        File configFile = new File(PathProvider.LOCK_SCREEN_DATA_DATA_TEMP_PATH
                + File.separator + LOCK_SCREEN_CONFIG_FILE_NAME);

        if (configFile.exists() && configFile.length() != 0) {
            LogUtil.e("configFile  exists !");
        } else {
            result = false;
            LogUtil.e("configFile not exists or length =0");
        }

        if (result) {
            LogUtil.e("tarFile  exists !");
            File fileSettings = new File(PathProvider.LOCK_SCREEN_DATA_DATA_TEMP_PATH
                    + File.separator + LOCK_SCREEN_SETTINGS_FILE_NAME);
            if (fileSettings.exists() && fileSettings.length() != 0) {
                LogUtil.e("settingsFile  exists !");
            } else {
                result = false;
                LogUtil.e("settingsFile not exists or length =0");
            }
        }

        return result;
    }

    private void upLoadLockScreenTar() {
        // The start time is stored in the field so onCompleted can log the total upload duration.
        startTime = System.currentTimeMillis();
        LogUtil.e("startTime:" + startTime);

        uploadTask = new UploadTask();
        // The entire temp path is uploaded to the lock screen backup directory, with this object
        // receiving the callbacks.
        uploadTask.start(BRConstant.LOCK_SCREEN_BR_DIR, PathProvider.LOCK_SCREEN_DATA_DATA_TEMP_PATH, true, true, this);

        LogUtil.e("uploadTask");
    }

    @Override
    public void onError(String sourcePath, int errorCode) {
        LogUtil.e("errorCode:" + errorCode);
        // A failed upload is reported and the temp data is cleared, just as for a failed stage in
        // doTask.
        OtherUtil.backupFail(contentResolver, "com.nearme.priravel.br.LOCKSCREEN");
        OtherUtil.clearPriravelDataTmpDir();
    }

    @Override
    public void onCompleted() {
        LogUtil.e("onCompleted:" + "success");
        endTime = System.currentTimeMillis();
        LogUtil.e("endTime:" + endTime);
        // The elapsed milliseconds are measured from the moment upLoadLockScreenTar started the
        // upload.
        LogUtil.e("upload time:" + (endTime - startTime));
        OtherUtil.backupSuccess(contentResolver, "com.nearme.priravel.br.LOCKSCREEN");
        // The temp data is cleared on success as well, so the archives do not persist after
        // upload.
        OtherUtil.clearPriravelDataTmpDir();
    }

    @Override
    public void onStart(long startTime) {
        // The parameter shadows the field; it is only logged, and the field set in
        // upLoadLockScreenTar is left unchanged.
        LogUtil.e("startTime:" + startTime);
    }

    @Override
    public void onProgress(long bytes, long totalSize) {
        // Progress is forwarded under the same key used for success and failure, so all three
        // reports refer to this backup.
        OtherUtil.refreshProgress(contentResolver, "com.nearme.priravel.br.LOCKSCREEN", bytes, totalSize);
        LogUtil.e("bytes:" + bytes + "\ttotalSize:" + totalSize);
    }

    @Override
    public void onUploaded(String fileName, long fileSize) {
        LogUtil.e("onUploaded:" + "fileName->" + fileName);
        LogUtil.e("onUploaded:" + "fileSize->" + fileSize);
    }

}
