/*
 * Backs up the calendar database by moving it through the data sync service into a temp folder,
 * pruning all but calendar.db, packing the folder into calendar.tar and uploading it. doTask runs
 * these steps in order and stops at the first that fails, sending the preset failure message and
 * clearing the temp dir. The upload is started on the main looper, and its callbacks finish the
 * job: onCompleted reports success and onError reports failure.
 */
package com.nearme.priravel.br.calendar.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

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

public class CalendarBackupTask extends CalendarBackupAndRestore  implements UploadTask.UploadTaskListener{

	private UploadTask uploadTask;
	
    /**
     * Set just before the upload is posted; onCompleted subtracts it from endTime to log the
     * upload time.
     */
    private long startTime=0;
	
	private long endTime=0;
	
	public CalendarBackupTask(Context context,Handler handler) {
		super(context, handler);
	}

	@Override
	public void doTask() {
		
		
		// prepareData relies on the sync service to move the database, so without it the task
		// fails at once.
		if(!OtherUtil.hasBindDataSyncService()){
			LogUtil.e("not bind datasyncservice!");
			handler.sendMessage(message);
			OtherUtil.clearPriravelDataTmpDir();
		}else{
			if(!prepareData()){
				LogUtil.e("prepare data fail");
				handler.sendMessage(message);
				OtherUtil.clearPriravelDataTmpDir();
			}else{
				if(!isCompressFolderNotEmpty()){
					LogUtil.e("compress folder is empty!");
					handler.sendMessage(message);
					OtherUtil.clearPriravelDataTmpDir();
				}else{
					if(!compressToTar()){
						LogUtil.e("compress data to tar fail!");
						handler.sendMessage(message);
						OtherUtil.clearPriravelDataTmpDir();
					}else{
						if(!isDataOK()){
							handler.sendMessage(message);
							OtherUtil.clearPriravelDataTmpDir();
							LogUtil.e("isDataOK fail!");
						}else{
							// Only this branch leaves the result pending; the message is sent
							// later from an upload callback.
							upLoadCalendarTar();
						}
					}
				}
			}
		}
	}
	
	private boolean prepareData(){
		// Clears the shared temp dir first, the same call every failure path makes.
		OtherUtil.clearPriravelDataTmpDir();
		return prepareDataBasesData();
	}

	

	private boolean prepareDataBasesData() {
		
		File calendarTmpFolder=new File(PathProvider.CALENDAR_DATA_DATA_TEMP_PATH+File.separator+CALENDAR_TMP_NAME);
		if(!calendarTmpFolder.exists()){
			FileUtil.fileProber(calendarTmpFolder);
		}
		boolean isBackupOk = true;
		// Any exception from the remote move counts as a failed backup instead of escaping doTask.
		try {
			isBackupOk = PriraVelApplication.mDataSyncService.move(
					PathProvider.CALENDAR_DATABASES_PATH, PathProvider.CALENDAR_DATA_DATA_TEMP_PATH+File.separator+CALENDAR_TMP_NAME, true);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e("datasync backup calendar data fail!");
			isBackupOk = false;
		}
		if(isBackupOk==true){
			delInvalidFiles();
		}
		return isBackupOk;
	}

	/*keeps only calendar.db in the temp folder*/
	private void delInvalidFiles(){
		File calendarFolder=new File(PathProvider.CALENDAR_DATA_DATA_TEMP_PATH+File.separator+CALENDAR_TMP_NAME);
		// When the path is not a directory there is nothing to prune, and the emptiness check that
		// follows decides the outcome.
		if(!calendarFolder.isDirectory()){
			return;
		}
		String[] fileNames=calendarFolder.list();
		// list() returns null on an I/O error, which is treated as nothing to delete.
		if(fileNames != null){
			for(String fileName:fileNames){
				// The match ignores case, so CALENDAR.db is also kept. For example, calendar.db
				// plus calendar.db-journal leaves just calendar.db.
				if(!fileName.equalsIgnoreCase("calendar.db")){
					File needDelFile=new File(PathProvider.CALENDAR_DATA_DATA_TEMP_PATH+File.separator+CALENDAR_TMP_NAME+File.separator+fileName);
					// A failed delete is ignored, so an extra file may still end up in the tar.
					needDelFile.delete();
				}
			}
		}
	}
	
	
	private boolean isCompressFolderNotEmpty(){
		
		File tarFolder=new File(PathProvider.CALENDAR_DATA_DATA_TEMP_PATH+File.separator+CALENDAR_TMP_NAME);
		if(FileUtil.isEmptyFolder(tarFolder)){
			return false;
		}
		
		return true;
		
	}
	
