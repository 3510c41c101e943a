/*
 * Restores a backed-up theme by downloading its archive and config, then applying them to the
 * device. doTask checks that the data sync service is bound, clears the temp directory and starts
 * a DownloadTask with this object as listener. onCompleted validates the downloaded tar and
 * config, extracts the tar, and reads the theme UUID and skin from the JSON config. It then
 * restores theme files, restores the wallpaper, force-stops two packages and writes system
 * properties, each step running only if the one before succeeded. Each outcome handled here is
 * reported through OtherUtil under the THEME key and followed by clearing the temp directory.
 */
package com.nearme.priravel.br.theme.task;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.RemoteException;

import com.nearme.priravel.br.common.OtherUtil;
import com.nearme.priravel.br.common.helper.FileHelper;
import com.nearme.priravel.br.common.helper.JsonHelper;
import com.nearme.ocloud.br.common.provider.PathProvider;
import com.nearme.ocloud.br.constant.BRConstant;
import com.nearme.priravel.br.helper.TarToolUtils;
import com.nearme.priravel.br.load.DownloadTask;
import com.nearme.priravel.ctx.PriraVelApplication;
import com.nearme.ocloud.util.FileUtil;
import com.nearme.ocloud.util.LogUtil;

import java.io.File;
import java.io.IOException;

import oppo.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses context and contentResolver, which are not declared here and so come from
 * ThemeBackupAndRestore; the DownloadTask callbacks below drive the whole restore after doTask
 * returns.
 */
public class ThemeRestoreTask extends ThemeBackupAndRestore implements DownloadTask.DownloadTaskListener {

    public ThemeRestoreTask(Context context, Handler handle) {
        super(context, handle);
    }
    /**
     * Replaced by a new DownloadTask on each call to downLoadWithConfigFile; the code shown here
     * only writes it.
     */
    private DownloadTask downloadTask;
    
    /**
     * Every later step calls PriraVelApplication.mDataSyncService, so without a bound service the
     * task fails at once, reporting failure and clearing the temp directory without downloading
     * anything.
     */
    @Override
    public void doTask() {
        if(!OtherUtil.hasBindDataSyncService()) {
            LogUtil.e("not bind datasyncservice!");
            OtherUtil.restoreFail(contentResolver, "com.nearme.priravel.br.THEME");
            OtherUtil.clearPriravelDataTmpDir();
        } else {
            downLoadThemeTar();
        }
    }

    /**
     * Clearing before the download means the later existence checks see only files from this
     * download.
     */
    private void downLoadThemeTar() {
        OtherUtil.clearPriravelDataTmpDir();
        downLoadWithConfigFile();
    }

    private void downLoadWithConfigFile() {
        LogUtil.e("downLoad With ConfigFile!");
        downloadTask = new DownloadTask();
        // The download writes under PRIRAVEL_DATA_DATA_TMP_PATH from the THEME_BR_DIR remote
        // directory; results arrive asynchronously through onError, onProgress and onCompleted on
        // this object.
        downloadTask.start(PathProvider.PRIRAVEL_DATA_DATA_TMP_PATH, BRConstant.THEME_BR_DIR, true, this);
        LogUtil.e("downloadTask");
    }
    
    /**
     * Returns false when the theme directory is missing or lists zero entries. If list() returns
     * null, as for a plain file, the second test is skipped and the method returns true.
     */
    private boolean isTmpThemeFilesExists() {
        File themeFiles = new File(PathProvider.THEME_DATA_DATA_TEMP_PATH + File.separator + "themetmp" + File.separator + "theme");
        
        if(!themeFiles.exists() || ((themeFiles.list()!=null) && (themeFiles.list().length==0))) {
            return false;
        }
        
        return true;
    }
    
    /**
     * Extracts theme.tar into the same temp directory; the tar is deleted only when extraction
     * succeeded, and an IOException yields false with the tar left in place.
     */
    private boolean desCompressTarToData() {
        boolean result=true;
        
        try{
            TarToolUtils.dearchive(PathProvider.THEME_DATA_DATA_TEMP_PATH + File.separator + "theme.tar", PathProvider.THEME_DATA_DATA_TEMP_PATH);
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.e("descompress tar to data fail!");
            result=false;
        }
        
        if(result) {
            File tarFile = new File(PathProvider.THEME_DATA_DATA_TEMP_PATH + File.separator + "theme.tar");
            FileUtil.deleteFileOrFolder(tarFile);
        }
        
        return result;
    }
    
