/*
 * Restores lock-screen data from a backup download. doTask first checks that the data sync service
 * is bound, then clears the temp directory and starts a DownloadTask with this object as its
 * listener. When the download finishes, onCompleted checks the downloaded files and unpacks the
 * tar archives. It then moves the extracted files into system locations through the sync service,
 * writes the lock settings and four unlock keys, and sends a broadcast. Every failure path reports
 * a restore failure under the LOCKSCREEN key and clears the temp directory, and success clears it
 * too.
 */
package com.nearme.priravel.br.lockscreen.task;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.Settings;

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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LockScreenRestoreTask extends LockScreenBackupAndRestore implements
DownloadTask.DownloadTaskListener {

	/**
	 * Created anew by each downLoadWithConfigFile call; it reports back through the
	 * DownloadTaskListener methods below.
	 */
	private DownloadTask downloadTask;
	/**
	 * Set when the download starts; onCompleted subtracts it from endTime only to log how long the
	 * download took.
	 */
	private long startTime = 0;
	private long endTime = 0;
	
	public LockScreenRestoreTask( Context context, Handler handler) {
		super(context, handler);
		
	}

	@Override
	public void doTask() {
		// Without a bound sync service the later move and settings calls on mDataSyncService could
		// not run, so the restore is failed before anything is downloaded.
		if(!OtherUtil.hasBindDataSyncService())
		{
			LogUtil.e( "not bind datasyncservice!");
			OtherUtil.restoreFail(contentResolver, "com.nearme.priravel.br.LOCKSCREEN");
			OtherUtil.clearPriravelDataTmpDir();
		} else {
		
			downLoadLockScreenTar();
		}
	}
	
	
	/**
	 * 获取下载数据
	 */
	private void downLoadLockScreenTar() {
		// Clearing first means files left over from an earlier run cannot satisfy the existence
		// checks in isDataOK.
		OtherUtil.clearPriravelDataTmpDir();
		downLoadWithConfigFile();
	}

	private void downLoadWithConfigFile() {
		LogUtil.e( "downLoad With ConfigFile!");
		startTime = System.currentTimeMillis();
		LogUtil.e( "startTime:"+startTime);
		
		downloadTask = new DownloadTask();
		// The download goes into the shared temp path, and its outcome arrives through onProgress,
		// onError and onCompleted.
		downloadTask.start(PathProvider.PRIRAVEL_DATA_DATA_TMP_PATH, BRConstant.LOCK_SCREEN_BR_DIR, true, this);
		
		LogUtil.e( "downloadTask");
	}

	
	/**
	 * 解压下载后的压缩文件到数据目录
	 * @return 是否解压成功
	 */
	private boolean desCompressTarToData(){
		
		boolean result = true;
		// Checked before extraction because the same flag later decides whether the wallpaper tar
		// is deleted. The wallpaper archive is optional, while lockscreen.tar is required by
		// isDataOK.
		boolean isWallpaperTarExists = isLockScreenWallpaperTarExists(); 
		LogUtil.e( "isWallpaperTarExists:"+isWallpaperTarExists);
		
		try {
			// Both archives unpack into the same temp directory. An IOException from either one
			// sets result to false and leaves both tar files in place.
			TarToolUtils.dearchive(PathProvider.LOCK_SCREEN_DATA_DATA_TEMP_PATH+File.separator+"lockscreen.tar", 
					PathProvider.LOCK_SCREEN_DATA_DATA_TEMP_PATH);
			if(isWallpaperTarExists)
			{
				TarToolUtils.dearchive(PathProvider.LOCK_SCREEN_DATA_DATA_TEMP_PATH+File.separator+"lockscreenwallpaper.tar", 
						PathProvider.LOCK_SCREEN_DATA_DATA_TEMP_PATH);
			}
		} catch (IOException e) {
			e.printStackTrace();
			LogUtil.e( "descompress tar to data  fail!");
			result = false;
		}
		// The tar files are deleted only after a successful extraction, so a failed run keeps them
		// for the temp-directory cleanup.
		if(result)
		{
			File tarFile = new File(PathProvider.LOCK_SCREEN_DATA_DATA_TEMP_PATH+File.separator+"lockscreen.tar");
			FileUtil.deleteFileOrFolder(tarFile);
			if(isWallpaperTarExists)
			{
				File wallpaperTarFile = new File(PathProvider.LOCK_SCREEN_DATA_DATA_TEMP_PATH+File.separator+"lockscreenwallpaper.tar");
				FileUtil.deleteFileOrFolder(wallpaperTarFile);		
			}
		}
		
		return result;
	}

	/**
	 * Each step runs only if every earlier one succeeded: unpack, restore files and lock settings,
	 * restore the optional wallpaper, stop the lock manager package, then write the unlock keys. A
	 * missing wallpaper folder does not fail the chain.
	 */
	private boolean restoreData() {

		boolean result = desCompressTarToData();

		if (result) {
			result = restoreFilesData();
		}
		
		if(result)
		{
			if(isLockScreenWallpaperFilesExists())
			{
				result = restoreWallpaperFilesData();
			}
		}
		if (result) {
			try {
				// A RemoteException here fails the restore before restoreSpecialData writes any
				// system settings.
				PriraVelApplication.mDataSyncService.forceStopPackage("com.oppo.lockmanager");
			} catch (RemoteException e) {
				e.printStackTrace();
				result = false;
			}
		}
		if(result)
		{
			result = restoreSpecialData();
		}

		return result;
	}
	
	/**
	 * 判断下载的数据是否都存在
	 * @return 是否存在
	 */
	private boolean isDataOK() {
		// Requires a non-empty temp directory plus the main tar, the settings file and the config
		// file, checked in that order. Only the first missing file is logged, and the wallpaper
		// tar is not required.
		boolean result = true;
		
		File dataFiles = new File(PathProvider.LOCK_SCREEN_DATA_DATA_TEMP_PATH);
		if (FileUtil.isEmptyFolder(dataFiles)) {
			LogUtil.e( "download data dir is empty!");
			result = false;
			
		} else {
			File tarFile = new File(PathProvider.LOCK_SCREEN_DATA_DATA_TEMP_PATH + File.separator
					+ "lockscreen.tar");
			if (!tarFile.exists()) {
				result = false;
				LogUtil.e( "download tar file not exists!");
			}
			if (result) {
				File settingsFile = new File(PathProvider.LOCK_SCREEN_DATA_DATA_TEMP_PATH + File.separator
						+ "lockscreenSettings.cf");
				if (!settingsFile.exists()) 
				{
					
					LogUtil.e( "download locksettings file not exists!");
					result = false;
				}
			}
			if (result) {
				File configFile = new File(PathProvider.LOCK_SCREEN_DATA_DATA_TEMP_PATH + File.separator
						+ "lockscreenConfig.cf");
				if (!configFile.exists()) 
				{
					
					LogUtil.e( "download lockconfig file not exists!");
					result = false;
				}
			}
		}
		return result;
	}
	
	/**
	 * 判断下载的壁纸目录的压缩文件是否存在
	 * @return 是否存在
	 */
	private boolean isLockScreenWallpaperTarExists() {
		// Returns false both when the temp directory is empty and when the wallpaper tar is
		// absent.
		boolean result = true;
		File dataFiles = new File(PathProvider.LOCK_SCREEN_DATA_DATA_TEMP_PATH);
		if (FileUtil.isEmptyFolder(dataFiles)) {
			LogUtil.e( "download data dir is empty!");
			result = false;
			
		} else {
			File tarFile = new File(PathProvider.LOCK_SCREEN_DATA_DATA_TEMP_PATH + File.separator
					+ "lockscreenwallpaper.tar");
			if (!tarFile.exists()) {
				result = false;
				LogUtil.e( "download tar file not exists!");
			}
		}
		return result;
	}
	
	/**
	 * 判断下载的壁纸目录下的文件夹里是否有文件
	 * @return 是否有
	 */
	private boolean isLockScreenWallpaperFilesExists() {
		// Looks at the folder extracted from the wallpaper tar. An empty folder makes restoreData
		// skip the wallpaper step without failing.
		boolean result = true;
		File wallpaperFiles = new File(PathProvider.LOCK_SCREEN_DATA_DATA_TEMP_PATH + File.separator
				+ "lockscreenwallpapertmp");
		if (FileUtil.isEmptyFolder(wallpaperFiles)) 
		{
			
			result = false;
		}
		LogUtil.e( "isLockScreenWallpaperFilesExists:"+result);
		return result;
	}
	
	private boolean restoreFilesData() {
		boolean result = true;
		// 替换文件
		File tarFile = new File(PathProvider.LOCK_SCREEN_DATA_DATA_TEMP_PATH
				+ File.separator+"lockscreentmp");
		// An empty lockscreentmp folder is skipped and result stays true, so the lock settings are
		// still restored. Otherwise the boolean returned by move becomes the result.
		if (!FileUtil.isEmptyFolder(tarFile)) {
			LogUtil.e( "restoreFilesData::tarFile not empty");
			try {
				result = PriraVelApplication.mDataSyncService
						.move(PathProvider.LOCK_SCREEN_DATA_DATA_TEMP_PATH
								+ File.separator
								+ "lockscreentmp",
								"data/system/", false);
			} catch (RemoteException e) {
				e.printStackTrace();
				LogUtil.e( "datasync restore lockscreen files fail!");
				result = false;
			}
		} else {
			LogUtil.e( "restoreFilesData::tarFile is empty!!!");
		}
		if(result)
		{
			//恢复数据库设置项
			Object object = FileHelper.getObjectFromFile(PathProvider.LOCK_SCREEN_DATA_DATA_TEMP_PATH
				+ File.separator+"lockscreenSettings.cf");
			List<String> settingsList = null;
			if(null != object)
			{
				try
				{
					settingsList = (List<String>) object;
				}catch(Exception e)
				{
					e.printStackTrace();
					LogUtil.e( "cast object to list fail!");
				}
				if(null != settingsList)
				{
					
					try {
						result = PriraVelApplication.mDataSyncService.setLockSettingDb(settingsList);
					} catch (RemoteException e) {
						e.printStackTrace();
						LogUtil.e( "datasync setLocksettingDb fail!");
						result = false;
					}
					
				}
			}else
			{
				result = true;
			}
		}
		
		return result;
	}
	
	private boolean restoreWallpaperFilesData() {
		boolean result = true;
		// 替换文件
		File tarFile = new File(PathProvider.LOCK_SCREEN_DATA_DATA_TEMP_PATH
				+ File.separator+"lockscreenwallpapertmp");
		// Mirrors restoreFilesData but targets the wallpaper path. An empty folder leaves result
		// true.
		if (!FileUtil.isEmptyFolder(tarFile)) {
			LogUtil.e( "restoreFilesData::wallpaper tarFile not empty");
			try {
				result = PriraVelApplication.mDataSyncService
						.move(PathProvider.LOCK_SCREEN_DATA_DATA_TEMP_PATH
								+ File.separator
								+ "lockscreenwallpapertmp",
								PathProvider.OPPO_LOCK_SCREEN_WALLPAPER_PATH, false);
			} catch (RemoteException e) {
				e.printStackTrace();
				LogUtil.e( "datasync restore lockscreen wallpaper files fail!");
				result = false;
			}
		} else {
			LogUtil.e( "restoreFilesData::tarFile is empty!!!");
		}
		
		return result;
	}
	
	/**
	 * 处理需要特殊恢复的数据
	 * @return 是否恢复所有数据
	 */
	private boolean restoreSpecialData() {
		
		boolean result = true;
		// The config file must hold JSON with all four keys, since getString throws JSONException
		// for a missing key. An unparsable file or any missing key fails the restore and writes
		// nothing.
		String lockScreenInfo = FileHelper.getInfoFromFile(PathProvider.LOCK_SCREEN_DATA_DATA_TEMP_PATH + File.separator + "lockscreenConfig.cf");
		LogUtil.e( "lockScreenInfo:"+lockScreenInfo);
		JSONObject jsonObject = JsonHelper.ParseJsonFromString(lockScreenInfo);
		String currentUnlockService = null;
		String currentUnlockProcess = null;
		String currentbackService = null;
		String currentbackProcess = null;
		if(null != jsonObject)
		{
			try {
				currentUnlockService = jsonObject.getString("oppo_unlock_change_pkg");
				currentUnlockProcess = jsonObject.getString("oppo_unlock_change_process");
				currentbackService = jsonObject.getString("oppo_unlock_pkg_back");
				currentbackProcess = jsonObject.getString("oppo_unlock_process_back");
			} catch (JSONException e) {
				e.printStackTrace();
				result = false;
				LogUtil.e( "put lockscreeninfo into jsonobject fail!");
			}
		} else {
			result = false;
			LogUtil.e( "jsonobject is null!");
		}
		 
		if(result)
		{
			
			try {
				// The keys are written one at a time, so a RemoteException partway through leaves
				// the earlier keys already written.
				PriraVelApplication.mDataSyncService.writeSystemSettings("oppo_unlock_change_pkg", currentUnlockService);
				PriraVelApplication.mDataSyncService.writeSystemSettings("oppo_unlock_change_process", currentUnlockProcess);
				PriraVelApplication.mDataSyncService.writeSystemSettings("oppo_unlock_pkg_back", currentbackService);
				PriraVelApplication.mDataSyncService.writeSystemSettings("oppo_unlock_process_back", currentbackProcess);
			} catch (RemoteException e) {
				e.printStackTrace();
				LogUtil.e( "datasync write system settings fail!");
				result = false;
			}

		}
		return result;
	}
	
	/**
	 * 发送广播，通知当前的解锁服务
	 */
	private void sendChangeLockStyleBroadcast()
	{
		// Reads the unlock package key back from system settings and sends it as the SERVICE_NAME
		// extra.
		String currentUnlockService = Settings.System.getString(contentResolver, "oppo_unlock_change_pkg");
		Intent intent = new Intent("com.oppo.ACTION_STOP_UNLOCK_SERVICE");
		intent.putExtra("SERVICE_NAME", currentUnlockService);
		context.sendBroadcast(intent);
	}

	@Override
	public void onError(String remotePath, int errorCode) {
		// A download error ends the restore with a failure report and a cleared temp directory. No
		// retry is attempted.
		LogUtil.e( "errCode:" + errorCode);
		OtherUtil.restoreFail(contentResolver, "com.nearme.priravel.br.LOCKSCREEN");
		OtherUtil.clearPriravelDataTmpDir();
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onProgress(long download, long total) {
		// Forwards the downloaded and total counts to the progress reporter under the same
		// LOCKSCREEN key used for success and failure.
		OtherUtil.refreshProgress(contentResolver, "com.nearme.priravel.br.LOCKSCREEN", download, total);
		
		LogUtil.e( "onProgress:" + "download->" + download + "\ttotal->"
				+ total);
	}

	@Override
	public void onCompleted() {
		endTime = System.currentTimeMillis();
		LogUtil.e( "endTime:"+endTime);
		LogUtil.e( "download time:"+(endTime - startTime));
		boolean result = true;
		// Validation runs before anything is unpacked, so a missing required file fails the
		// restore without touching system data.
		if(!isDataOK())
		{
			LogUtil.e( "isDataOK fail!");
			OtherUtil.restoreFail(contentResolver, "com.nearme.priravel.br.LOCKSCREEN");
			OtherUtil.clearPriravelDataTmpDir();
		} else {
			result = restoreData();
			if (!result) {
				LogUtil.e( "restoreData fail!");
				OtherUtil.restoreFail(contentResolver, "com.nearme.priravel.br.LOCKSCREEN");
				OtherUtil.clearPriravelDataTmpDir();
				
			} else {
				// result is true on this branch, so the broadcast is sent and success is reported
				// before the temp directory is cleared.
				if (result) {
					
					//还原后发广播
					sendChangeLockStyleBroadcast();
				}

				if(result)
				{
					OtherUtil.restoreSuccess(contentResolver, "com.nearme.priravel.br.LOCKSCREEN");
					LogUtil.e( "onCompleted:success");
					OtherUtil.clearPriravelDataTmpDir();
				}else
				{
					OtherUtil.restoreFail(contentResolver, "com.nearme.priravel.br.LOCKSCREEN");
					LogUtil.e( "onCompleted:fail");
					OtherUtil.clearPriravelDataTmpDir();
				}
				
			}
		}
	}

}
