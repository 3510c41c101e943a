/*
 * Backs up the ringtone settings by writing them as a JSON config file in the ringtone temp
 * directory and then uploading. doTask runs its checks in a fixed order: service binding, data
 * preparation, then a check of the config file. Any failure reports backup failure and clears the
 * temp directory without uploading. The upload reports back through the listener callbacks:
 * completion reports success, an error reports failure, and both clear the temp directory.
 * startTime is set just before the upload so that onCompleted can log the elapsed time.
 */
package com.nearme.priravel.br.ringtone.task;

import android.content.Context;
import android.os.Handler;

import com.nearme.priravel.br.common.OtherUtil;
import com.nearme.priravel.br.common.helper.FileHelper;
import com.nearme.priravel.br.common.helper.JsonHelper;
import com.nearme.ocloud.br.common.provider.PathProvider;
import com.nearme.ocloud.br.constant.BRConstant;
import com.nearme.priravel.br.load.UploadTask;
import com.nearme.ocloud.br.ringtone.helper.RingtoneHelper;
import com.nearme.priravel.br.ringtone.model.RingtoneModel;
import com.nearme.ocloud.util.LogUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/** 
* @ClassName: RingtoneBackupTask 
* @Description: 铃声备份实现类
*/
public class RingtoneBackupTask extends RingtoneBackupAndRestore implements UploadTask.UploadTaskListener{
	
	private UploadTask uploadTask;
	
	/**
	 * Set in upLoadRingtoneTar and read in onCompleted to log the upload duration; it stays 0
	 * until an upload starts.
	 */
	private long startTime = 0l;
	private long endTime = 0l;
	
	public RingtoneBackupTask(Context context,Handler mHandler) {
		super(context, mHandler);
	}

	@Override
	public void doTask() {
		if(!OtherUtil.hasBindDataSyncService()){
			LogUtil.e("not bind datasyncservice!");
			OtherUtil.backupFail(contentResolver, "com.nearme.priravel.br.RINGTONE");
			OtherUtil.clearPriravelDataTmpDir();
			return;
		}
		if(!prepareData()){
			LogUtil.e("prepareData fail!");
			OtherUtil.backupFail(contentResolver, "com.nearme.priravel.br.RINGTONE");
			OtherUtil.clearPriravelDataTmpDir();
			return;
		}
		if(!isDataOK()){
			OtherUtil.backupFail(contentResolver, "com.nearme.priravel.br.RINGTONE");
			OtherUtil.clearPriravelDataTmpDir();
			LogUtil.e("isDataOK fail!");
			return;
		}
		
		// Reached only when all three checks pass; the outcome comes later through onCompleted or
		// onError, not as a return value.
		upLoadRingtoneTar();
	}

	/**
	 * @Title: prepareData 
	 * @Description: 备份前准备数据
	 */
	private boolean prepareData() {
		boolean result = true;
		//清空临时目录
		OtherUtil.clearPriravelDataTmpDir();
		//准备数据 将铃声配置放在临时文件夹内
		result = prepareSpecialData();
		return result;
	}

	/**
	 * @Title: isDataOK 
	 * @Description: 上传前确保有正常的数据在要上传的文件夹内
	 */
	private boolean isDataOK() {
		boolean result = true;
		//铃声配置文件
		File configFile = new File(PathProvider.RINGTONE_DATA_DATA_TEMP_PATH + File.separator + RINGTONE_CONFIG_FILE_NAME);
		// A file that exists but has length 0 counts as missing, so an empty config never reaches
		// the upload.
		if(configFile.exists() && (configFile.length() != 0l)){
			LogUtil.e("configFile  exists !");
		}else{
			result = false;
			LogUtil.e("configFile not exists or length =0");
		}
		
		return result;
	}

