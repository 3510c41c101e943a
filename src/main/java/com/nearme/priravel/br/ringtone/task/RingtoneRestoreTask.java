/*
 * Restores ringtone settings from a backup. doTask checks the sync service binding, clears the
 * temp directory and starts a download; the rest happens in the download listener callbacks. On
 * completion, the config file in the ringtone temp directory is checked, parsed as JSON into a
 * RingtoneModel and handed to RingtoneHelper to apply. Success and every failure are reported
 * under the ringtone key, and each outcome path clears the temp directory afterwards.
 */
package com.nearme.priravel.br.ringtone.task;

import android.content.Context;
import android.os.Handler;

import com.nearme.priravel.br.common.OtherUtil;
import com.nearme.priravel.br.common.helper.FileHelper;
import com.nearme.priravel.br.common.helper.JsonHelper;
import com.nearme.ocloud.br.common.provider.PathProvider;
import com.nearme.ocloud.br.constant.BRConstant;
import com.nearme.priravel.br.load.DownloadTask;
import com.nearme.ocloud.br.ringtone.helper.RingtoneHelper;
import com.nearme.priravel.br.ringtone.model.RingtoneModel;
import com.nearme.ocloud.util.FileUtil;
import com.nearme.ocloud.util.LogUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/** 
* @ClassName: RingtoneRestoreTask 
* @Description: 铃声恢复实现类
*/
public class RingtoneRestoreTask extends RingtoneBackupAndRestore implements DownloadTask.DownloadTaskListener{
	
	private DownloadTask downloadTask;
	/**
	 * Set when the download starts and read in onCompleted to log the download duration.
	 */
	private long startTime = 0l;
	private long endTime = 0l;
	
	public RingtoneRestoreTask(Context context,Handler mHandler) {
		super(context, mHandler);
	}
	
	@Override
	public void doTask() {
		if(!OtherUtil.hasBindDataSyncService()){
			LogUtil.e("not bind datasyncservice!");
			OtherUtil.restoreFail(contentResolver, "com.nearme.priravel.br.RINGTONE");
			OtherUtil.clearPriravelDataTmpDir();
			return;
		}
		
		// restoreData returns as soon as the download has started; the outcome arrives through
		// onCompleted or onError.
		restoreData();
	}

	/**
	 * 从云下载文件
	 * @Title: downLoadConfigFile 
	 */
	private void downLoadConfigFile() {
		LogUtil.e("downLoad WithOut ConfigFile!");
		//下载数据
		startTime = System.currentTimeMillis();
		downloadTask = new DownloadTask();
		// The download targets the shared priravel temp directory, while onCompleted reads the
		// config from the ringtone temp path.
		downloadTask.start(PathProvider.PRIRAVEL_DATA_DATA_TMP_PATH, BRConstant.RINGTONE_BR_DIR, true, this);
		LogUtil.e("downloadTask");
	}

	/**
	 * 恢复数据
	 * @Title: restoreData 
	 */
	private void restoreData() {
		OtherUtil.clearPriravelDataTmpDir();
		//本地不存在config文件 下载config到本地再判断是否存在目录和文件，存在恢复不存在提示出错
		restoreSpecialData();
	}
	
	/**
	 * @Title: isConfigFileOK 
	 * @Description: 配置文件是否OK
	 */
	private boolean isConfigFileOK(){
		boolean result = true;
		File dataFiles = new File(PathProvider.RINGTONE_DATA_DATA_TEMP_PATH);
		// An empty download directory fails before the file check; otherwise the config file only
		// has to exist, because its length is not checked here as it is on the backup side.
		if(FileUtil.isEmptyFolder(dataFiles)){
			LogUtil.e("download data dir is empty!");
			result = false;
		}else{
			File tarFile = new File(PathProvider.RINGTONE_DATA_DATA_TEMP_PATH + File.separator + RINGTONE_CONFIG_FILE_NAME);
			if(!tarFile.exists()){
				LogUtil.e("download config file not exists!");
				result = false;
			}
		}
		
		return result;
	}
	
