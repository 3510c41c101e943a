/*
 * Restores launcher data from a cloud backup. doTask checks the data-sync service binding, then
 * clears the temp area and starts a directory download whose callbacks drive everything else. On
 * completion the code checks for launcher.tar, unpacks it, moves databases, shared_prefs and files
 * into the launcher's paths through the remote service, and force-stops the launcher. Each outcome
 * is reported through OtherUtil under the launcher key, and every download outcome ends by
 * clearing the temp directory.
 */
package com.nearme.priravel.br.launcher.task;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;

import com.nearme.priravel.br.common.OtherUtil;
import com.nearme.ocloud.br.common.provider.PathProvider;
import com.nearme.ocloud.br.constant.BRConstant;
import com.nearme.priravel.br.helper.TarToolUtils;
import com.nearme.priravel.br.load.DownloadTask;
import com.nearme.priravel.ctx.PriraVelApplication;
import com.nearme.ocloud.util.FileUtil;
import com.nearme.ocloud.util.LogUtil;

import java.io.File;
import java.io.IOException;

public class LauncherRestoreTask extends LauncherBackupAndRestore implements DownloadTask.DownloadTaskListener{
	private DownloadTask downloadTask;
	/**
	 * Start and end times are used only to log how long the download took.
	 */
	private long startTime = 0;
	private long endTime = 0;
	