	private boolean compressToTar(){
		boolean isCompressSuccess=true;
		try {
			// Packs the calendartmp folder into calendar.tar beside it in the same temp path. On
			// success the folder is deleted, so only the tar remains to upload.
			TarToolUtils.archive(PathProvider.CALENDAR_DATA_DATA_TEMP_PATH+File.separator+CALENDAR_TMP_NAME, PathProvider.CALENDAR_DATA_DATA_TEMP_PATH+File.separator+"calendar.tar");
		} catch (IOException e) {
			
			e.printStackTrace();
			LogUtil.e("compress data to tar fail!");
			isCompressSuccess=false;
		}
		if(isCompressSuccess==true){
			OtherUtil.deleteFileOrFolder(PathProvider.CALENDAR_DATA_DATA_TEMP_PATH+File.separator+CALENDAR_TMP_NAME);
		}
		
		return isCompressSuccess;
	}

	/*calendar.tar is ok*/
	private boolean isDataOK(){
		
		File tarFile=new File(PathProvider.CALENDAR_DATA_DATA_TEMP_PATH+File.separator+"calendar.tar");
        // A missing or zero-length tar fails the backup before any upload starts.
        if(!tarFile.exists()||tarFile.length()==0){
        	LogUtil.e("tarFile not exists or length =0");
        	return false;
        }else{
        	LogUtil.e("tarFile  exists !");
        }
		
		return true;
		
	}


	private void upLoadCalendarTar(){
		
		 startTime=System.currentTimeMillis();
		 LogUtil.e("startTime:"+startTime);
		 
		 // The upload is created and started on the main thread, so doTask returns before it runs.
		 Looper looper = Looper.getMainLooper();
		 new Handler(looper).post(new Runnable() {

				@Override
				public void run() {
					uploadTask=new UploadTask();
					// Uploads from the calendar temp path into the calendar backup dir, with this
					// task as listener.
					uploadTask.start(BRConstant.CALENDAR_BR_DIR, PathProvider.CALENDAR_DATA_DATA_TEMP_PATH, true, true, CalendarBackupTask.this);
					LogUtil.e("uploadTask");
				}
			});
		
		
	}
	
	@Override
	public void onUploaded(String fileName, long fileSize) {
		LogUtil.e("onUploaded:fileName->"+fileName);
		LogUtil.e("onUploaded:fileSize->"+fileSize);
	}

	@Override
	public void onError(String fileName, int errorCode) {
		LogUtil.e("errorCode:"+errorCode);
		// Sends the preset message still holding the failure status, then clears the temp dir.
		handler.sendMessage(message);
		OtherUtil.clearPriravelDataTmpDir();
	}

	@Override
	public void onCompleted() {
		LogUtil.e("onCompleted:success");
		endTime=System.currentTimeMillis();
		LogUtil.e("endTime:"+endTime);
		LogUtil.e("upload time:"+(endTime-startTime));
		// This is the only place the backup reports success.
		message.obj=2;
		handler.sendMessage(message);
		OtherUtil.clearPriravelDataTmpDir();
	}

	@Override
	public void onStart(long fileTotal) {
		LogUtil.e("startTime:"+fileTotal);
	}

	@Override
	public void onProgress(long uploaded, long speed) {
		// Pushes upload progress through the content resolver under the calendar key.
		OtherUtil.refreshProgress(contentResolver,"com.nearme.priravel.br.CALENDAR", uploaded, speed);
		LogUtil.e("bytes:"+uploaded+"\ttotalSize:"+speed);
	}

	

}