	/**
	 * 恢复铃声
	 * @Title: restoreSpecialData 
	 */
	private void restoreSpecialData(){
		LogUtil.e("download configFile from net!");
		downLoadConfigFile();
	}

	@Override
	public void onError(String errorType, int errCode) {
		LogUtil.e("errCode:" + errCode);
		OtherUtil.restoreFail(contentResolver, "com.nearme.priravel.br.RINGTONE");
		OtherUtil.clearPriravelDataTmpDir();
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onProgress(long download, long total) {
		OtherUtil.refreshProgress(contentResolver, "com.nearme.priravel.br.RINGTONE", download, total);
		LogUtil.e("onProgress:download->" + download + "\ttotal->" + total);
	}

	@Override
	public void onCompleted() {
		endTime = System.currentTimeMillis();
		LogUtil.e("endTime:" + endTime);
		LogUtil.e("download time:" + (endTime-startTime));
		
		// result starts as true, so the config check always runs first; each later step runs only
		// while result is still true.
		boolean result = true;
		if(result){
			result = isConfigFileOK();
		}
		if(result){
			//恢复config配置到文件
			String ringtoneInfo = FileHelper.getInfoFromFile(PathProvider.RINGTONE_DATA_DATA_TEMP_PATH + File.separator + RINGTONE_CONFIG_FILE_NAME);
			LogUtil.e("ringtone info:" + ringtoneInfo);
			
			// A null object is handled as a failure in the else branch below.
			JSONObject jsonObject = JsonHelper.ParseJsonFromString(ringtoneInfo); 
			
			if(jsonObject != null){
				try{
					
					// getString throws JSONException when a key is missing, so a config without
					// any one of the six keys fails the whole restore. Keys the backup wrote as
					// empty strings come back as "", not as null.
					String callUriStr = jsonObject.getString("call_uri");
					String callFilePath = jsonObject.getString("call_file_path");
					String messageUriStr = jsonObject.getString("message_uri");
					String messageFilePath = jsonObject.getString("message_file_path");
					String alarmUriStr = jsonObject.getString("alarm_uri");
					String alarmFilePath = jsonObject.getString("alarm_file_path");
					
					LogUtil.e("callUriStr:" + callUriStr);
					LogUtil.e("callFilePath:" + callFilePath);
					LogUtil.e("messageUriStr:" + messageUriStr);
					LogUtil.e("messageFilePath:" + messageFilePath);
					LogUtil.e("alarmUriStr:" + alarmUriStr);
					LogUtil.e("alarmFilePath:" + alarmFilePath);
					
					RingtoneModel ringtoneModel = new RingtoneModel();
					
					ringtoneModel.setCallUriStr(callUriStr);
					ringtoneModel.setCallFilePath(callFilePath);
					ringtoneModel.setMessageUriStr(messageUriStr);
					ringtoneModel.setMessageFilePath(messageFilePath);
					ringtoneModel.setAlarmUriStr(alarmUriStr);
					ringtoneModel.setAlarmFilePath(alarmFilePath);
					
					// The helper's boolean becomes the outcome of the restore.
					result = RingtoneHelper.restoreRingtone(context,ringtoneModel);
				}catch(JSONException e){
					e.printStackTrace();
					LogUtil.e("get info from jsonobject fail!");
					result = false;
				}
			}else{
				LogUtil.e("jsonobject is null!");
				result = false;
			}
		}
			
		// Both branches clear the temp directory; only the reported status differs.
		if(result){
			OtherUtil.restoreSuccess(contentResolver, "com.nearme.priravel.br.RINGTONE");
			LogUtil.e("onCompleted:success");
			OtherUtil.clearPriravelDataTmpDir();
		}else{
			OtherUtil.restoreFail(contentResolver, "com.nearme.priravel.br.RINGTONE");
			LogUtil.e("onCompleted:fail");
			OtherUtil.clearPriravelDataTmpDir();
		}
	}

}