	public LauncherRestoreTask(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	public void doTask() {
		// Every later step goes through PriraVelApplication.mDataSyncService, so without a binding
		// the restore is reported failed before anything is downloaded.
		if(!OtherUtil.hasBindDataSyncService()){
			LogUtil.e("not bind datasyncservice!");
			OtherUtil.restoreFail(contentResolver, "com.nearme.priravel.br.LAUNCHER");
			return;
		}
		downLoadLauncherTar();
	}

	private void downLoadLauncherTar(){
		// Clears the temp directory before downloading, the same clear that onError and every
		// branch of onCompleted end with.
		OtherUtil.clearPriravelDataTmpDir();
		startTime = System.currentTimeMillis();
		LogUtil.e("startTime:" + startTime);
		downloadTask = new DownloadTask();
		// The backup is fetched as a directory (isDir true) with this object as listener, so work
		// continues asynchronously in onProgress, onCompleted or onError rather than after this
		// call.
		downloadTask.start(PathProvider.PRIRAVEL_DATA_DATA_TMP_PATH, BRConstant.LAUNCHER_BR_DIR, true, this);
		LogUtil.e("downloadTask");	
	}

	/**
	 * Unpacks launcher.tar in place inside the launcher temp path and deletes the archive only
	 * when unpacking succeeded; an IOException returns false and leaves the tar where it was.
	 */
	private boolean desCompressTarToData(){
		boolean ret = true;
		try {
			TarToolUtils.dearchive(PathProvider.LAUNCHER_DATA_DATA_TEMP_PATH+File.separator+"launcher.tar", PathProvider.LAUNCHER_DATA_DATA_TEMP_PATH);
		} catch (IOException e) {
			e.printStackTrace();
			LogUtil.e("descompress tar to data fail!");
			ret = false;
		}
		
		if(ret){
			File f = new File(PathProvider.LAUNCHER_DATA_DATA_TEMP_PATH+File.separator+"launcher.tar");
			FileUtil.deleteFileOrFolder(f);
		}
		
		return ret;
	}

	/**
	 * Steps run in order and the ret chain stops at the first failure. For example, if the
	 * shared_prefs move returns false, files are not moved and false is returned, although
	 * databases have already been moved.
	 */
	private boolean restoreData() {
		boolean ret = desCompressTarToData();
		if(ret) ret = restoreDadabasesFilesData();
		if(ret) ret = restoreSharedPrefsFilesData();
		if(ret) ret = restoreFilesData();
		// a failed restart does not fail the restore
		if(ret) restartPackages();
		return ret;
	}
	
	private boolean restartPackages(){
		boolean ret = true;
		try {
			// Force-stops the launcher package through the remote service after its data has been
			// replaced.
			PriraVelApplication.mDataSyncService.forceStopPackage("com.oppo.launcher");
		} catch (RemoteException e) {
			e.printStackTrace();
			LogUtil.e("restart packages fail!");
			ret = false;
		}
		return ret;
	}

	/**
	 * Returns true only when the temp folder is not empty and contains launcher.tar; a folder
	 * holding other files but no tar also fails.
	 */
	private boolean isDataOK() {
		boolean ret = true;
		File dataFiles = new File(PathProvider.LAUNCHER_DATA_DATA_TEMP_PATH);
		if(FileUtil.isEmptyFolder(dataFiles)){
			ret = false;
		} else {
			File tar = new File(PathProvider.LAUNCHER_DATA_DATA_TEMP_PATH+File.separator+"launcher.tar");
			if(!tar.exists()){
				ret = false;
			}
		}
		return ret;
	}
	
	/**
	 * Moves launchertmp/databases from the unpacked archive into the launcher's databases path.
	 * The service's boolean becomes the step result, and a RemoteException gives false.
	 */
	private boolean restoreDadabasesFilesData(){
		boolean ret = true;
		if(ret) {
			try {
				ret = PriraVelApplication.mDataSyncService.move(PathProvider.LAUNCHER_DATA_DATA_TEMP_PATH+File.separator+"launchertmp"+File.separator+"databases", PathProvider.LAUNCHER_DATABASES_PATH, false);
			} catch (RemoteException e) {
				e.printStackTrace();
				LogUtil.e("datasync restore launcher databases fail!");
				ret = false;
			}
		}
		return ret;
	}
	
	private boolean restoreSharedPrefsFilesData(){
		boolean ret = true;
		if(ret) {
			try {
				// Same pattern as the databases step, for the shared_prefs folder.
				ret = PriraVelApplication.mDataSyncService.move(PathProvider.LAUNCHER_DATA_DATA_TEMP_PATH+File.separator+"launchertmp"+File.separator+"shared_prefs", PathProvider.LAUNCHER_SHARED_PREFS_PATH, false);
			} catch (RemoteException e) {
				e.printStackTrace();
				LogUtil.e("datasync restore launcher shared_prefs fail!");
				ret = false;
			}
		}
		return ret;
	}
	
	private boolean restoreFilesData(){
		boolean ret = true;
		if(ret) {
			try {
				// Same pattern again, for the files folder; this is the last step that can fail
				// the restore.
				ret = PriraVelApplication.mDataSyncService.move(PathProvider.LAUNCHER_DATA_DATA_TEMP_PATH+File.separator+"launchertmp"+File.separator+"files", PathProvider.LAUNCHER_FILES_PATH, false);
			} catch (RemoteException e) {
				e.printStackTrace();
				LogUtil.e("datasync restore launcher files fail!");
				ret = false;
			}
		}
		return ret;
	}

	@Override
	public void onError(String remotePath, int errorCode) {
		LogUtil.e("errCode:"+errorCode);
		// A failed download reports the restore as failed and discards whatever was partly
		// downloaded.
		OtherUtil.restoreFail(contentResolver, "com.nearme.priravel.br.LAUNCHER");
		OtherUtil.clearPriravelDataTmpDir();
	}

	@Override
	public void onStart() {
		
	}

	@Override
	public void onProgress(long download, long total) {
		// Forwards raw byte counts unchanged; DownloadTask never calls this with a total of zero.
		OtherUtil.refreshProgress(contentResolver, "com.nearme.priravel.br.LAUNCHER", download, total);
		LogUtil.e("onProgress:download->"+download+"\ttotal->"+total);
	}

	@Override
	public void onCompleted() {
		LogUtil.e("downloadTask end!!!");
		endTime = System.currentTimeMillis();
		LogUtil.e("endTime:" + endTime);
		LogUtil.e("download time:"+(endTime - startTime));
		// The download finishing does not mean the archive arrived, so the tar is checked before
		// any data is moved.
		if(!isDataOK()){
			LogUtil.e("isDataOK fail!");
			OtherUtil.restoreFail(contentResolver, "com.nearme.priravel.br.LAUNCHER");
			OtherUtil.clearPriravelDataTmpDir();
			return;
		}
		if(restoreData()){
			OtherUtil.restoreSuccess(contentResolver, "com.nearme.priravel.br.LAUNCHER");
			OtherUtil.clearPriravelDataTmpDir();
		} else {
			LogUtil.e("restoreData fail!");
			OtherUtil.restoreFail(contentResolver, "com.nearme.priravel.br.LAUNCHER");
			OtherUtil.clearPriravelDataTmpDir();
		}
	}
}