	/**
	 * @Title: prepareSpecialData 
	 * @Description: 准备特殊数据，铃声；铃声记录写入配置文件
	 */
	private boolean prepareSpecialData() {
		boolean result = true;
		try{
			RingtoneModel ringtoneModel = RingtoneHelper.getRingtoneRecord(context);
			// When the helper returns null, nothing is written and result stays true; isDataOK
			// then finds no config file and doTask reports failure.
			if(ringtoneModel != null){
			String callUriStr =ringtoneModel.getCallUriStr();//电话铃声URIString
			String callFilePath =ringtoneModel.getCallFilePath();//电话铃声路径
			String messageUriStr = ringtoneModel.getMessageUriStr();//消息铃声URIString
			String messageFilePath = ringtoneModel.getMessageFilePath();//消息铃声路径
			String alarmUriStr = ringtoneModel.getAlarmUriStr();//闹钟铃声URIString
			String alarmFilePath = ringtoneModel.getAlarmFilePath();//闹钟铃声路径
			
			LogUtil.e("callUriStr:" + callUriStr);
			LogUtil.e("callFilePath:" + callFilePath);
			LogUtil.e("messageUriStr:" + messageUriStr);
			LogUtil.e("messageFilePath:" + messageFilePath);
			LogUtil.e("alarmUriStr:" + alarmUriStr);
			LogUtil.e("alarmFilePath:" + alarmFilePath);
			
			JSONObject jsonObject = new JSONObject();
			
			// Each null field is stored as an empty string, so all six keys are always present;
			// the restore side needs this because JSONObject.getString throws for a missing key.
			// For example, a null call URI is written as "call_uri":"".
			if(callUriStr != null){
				jsonObject.put("call_uri", callUriStr);
			}else{
				jsonObject.put("call_uri", "");
			}
			if(callFilePath != null){
				jsonObject.put("call_file_path", callFilePath);
			}else{
				jsonObject.put("call_file_path", "");
			}
			if(messageUriStr != null){
				jsonObject.put("message_uri", messageUriStr);
			}else{
				jsonObject.put("message_uri", "");
			}
			if(messageFilePath != null){
				jsonObject.put("message_file_path", messageFilePath);
			}else{
				jsonObject.put("message_file_path", "");
			}
			if(alarmUriStr != null){
				jsonObject.put("alarm_uri", alarmUriStr);
			}else{
				jsonObject.put("alarm_uri", "");
			}
			if(alarmFilePath != null){
				jsonObject.put("alarm_file_path", alarmFilePath);
			}else{
				jsonObject.put("alarm_file_path", "");
			}
			
			String ringtoneInfo = JsonHelper.JsonToString(jsonObject);
			LogUtil.e("ringtoneInfo:" + ringtoneInfo);

			// Writes the JSON text to the same config path that isDataOK checks before the upload
			// starts.
			FileHelper.setInfoToFile(ringtoneInfo, PathProvider.RINGTONE_DATA_DATA_TEMP_PATH + File.separator + RINGTONE_CONFIG_FILE_NAME);
			}
		}catch(JSONException e){
			e.printStackTrace();
			LogUtil.e("put ringtone info into jsonobject fail!");
			// Only a JSONException from put marks failure here; no other exception is caught in
			// this method.
			result = false;
		}
		return result;
	}
	
	/**
	 * @Title: upLoadRingtoneTar
	 * @Description: 上传铃声数据
	 */
	private void upLoadRingtoneTar(){
		startTime = System.currentTimeMillis();
		LogUtil.e("startTime:" + startTime);
		uploadTask = new UploadTask();
		// This task is passed as the listener, so the callbacks below receive the upload's
		// outcome.
		uploadTask.start(BRConstant.RINGTONE_BR_DIR, PathProvider.RINGTONE_DATA_DATA_TEMP_PATH, true, true, this);
		LogUtil.e("uploadTask");
	}

	@Override
	public void onError(String sourcePath, int errorCode) {
		LogUtil.e("errorCode:" + errorCode);
		// Reports failure and clears the temp data; unlike the early exits in doTask, this path
		// runs after the upload has started.
		OtherUtil.backupFail(contentResolver, "com.nearme.priravel.br.RINGTONE");
		OtherUtil.clearPriravelDataTmpDir();
	}

	@Override
	public void onCompleted() {
		LogUtil.e("onCompleted:success");
		// Elapsed time is measured from the startTime set in upLoadRingtoneTar; for example, a
		// start of 1000 ms and an end of 4500 ms logs 3500.
		endTime = System.currentTimeMillis();
		LogUtil.e("endTime:" + endTime);
		LogUtil.e("upload time:" + (endTime-startTime));
		OtherUtil.backupSuccess(contentResolver, "com.nearme.priravel.br.RINGTONE");
		OtherUtil.clearPriravelDataTmpDir();
	}

	@Override
	public void onStart(long startTime) {
		LogUtil.e("startTime:"+startTime );
	}

	@Override
	public void onProgress(long progress, long current) {
		// Forwards both counters unchanged to the progress report, under the same ringtone key
		// used for success and failure.
		OtherUtil.refreshProgress(contentResolver, "com.nearme.priravel.br.RINGTONE", progress, current);
		LogUtil.e("bytes:"+progress + "\ttotalSize:" + current);
	}

	@Override
	public void onUploaded(String fileName, long fileSize) {
		LogUtil.e("onUploaded:fileName->" + fileName);
		LogUtil.e("onUploaded:fileSize->" + fileSize);
	}

}
