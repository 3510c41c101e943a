/*
 * Backs up Wi-Fi data in stages and then uploads it. doTask first checks the sync service binding.
 * prepareData then clears the temp area, has the sync service copy /data/misc/wifi/ into a wifitmp
 * staging folder, packs that folder into wifi.tar and writes three Wi-Fi settings to wifiConfig.cf
 * as JSON. isDataOK requires both files to be non-empty before upLoadWifiTar starts the upload,
 * and the upload's listener callbacks report progress, success or failure through the content
 * resolver, clearing the temp directory on success or failure.
 */
package com.nearme.priravel.br.wifi.task;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;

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

/**
 * 
 * @description:Wifi数据备份
 */
public class WifiBackupTask extends WifiBackupAndRestore implements UploadTask.UploadTaskListener {
	/**
	 * 上传工具类
	 */
	private UploadTask uploadTask;
	/**
	 * 记录上传开始时间
	 */
	private long startTime = 0;
	/**
	 *  记录上传结束时间
	 */
	private long endTime = 0;
	
	public WifiBackupTask(Context context, Handler handler) {	
		super(context, handler);
	}
	
	@Override
	public void doTask() {
		// The later steps call the sync service, so without a binding the task stops here,
		// reporting failure and clearing temp data first.
		if (!OtherUtil.hasBindDataSyncService()) {
			OtherUtil.backupFail(contentResolver, "com.nearme.priravel.br.WIFI");
			OtherUtil.clearPriravelDataTmpDir();
			LogUtil.e("Not bind datasyncservice!");
			return;
		}
		// Each failure branch reports backup failure for the Wi-Fi item, clears the temp directory
		// and logs the stage that failed; on success the outcome is left to the upload callbacks.
		if(prepareData()){
			if(isDataOK()){
				upLoadWifiTar();
			}else {
				OtherUtil.backupFail(contentResolver, "com.nearme.priravel.br.WIFI");
				OtherUtil.clearPriravelDataTmpDir();
				LogUtil.e("isDataOK fail!");
				return;
			}	
		}else {
			OtherUtil.backupFail(contentResolver, "com.nearme.priravel.br.WIFI");
			OtherUtil.clearPriravelDataTmpDir();
			LogUtil.e("prepare data fail!");
			return;
		}
	
	}
	
	/**
	 *做备份前的各项准备工作:生成压缩包，生成自定义配置文件
	 * @return boolean true表示数据准备成功，false表示数据准备不成功
	 */
	private boolean prepareData(){
		boolean prepareState = false;
		//清理临时文件夹内的所有文件，确保不受上次备份影响
		OtherUtil.clearPriravelDataTmpDir();
		// The staging folder is the Wi-Fi temp path plus wifitmp; when missing it is handed to
		// FileUtil.fileProber before the sync service copies into it.
		File file = new File(PathProvider.WIFI_DATA_DTAT_TEMP_PATH + File.separator + WIFI_TMP_NAME);
		if (!file.exists()) {
			FileUtil.fileProber(file);
		}
		try {
			// Any exception from the remote copy leaves prepareState false, which skips both later
			// stages and makes prepareData return false.
			prepareState = PriraVelApplication.mDataSyncService.backupSpecial("BackupWifiConf","/data/misc/wifi/",PathProvider.WIFI_DATA_DTAT_TEMP_PATH + File.separator + WIFI_TMP_NAME);
			
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e("datasync backup wifi data fail!");
		}
		
		// The stages run strictly in order: the tar is built only after a successful copy, and the
		// config is written only after a successful tar, so the first false short-circuits the
		// rest.
		if (prepareState) {
			prepareState = compressToTar();
		}
		
		if (prepareState) {
			prepareState = prepareSpecialData();
		}
		
		return prepareState;
	}
	
	/**
	 * 判断打包压缩的数据文件和配置文件是不是否存在和存在且长度不为零
	 * @return boolean true表示数据准备成功，false表示数据准备不成功
	 */
	private boolean isDataOK() {
		// Both wifi.tar and wifiConfig.cf must exist and be non-empty; a zero-length tar fails the
		// check without the config file being looked at.
		boolean isDataOK = false;
		boolean isContentExists = false;

		File tarFile = new File(PathProvider.WIFI_DATA_DTAT_TEMP_PATH
				+ File.separator  + WIFI_TAR_NAME + ".tar");
		if (null != tarFile && tarFile.exists()&&tarFile.length()!=0) {
			isContentExists = true;
			LogUtil.e("tarFile  exists !");
		}else {
			LogUtil.e("tarFile not exists or length =0");
		}

		if (isContentExists) {
			LogUtil.e("tarFile  exists !");
			File configFile = new File(PathProvider.WIFI_DATA_DTAT_TEMP_PATH
					+ File.separator + WIFI_CONFIG_FILE_NAME);
			if (null != configFile && configFile.exists()&&configFile.length()!=0) {
				isContentExists = true;
				LogUtil.e("configFile  exists !");
			}else {
				isContentExists = false;
				LogUtil.e("configFile not exists or length =0");
			}

		}

		isDataOK = isContentExists;

		return isDataOK;
	}
	