    /**
     * result starts true, so the outer branch always runs; the config file is checked again
     * because extraction happened in between. A missing key makes getString throw JSONException,
     * which turns into false before any restore step runs.
     */
    private boolean restoreData() {
        boolean result = true;

        if (result) {
            LogUtil.e("get theme info from net!");
            if (isConfigFileOK()) {

                String themeInfo = FileHelper.getInfoFromFile(PathProvider.THEME_DATA_DATA_TEMP_PATH + File.separator
                        + "themeConfig.cf");
                LogUtil.e("themeInfo:" + themeInfo);

                JSONObject jsonObject = JsonHelper.ParseJsonFromString(themeInfo);

                if (jsonObject != null) {
                    String themeUUID;
                    String themeSkin;
                    try {
                        themeUUID = jsonObject.getString("persist.sys.oppo.theme_uuid");
                        themeSkin = jsonObject.getString("persist.sys.skin");

                        LogUtil.e("themeUUID:" + themeUUID);
                        LogUtil.e("themeSkin:" + themeSkin);

                        // Order matters: files first, then wallpaper, then the package restarts,
                        // then the properties; the first false stops all later steps.
                        if (result) {
                            result = restoreThemeFiles(themeUUID, themeSkin);
                        }

                        if (result) {
                            result = restoreWallpaperFiles(themeUUID);
                        }

                        if (result) {
                            result = restartThirdThemePackages();
                        }

                        if (result) {
                            result = setSystemSettings(themeUUID, themeSkin);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        result = false;
                        LogUtil.e("get info from jsonobject fail!");
                    }

                } else {
                    result = false;
                    LogUtil.e("jsonobject is null!");
                }
            } else {
                result = false;
            }
        }

        return result;
    }
    
    /**
     * Writes the UUID first, then the skin; a RemoteException on the first write skips the second
     * and returns false.
     */
    private boolean setSystemSettings(String themeUUID, String themeSkin) {
        boolean result = true;
        
        try {
            PriraVelApplication.mDataSyncService.writeSystemSettings("persist.sys.oppo.theme_uuid", themeUUID);
            PriraVelApplication.mDataSyncService.writeSystemSettings("persist.sys.skin", themeSkin);
        } catch (RemoteException e) {
            e.printStackTrace();
            result = false;
        }
        
        return result;
    }
    
    /**
     * Stops the theme store first, then the launcher; if the first call throws, the launcher is
     * not stopped and the method returns false.
     */
    private boolean restartThirdThemePackages() {
        boolean result = true;
        
        try {
            PriraVelApplication.mDataSyncService.forceStopPackage("com.nearme.themespace");
            PriraVelApplication.mDataSyncService.forceStopPackage("com.oppo.launcher");
        } catch (RemoteException e) {
            e.printStackTrace();
            result = false;
            LogUtil.e("restart packages fail!");
        }
        
        return result;
    }
    
    /**
     * Requires both theme.tar and themeConfig.cf in the temp directory before extraction is
     * attempted.
     */
    private boolean isDataOK() {
        boolean result = true;
        
        if(!isTarFileOK() || !isConfigFileOK()) {
            result = false;
        }
        
        return result;
    }
    
    private boolean isTarFileOK() {
        boolean result = true;
        
        File dataFiles = new File(PathProvider.THEME_DATA_DATA_TEMP_PATH);
        // An empty temp directory fails fast without testing for the tar.
        if(FileUtil.isEmptyFolder(dataFiles)){
            return false;
        }
        
        File tarFile = new File(PathProvider.THEME_DATA_DATA_TEMP_PATH + File.separator + "theme.tar");
        if(!tarFile.exists()) {
            result = false;
        }
        return result;
    }
    
    private boolean isConfigFileOK() {
        boolean result = true;
        
        File dataFiles = new File(PathProvider.THEME_DATA_DATA_TEMP_PATH);
        // Same empty-directory short cut as isTarFileOK, here for the config file.
        if(FileUtil.isEmptyFolder(dataFiles)){
            return false;
        }
        
        File configFile = new File(PathProvider.THEME_DATA_DATA_TEMP_PATH + File.separator + "themeConfig.cf");
        if(!configFile.exists()) {
            result = false;
        }
        
        return result;
    }
    
    /**
     * Chooses among three cases in order: extracted theme files present, a default UUID, or
     * anything else. Extracted files win even when the UUID is a default value, so "0" with a
     * non-empty themetmp/theme still moves the files.
     */
    private boolean restoreThemeFiles(String themeUUID, String themeSkin) {
        boolean result = true;
        if(result) {
            File themeDir = new File("data/theme");
            if(isTmpThemeFilesExists()) {
                
                LogUtil.e("theme files exists!");
                
                // Creates the target directory before the move when it does not exist yet.
                if(!(themeDir.exists())) {
                    FileUtil.fileProber(themeDir);
                }
                
                try {
                    result = PriraVelApplication.mDataSyncService.move(PathProvider.THEME_DATA_DATA_TEMP_PATH + File.separator + "themetmp" + File.separator + "theme", "data/theme", false);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    result = false;
                    LogUtil.e("datasync restore theme files  fail!");
                }
                
            } else if(themeUUID.equalsIgnoreCase("-1") || themeUUID.equalsIgnoreCase("0") || themeUUID.equalsIgnoreCase("")) {
                // default theme: clear any leftover theme files
                LogUtil.e("system default theme!");
                if(themeDir.exists()) {
                    // Clearing happens only for a non-empty directory; an absent or empty one
                    // leaves result true.
                    if((themeDir.list()!=null) && (themeDir.list().length>0)) {
                        try {
                            int exeResult = PriraVelApplication.mDataSyncService.clearDir("data/theme");
                            // clearDir reports failure as a negative int rather than an exception,
                            // so both paths set result to false.
                            if(exeResult<0) {
                                result = false;
                                LogUtil.e("restore  system default theme fail!");
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            result = false;
                            LogUtil.e("clear the theme dir fail!");
                        }
                    }
                }
            } else {
                // A non-default UUID without extracted files leaves data/theme untouched and still
                // counts as success.
                LogUtil.e("not system default theme!do not process");
                result = true;
            }
        }
        
        return result;
    }
    
    /**
     * Uses the same default-UUID test as restoreThemeFiles: "-1" goes to restoreDefaultWallPaper,
     * while a value such as "abc" goes to restoreOtherWallPaper.
     */
    private boolean restoreWallpaperFiles(String themeUUID) {
        boolean result = true;
        
        if(themeUUID.equalsIgnoreCase("-1") || themeUUID.equalsIgnoreCase("0") || themeUUID.equalsIgnoreCase("")) {
            result = restoreDefaultWallPaper();
        } else {
            result = restoreOtherWallPaper();
        }
        
        return result;
    }
    
    /**
     * When isEmptyFolder reports the backed-up wallpaper path as empty, the built-in default
     * wallpaper resource is applied. Otherwise the backed-up file is renamed to .png and set as a
     * bitmap.
     */
    private boolean restoreDefaultWallPaper() {
        boolean result = true;
        
        File wallpaperFile = new File(PathProvider.THEME_DATA_DATA_TEMP_PATH + File.separator + "themetmp" + File.separator + "wallpaper" + File.separator + "wallpaper");
        WallpaperManager wallpaperManaer = WallpaperManager.getInstance(context);
        if(FileUtil.isEmptyFolder(wallpaperFile)) {
            LogUtil.e("default wallpaper file not exists!!!");
            try {
                wallpaperManaer.setResource(R.drawable.oppo_default_wallpaper);
            } catch (IOException e) {
                e.printStackTrace();
                result = false;
                LogUtil.e("set default wallpaper fail!");
            }
            
            // The launcher is enabled only after the resource wallpaper was set; result then takes
            // enableApp's boolean return.
            if(result) {
                try {
                    LogUtil.e("try to enable launcher");
                    result = PriraVelApplication.mDataSyncService.enableApp("com.oppo.launcher");
                } catch (RemoteException e) {
                    e.printStackTrace();
                    result = false;
                }
            }
        } else {
            LogUtil.e("default wallpaper file exists!!!");
            File wallpaperPicture = new File(PathProvider.THEME_DATA_DATA_TEMP_PATH + File.separator + "themetmp" + File.separator + "wallpaper" + File.separator + "wallpaper"+".png");
            // renameTo's return is not checked; if the .png path cannot be decoded, getBitmap
            // returns null and the explicit throw below turns that into a false result.
            wallpaperFile.renameTo(wallpaperPicture);
            Bitmap bitmap = (new BitmapDrawable(wallpaperPicture.getAbsolutePath().toString())).getBitmap();
            try {
                if(bitmap == null) {
                    throw new IOException("wallpaper bitmap is null");
                }
                // A copy made by createBitmap is what is passed to setBitmap.
                wallpaperManaer.setBitmap(Bitmap.createBitmap(bitmap));
            } catch (IOException e) {
                e.printStackTrace();
                result = false;
                LogUtil.e("set default wallpaper fail!");
            }
        }
        
        return result;
    }
    
    /**
     * Unlike the default path, a missing backed-up wallpaper is not a failure here: the method
     * logs it and returns true, leaving the current wallpaper unchanged.
     */
    private boolean restoreOtherWallPaper() {
        boolean result = true;
        WallpaperManager wallpaperManaer = WallpaperManager.getInstance(context);
            
            //restore wallpaper
            LogUtil.e("other wallpaper file exists!!!");
            File wallpaperFile = new File(PathProvider.THEME_DATA_DATA_TEMP_PATH + File.separator + "themetmp" + File.separator + "wallpaper" + File.separator + "wallpaper");
            if(!FileUtil.isEmptyFolder(wallpaperFile)) {
                LogUtil.e("other wallpaper file exists!!!");
                File wallpaperPicture = new File(PathProvider.THEME_DATA_DATA_TEMP_PATH + File.separator + "themetmp" + File.separator + "wallpaper" + File.separator + "wallpaper"+".png");
                // Same rename-then-decode steps as in restoreDefaultWallPaper; a null bitmap
                // becomes an IOException and a false result.
                wallpaperFile.renameTo(wallpaperPicture);
                Bitmap bitmap = (new BitmapDrawable(wallpaperPicture.getAbsolutePath().toString())).getBitmap();
                try {
                    if(bitmap == null) {
                        throw new IOException("wallpaper bitmap is null");
                    }
                    wallpaperManaer.setBitmap(Bitmap.createBitmap(bitmap));
                } catch (IOException e) {
                    e.printStackTrace();
                    result = false;
                    LogUtil.e("other set wallpaper file fail!!");
                }
            } else {
                LogUtil.e("wallpaper file not exists!!!");
            }
        
        return result;
    }

    /**
     * Any download error ends the restore: failure is reported under the THEME key and the temp
     * directory is cleared, whatever the error code.
     */
    @Override
    public void onError(String remotePath, int errorCode) {
        LogUtil.e("errCode:" + errorCode);
        OtherUtil.restoreFail(contentResolver, "com.nearme.priravel.br.THEME");
        OtherUtil.clearPriravelDataTmpDir();
    }

    @Override
    public void onStart() {

    }

    /**
     * Forwards raw byte counts to OtherUtil for the progress display; no ratio is computed here.
     */
    @Override
    public void onProgress(long download, long total) {
        OtherUtil.refreshProgress(contentResolver, "com.nearme.priravel.br.THEME", download, total);
        LogUtil.e("onProgress:download->" + download + "\ttotal->" + total);
    }

    /**
     * Runs validate, extract, restore in that order. Each failure reports restoreFail, and every
     * branch here clears the temp directory.
     */
    @Override
    public void onCompleted() {
        if (!isDataOK()) {
            LogUtil.e("isDataOK fail!");
            OtherUtil.restoreFail(contentResolver, "com.nearme.priravel.br.THEME");
            OtherUtil.clearPriravelDataTmpDir();
        } else {
            // A successful extraction deletes theme.tar, so restoreData checks only the config
            // file, not isDataOK.
            if (!desCompressTarToData()) {
                LogUtil.e("descompressTarToData fail!");
                OtherUtil.restoreFail(contentResolver, "com.nearme.priravel.br.THEME");
                OtherUtil.clearPriravelDataTmpDir();
            } else {
                boolean resultRestoreData = restoreData();
                if(resultRestoreData) {
                    // Success is reported before the temp directory is cleared; the failure branch
                    // below does the same in reverse order of logging.
                    OtherUtil.restoreSuccess(contentResolver, "com.nearme.priravel.br.THEME");
                    LogUtil.e("onCompleted:success");
                    OtherUtil.clearPriravelDataTmpDir();
                } else {
                    OtherUtil.restoreFail(contentResolver, "com.nearme.priravel.br.THEME");
                    LogUtil.e("onCompleted:fail");
                    OtherUtil.clearPriravelDataTmpDir();
                }
            }
        }
    }

}
