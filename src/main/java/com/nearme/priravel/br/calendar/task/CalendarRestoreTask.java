/*
 * Restores the calendar database by downloading calendar.tar, unpacking it in the calendar temp
 * path, and moving the calendartmp folder back through the data sync service. doTask only checks
 * the sync service and posts the download on the main looper. onCompleted then verifies the files,
 * runs the restore, and sends the shared message with a success or failure status.
 */
package com.nearme.priravel.br.calendar.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.nearme.priravel.br.common.OtherUtil;
import com.nearme.ocloud.br.common.manager.AppEnableManager;
import com.nearme.ocloud.br.common.provider.PathProvider;
import com.nearme.ocloud.br.constant.BRConstant;
import com.nearme.priravel.br.helper.TarToolUtils;
import com.nearme.priravel.br.load.DownloadTask;
import com.nearme.priravel.ctx.PriraVelApplication;
import com.nearme.ocloud.util.FileUtil;
import com.nearme.ocloud.util.LogUtil;

import java.io.File;
import java.io.IOException;

public class CalendarRestoreTask extends CalendarBackupAndRestore implements DownloadTask.DownloadTaskListener{
	
	private DownloadTask downloadTask;

	private long startTime=0;
	
	private long endTime=0;
	
	public CalendarRestoreTask(Context context,Handler handler) {
		super(context, handler);
	}

	@Override
	public void doTask() {
		
		// Unlike the backup, this early failure does not clear the temp dir.
		if(!OtherUtil.hasBindDataSyncService()){
			LogUtil.e("not bind datasyncservice!");
			handler.sendMessage(message);
		}else{
			downLoadCalendarTar();
		}
	}
	
	private void downLoadCalendarTar(){
		// Leftovers from an earlier run are cleared before the download starts.
		OtherUtil.clearPriravelDataTmpDir();
		startTime=System.currentTimeMillis();
		LogUtil.e("startTime:"+startTime);
		Looper looper = Looper.getMainLooper();
		new Handler(looper).post(new Runnable() {
			
			@Override
			public void run() {
				downloadTask=new DownloadTask();
				// Downloads the calendar backup dir into the shared temp path, with this task as
				// listener.
				downloadTask.start(PathProvider.PRIRAVEL_DATA_DATA_TMP_PATH, BRConstant.CALENDAR_BR_DIR, true, CalendarRestoreTask.this);
				LogUtil.e("downloadTask");
			}
		});
		
	}
	
    /*descompress tar file include files and folders*/
	private boolean desCompressTarToData(){
		// Only on success is the tar deleted, leaving just the unpacked files for the move.
		boolean isDesCompressSuccess=true;
		try {
			TarToolUtils.dearchive(PathProvider.CALENDAR_DATA_DATA_TEMP_PATH+File.separator+"calendar.tar", PathProvider.CALENDAR_DATA_DATA_TEMP_PATH);
		} catch (IOException e) {
			e.printStackTrace();
			LogUtil.e("descompress tar to data fail!");
			isDesCompressSuccess=false;
		}
		if(isDesCompressSuccess==true){
			File tarFile=new File(PathProvider.CALENDAR_DATA_DATA_TEMP_PATH+File.separator+"calendar.tar");
			FileUtil.deleteFileOrFolder(tarFile);
		}
		return isDesCompressSuccess;
	}
	
private boolean restoreData(){
		
        boolean isRestoreOK=true;
		
		// Unpacking must succeed before the move is tried; either failure returns false.
		isRestoreOK=desCompressTarToData();
		
		if(isRestoreOK){
			isRestoreOK=restoreFilesData();
		}
		return isRestoreOK;
	}

   /*calendar is ok*/
   private boolean isDataOK(){
		
		// Fails when the calendar temp path is empty or calendar.tar is absent there.
		File dataFiles=new File(PathProvider.CALENDAR_DATA_DATA_TEMP_PATH);
		if(FileUtil.isEmptyFolder(dataFiles)){
			return false;
		}else{
			File tarFile=new File(PathProvider.CALENDAR_DATA_DATA_TEMP_PATH+File.separator+"calendar.tar");
			if(!tarFile.exists()){
				return false;
			}
		}
		return true;
		
	}
	
	
	private boolean restoreFilesData(){
		
		// The move runs only if the calendar provider could be disabled; a failed disable fails
		// the restore.
		boolean isRestoreOk=AppEnableManager.disableApp(CALENDAR_PROVIDER_PACKAGE_NAME);
		
		if(isRestoreOk){
			
			try {
				// The source is the calendartmp folder, the same folder the backup packs into
				// calendar.tar.
				isRestoreOk=PriraVelApplication.mDataSyncService.move(PathProvider.CALENDAR_DATA_DATA_TEMP_PATH+File.separator+CALENDAR_TMP_NAME, PathProvider.CALENDAR_DATABASES_PATH, false);
			} catch (RemoteException e) {
				LogUtil.e("datasync restore calendar data fail!");
				isRestoreOk=false;
				e.printStackTrace();
			}
			
		}
		
		// Re-enabled on every path, even when disabling or moving failed, so the provider is not
		// left off.
		AppEnableManager.enableApp(CALENDAR_PROVIDER_PACKAGE_NAME);
		
		return isRestoreOk;
		
	}

	@Override
	public void onError(String fileName, int errorCode) {
		LogUtil.e("errCode:"+errorCode);
		// Sends the message with its failure status still set and clears the temp dir.
		handler.sendMessage(message);
		OtherUtil.clearPriravelDataTmpDir();
	}

	@Override
	public void onStart() {
		
	}

	@Override
	public void onProgress(long uploaded, long speed) {
		// Reports download progress under the same key the backup uses.
		OtherUtil.refreshProgress(contentResolver, "com.nearme.priravel.br.CALENDAR", uploaded, speed);
		LogUtil.e("onProgress:download->"+uploaded+"\ttotal->"+speed);
	}

	@Override
	public void onCompleted() {
		endTime=System.currentTimeMillis();
		LogUtil.e("endTime:"+endTime);
		LogUtil.e("download time:"+(endTime-startTime));
		if(!isDataOK()){
			LogUtil.e("isDataOk fail!");
			handler.sendMessage(message);
			OtherUtil.clearPriravelDataTmpDir();
		}else{
			if(restoreData()){
				LogUtil.e("restoredata success!");
				// This is the only place the restore reports success; both outcomes clear the temp
				// dir afterward.
				message.obj=2;
				handler.sendMessage(message);
				OtherUtil.clearPriravelDataTmpDir();
			}else{
				handler.sendMessage(message);
				OtherUtil.clearPriravelDataTmpDir();
			}
		}
	}

}