	/**
	 * 获取需要备份的有特殊意义和用处的数据,并生成配置文件
	 * @return boolean true表示数据准备成功，false表示数据准备不成功
	 */
	private boolean prepareSpecialData(){
		boolean prepareSpecialDataState = false;
		// The three settings default to 0, but a null or empty list returns false before they are
		// used.
		int wifi_on =0;
		int wifi_sleep_policy=0;
		int wifi_notification_on=0;
		List<String> wifiList;
		try {
		wifiList=PriraVelApplication.mDataSyncService.getWifiSettingData();
		} catch (RemoteException e) {
		e.printStackTrace();
		LogUtil.e("datasync get wifi settings data fail!");
		return prepareSpecialDataState;
		}
		if (wifiList!=null&&wifiList.size()!=0) {	
		// Positions are fixed: index 0 is wifi_on, 1 is wifi_sleep_policy and 2 is
		// wifi_notification_on, each a decimal string, e.g. "1" parses to 1.
		String wifi_on_str=wifiList.get(0);
		String wifi_sleep_policy_str=wifiList.get(1);
		String wifi_notification_on_str=wifiList.get(2);
		LogUtil.e("wifi_on:" + wifi_on_str);
		LogUtil.e("wifi_sleep_policy:" + wifi_sleep_policy_str);
		LogUtil.e("wifi_notification_on:" + wifi_notification_on_str);
		 wifi_on=Integer.parseInt(wifi_on_str);
		 wifi_sleep_policy=Integer.parseInt(wifi_sleep_policy_str);
		 wifi_notification_on=Integer.parseInt(wifi_notification_on_str);
		}else {
		LogUtil.e("wifi settings list null!");
		return prepareSpecialDataState;
		}
		// These keys are the ones WifiRestoreTask.restoreSpecialData reads with getInt, so the
		// names must stay in step, e.g.
		// {"wifi_on":1,"wifi_sleep_policy":2,"wifi_notification_on":0}.
		JSONObject wifiJsonObject = new JSONObject();
		try {
		wifiJsonObject.put("wifi_on", wifi_on);
		wifiJsonObject.put("wifi_sleep_policy", wifi_sleep_policy);
		wifiJsonObject.put("wifi_notification_on", wifi_notification_on);
		} catch (JSONException e) {
		e.printStackTrace();
		LogUtil.e("put wifi info into jsonobject fail!");
		return prepareSpecialDataState;
		}

		String wifiInfo = JsonHelper.JsonToString(wifiJsonObject);
		LogUtil.e("wifiInfo:" + wifiInfo);
		// The write result is not checked here; the later isDataOK call is what rejects a missing
		// or empty config file.
		FileHelper.setInfoToFile(wifiInfo, PathProvider.WIFI_DATA_DTAT_TEMP_PATH+File.separator+WIFI_CONFIG_FILE_NAME);

		return true;
		}
	
	/**
	 * 将临时备份文件夹打包成wifi.tar
	 */
	private boolean compressToTar(){
		boolean compressSuccess = true;

		try {
			// The staging folder, given with a trailing separator, is archived into wifi.tar
			// beside it in the Wi-Fi temp path; an IOException turns the result false.
			TarToolUtils.archive(PathProvider.WIFI_DATA_DTAT_TEMP_PATH
					+ File.separator  + WIFI_TMP_NAME+ File.separator,
					PathProvider.WIFI_DATA_DTAT_TEMP_PATH + File.separator
							+ WIFI_TAR_NAME + ".tar");
		} catch (IOException e) {
			e.printStackTrace();
			compressSuccess = false;
			LogUtil.e("compress to tar fail!");
			
		}
		
		// The raw copy is removed only after a successful archive, so a failed archive leaves it
		// in place until the temp directory is cleared.
		if (compressSuccess) {
			// 立即删除需要备份的文件夹
			OtherUtil.deleteFileOrFolder(PathProvider.WIFI_DATA_DTAT_TEMP_PATH
					+ File.separator  
					+ WIFI_TMP_NAME);
		}
		
		return compressSuccess;
	}
	
	/**
	 * 上传打包好的数据文件到服务器上
	 */
	private void upLoadWifiTar(){
		// startTime is used only to log the elapsed upload time in onCompleted.
		startTime =System.currentTimeMillis();
		LogUtil.e("startTime:" + startTime);
		uploadTask = new UploadTask();
		// Uploads the Wi-Fi temp path to the Wi-Fi backup directory with this object as listener,
		// so results come back through onError, onProgress and onCompleted.
		uploadTask.start(BRConstant.WIFI_BR_DIR, PathProvider.WIFI_DATA_DTAT_TEMP_PATH, true, true, this);
		LogUtil.e("uploadTask");
	}

	@Override
	public void onError(String sourcePath, int errCode) {
		LogUtil.e("errCode:" + errCode);
		// An upload error ends the backup the same way a local failure does: report failure, then
		// clear temp data.
		OtherUtil.backupFail(contentResolver, "com.nearme.priravel.br.WIFI");
		OtherUtil.clearPriravelDataTmpDir();
	}

	@Override
	public void onStart(long fileSize) {
		LogUtil.e("startTime:" + fileSize);
	}

	@Override
	public void onProgress(long bytes, long totalSize) {
		LogUtil.e("bytes:" + bytes + "\ttotalSize:" + totalSize);
		// Progress is forwarded under the same Wi-Fi item key, e.g. bytes 512 with totalSize 2048.
		OtherUtil.refreshProgress(contentResolver, "com.nearme.priravel.br.WIFI",
				bytes, totalSize);
	}

	@Override
	public void onUploaded(String sourcePath, long fileLen) {
		LogUtil.e("onUploaded:fileName->" + sourcePath);
		LogUtil.e("onUploaded:fileSize->" + fileLen);
		
	}

	@Override
	public void onCompleted() {
		endTime = System.currentTimeMillis();
		LogUtil.e("endTime:" + endTime);
		LogUtil.e("upload time:" + (endTime-startTime));
		//上传成功，通知备份成功并清理临时文件夹
		OtherUtil.backupSuccess(contentResolver, "com.nearme.priravel.br.WIFI");
		LogUtil.e("send message!:");
		OtherUtil.clearPriravelDataTmpDir();
	}

}
