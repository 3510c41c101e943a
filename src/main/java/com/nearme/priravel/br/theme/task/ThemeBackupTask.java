/*
 * Builds a theme backup in a temp folder and uploads it. doTask runs a chain of steps. At the
 * first step that fails it reports a backup failure for the theme item and clears the temp dir; if
 * every step passes, it starts the upload. The steps are: write a config file holding two settings
 * values, pull wallpaper and theme files into the themetmp subfolder, archive themetmp into
 * theme.tar and delete it, then confirm the config file exists. UploadTask callbacks report
 * progress, success or failure, and the end callbacks clear the temp dir.
 */
package com.nearme.priravel.br.theme.task;

import android.content.Context;
import android.os.Handler;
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

import org.json.JSONException;
import org.json.JSONObject;

public class ThemeBackupTask extends ThemeBackupAndRestore implements UploadTask
        .UploadTaskListener {
    private UploadTask uploadTask;
    /**
     * Set when the upload starts and read in onCompleted to log the upload's duration in
     * milliseconds.
     */
    private long startTime=0;
    private long endTime=0;

    public ThemeBackupTask(Context context,Handler callBackHandler) {
        super(context,callBackHandler);
    }

    @Override
    public void doTask() {
        // The preparation steps call mDataSyncService.move, so an unbound sync service fails the
        // backup at once.
        if(!OtherUtil.hasBindDataSyncService()) {
            LogUtil.e("not bind syncdataservice!");
            OtherUtil.backupFail(contentResolver, "com.nearme.priravel.br.THEME");
            OtherUtil.clearPriravelDataTmpDir();
        } else if(!prepareData()) {
            LogUtil.e("prepareData fail!");
            OtherUtil.backupFail(contentResolver, "com.nearme.priravel.br.THEME");
            OtherUtil.clearPriravelDataTmpDir();
        } else if(!isCompressFolderNotEmpty()) {
            LogUtil.e("compress folder is empty!");
            OtherUtil.backupFail(contentResolver, "com.nearme.priravel.br.THEME");
            OtherUtil.clearPriravelDataTmpDir();
        } else if(!compressToTar()){
            LogUtil.e("compressToTar fail!");
            OtherUtil.backupFail(contentResolver, "com.nearme.priravel.br.THEME");
            OtherUtil.clearPriravelDataTmpDir();
        } else if(!isDataOK()){
            OtherUtil.backupFail(contentResolver, "com.nearme.priravel.br.THEME");
            OtherUtil.clearPriravelDataTmpDir();
            LogUtil.e("isDataOK fail!");
        } else{
            // The temp dir is not cleared on this path because the upload reads from it; onError
            // and onCompleted clear it.
            upLoadThemeTar();
        }
    }

    private boolean prepareData(){
        // Clears the temp dir first, so leftovers from an earlier run are not archived or
        // uploaded.
        OtherUtil.clearPriravelDataTmpDir();
        // Runs config, then wallpaper, then theme; the first false skips the remaining steps.
        boolean prepareSpecialData = prepareSpecialFiles();
        if(prepareSpecialData) {
            prepareSpecialData = prepareWallpaper();
        }
        if(prepareSpecialData) {
            prepareSpecialData = prepareTheme();
        }
        return prepareSpecialData;
    }


    private boolean isDataOK(){
        boolean data_ok = true;
        // The config file lies directly in the temp path beside themetmp, so it is not archived
        // into the tar but does sit in the folder handed to the upload.
        File configFile = new File(PathProvider.THEME_DATA_DATA_TEMP_PATH+File.separator+THEME_CONFIG_FILE_NAME);
        // A zero-length file counts the same as a missing one.
        if(configFile.exists()&&configFile.length()!=0) {
            LogUtil.e("configFile  exists !");
        } else {
            data_ok = false;
            LogUtil.e("configFile not exists or length =0");
        }
        return data_ok;
    }

    private boolean prepareWallpaper() {
        boolean prepared = true;
        File localPathSD5 = new File(PathProvider.THEME_DATA_DATA_TEMP_PATH+File.separator+THEME_TMP_NAME+File.separator+THEME_WALLPAPER_DIR);
        if (!localPathSD5.exists()) {
            FileUtil.fileProber(localPathSD5);
        }
            try {
                 // Pulls the whole user-0 system folder into the wallpaper subfolder;
                 // delInvalidFiles then prunes everything that isn't wallpaper.
                 prepared = PriraVelApplication.mDataSyncService.move("data/system/users/0/",PathProvider.THEME_DATA_DATA_TEMP_PATH+File.separator+THEME_TMP_NAME+File.separator+THEME_WALLPAPER_DIR,true);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e("datasync backup wallpaper files fail!");
                // Any exception from the sync service counts as a failed step.
                prepared = false;
            }
            if(prepared) {
                prepared = delInvalidFiles();
            }
        return prepared;
    }


    // deletes copied files whose names don't contain "wallpaper"
    private boolean delInvalidFiles() {
        boolean prepared = true;
        File f = new File(PathProvider.THEME_DATA_DATA_TEMP_PATH+File.separator+THEME_TMP_NAME+File.separator+THEME_WALLPAPER_DIR);
        if(f.isDirectory()) {
            String[] s = f.list();
            // An unlistable or empty wallpaper folder fails the backup; a path that is not a
            // directory skips the check and returns true.
            if(s==null||s.length<=0) {
                prepared = false;
                return prepared;
            } else {
                for(String ss: s) {
                    // Case-sensitive substring match: "wallpaper_lock" is kept, "accounts.db" is
                    // deleted.
                    if(!ss.contains("wallpaper")) {
                        File fd = new File(PathProvider.THEME_DATA_DATA_TEMP_PATH+File.separator+THEME_TMP_NAME+File.separator+THEME_WALLPAPER_DIR+File.separator+ss);
                        fd.delete();
                    }
                }
            }

        }
        return prepared;
    }


    private boolean prepareTheme(){
        boolean prepared = true;
        File themeFiles = new File("data/theme");
        // A missing or empty data/theme means the default theme is in use; nothing is copied and
        // the step still succeeds.
        if(!themeFiles.exists()||(themeFiles.exists()&&themeFiles.list()!=null&&themeFiles.list().length==0)){
            LogUtil.e("system default theme,don't nedd to backup files!");
        }else {
            File localPathSD6 = new File(PathProvider.THEME_DATA_DATA_TEMP_PATH+File.separator+THEME_TMP_NAME+File.separator+THEME_THEME_DIR);
            if (!localPathSD6.exists()) {
                FileUtil.fileProber(localPathSD6);
            }
            try {
                // Copies the theme folder into themetmp/theme, the sibling of the wallpaper
                // subfolder.
                prepared = PriraVelApplication.mDataSyncService.move("data/theme",PathProvider.THEME_DATA_DATA_TEMP_PATH+File.separator+THEME_TMP_NAME+File.separator+THEME_THEME_DIR,true);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e("datasync backup theme files fail!");
                prepared = false;
            }
        }
            return prepared;
    }

    private boolean prepareSpecialFiles() {
        boolean prepareDatas = true;
        // Reads two system settings values; null values become "-1" and "", so both keys are
        // always written.
        String themeUUID = Settings.System.getString(contentResolver, "persist.sys.oppo.theme_uuid");
        String themeSkin = Settings.System.getString(contentResolver, "persist.sys.skin");
        LogUtil.e("themeUUID:"+themeUUID);
        LogUtil.e("themeSkin:"+themeSkin);

        JSONObject jsonObject = new JSONObject();
        try {
            if (themeUUID!=null){
                jsonObject.put("persist.sys.oppo.theme_uuid",themeUUID);
            }else {
                jsonObject.put("persist.sys.oppo.theme_uuid","-1");
            }

            if (themeSkin!=null){
                jsonObject.put("persist.sys.skin",themeSkin);
            }else {
                jsonObject.put("persist.sys.skin","");
            }
        } catch (JSONException e) {
            LogUtil.e("prepareSpecialData fail!");
            e.printStackTrace();
            prepareDatas = false;
            return prepareDatas;
        }

        // The JSON is written to the config file; isDataOK later confirms that the file exists and
        // is not empty.
        String themeInfo = JsonHelper.JsonToString(jsonObject);
        LogUtil.e("json to themeInfo:"+themeInfo);
        FileHelper.setInfoToFile(themeInfo, PathProvider.THEME_DATA_DATA_TEMP_PATH+File.separator+THEME_CONFIG_FILE_NAME);
        return prepareDatas;
    }

    private boolean isCompressFolderNotEmpty() {
        boolean notEmpty = true;
        File tarFolder = new File(PathProvider.THEME_DATA_DATA_TEMP_PATH+File.separator+THEME_TMP_NAME);
        // Both copy steps can succeed yet leave themetmp empty, for example with the default theme
        // and no wallpaper files; that case fails here.
        if(FileUtil.isEmptyFolder(tarFolder)){
            notEmpty = false;
        }
       return notEmpty;
    }



    private boolean compressToTar() {
        boolean compressToTar = true;
        try {
            // Archives themetmp into theme.tar in the same temp path.
            TarToolUtils.archive(PathProvider.THEME_DATA_DATA_TEMP_PATH+File.separator+THEME_TMP_NAME,PathProvider.THEME_DATA_DATA_TEMP_PATH+File.separator+THEME_TAR_NAME+".tar");
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.e("compress data to tar fail!");
            compressToTar = false;
        }
        if(compressToTar) {
            // themetmp is deleted only after archiving succeeds, so the upload folder then holds
            // the tar and the config file.
            OtherUtil.deleteFileOrFolder(PathProvider.THEME_DATA_DATA_TEMP_PATH+File.separator+THEME_TMP_NAME);
        }
        return compressToTar;
    }

    private void upLoadThemeTar() {
        startTime = System.currentTimeMillis();
        LogUtil.e("startTime:"+startTime);
        uploadTask = new UploadTask();
        // Uploads from the whole temp path into the theme backup directory, with this task
        // receiving the callbacks.
        uploadTask.start(BRConstant.THEME_BR_DIR, PathProvider.THEME_DATA_DATA_TEMP_PATH,true,true,this);
        LogUtil.e("uploadTask");
    }

    @Override
    public void onError(String fileName, int errorCode) {
        LogUtil.e("errorCode:"+errorCode);
        // A failed upload gets the same failure report and temp cleanup as a failed preparation
        // step.
        OtherUtil.backupFail(contentResolver,"com.nearme.priravel.br.THEME");
        OtherUtil.clearPriravelDataTmpDir();
    }

    @Override
    public void onCompleted() {
        LogUtil.e("onCompleted:"+"success");
        endTime = System.currentTimeMillis();
        LogUtil.e("endTime:"+endTime);
        LogUtil.e("upload time:"+(endTime-startTime));
        // Success is reported before the temp dir is cleared.
        OtherUtil.backupSuccess(contentResolver,"com.nearme.priravel.br.THEME");
        OtherUtil.clearPriravelDataTmpDir();
    }

    @Override
    public void onStart(long dataSize) {
        LogUtil.e("startTime:"+dataSize);
    }

    @Override
    public void onProgress(long progress, long totalSize) {
        // Forwards each byte count, with the total size, to the progress report under the theme
        // item key.
        OtherUtil.refreshProgress(contentResolver, "com.nearme.priravel.br.THEME", progress, totalSize);
        LogUtil.e("bytes:"+progress+"\ttotalSize:"+totalSize);
    }

    @Override
    public void onUploaded(String fileName, long fileSize) {
        LogUtil.e("onUploaded:fileName->"+fileName);
        LogUtil.e("onUploaded:fileSize->"+fileSize);
    }
}
