/*
 * Restores Wi-Fi data from a download. doTask checks the sync service binding and, if bound,
 * clears the temp directory, makes sure the Wi-Fi temp folder exists and starts a download with
 * this object as listener. When onCompleted fires, isDataOK requires wifi.tar and wifiConfig.cf,
 * and restoreData then unpacks the tar, has the sync service move the extracted wifitmp folder to
 * /data/misc/wifi/ and applies the three saved settings from the JSON config. Every outcome is
 * reported through the content resolver and followed by clearing the temp directory.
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
import com.nearme.priravel.br.load.DownloadTask;
import com.nearme.priravel.ctx.PriraVelApplication;
import com.nearme.ocloud.util.FileUtil;
import com.nearme.ocloud.util.LogUtil;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @description: Wifi数据还原
 */
public class WifiRestoreTask extends WifiBackupAndRestore implements
		DownloadTask.DownloadTaskListener {
	/**
	 * 下载文件类
	 */
	private DownloadTask downloadTask;
	/**
	 * 记录下载开始时间
	 */
	private long startTime = 0;
	/**
	 *  记录下载结束时间
	 */
	private long endTime = 0;

	@Override
	public void doTask() {

		// The later steps call the sync service, so without a binding the restore is reported as
		// failed at once and no download starts.
		if (!OtherUtil.hasBindDataSyncService()) {
			// 通知调用设置进行了恢复操作，提示恢复失败
			LogUtil.e("not bind datasync!");
			OtherUtil.restoreFail(contentResolver, "com.nearme.priravel.br.WIFI");
			OtherUtil.clearPriravelDataTmpDir();
		} else {
			downLoadWifiTar();
		}

	}

	public WifiRestoreTask(Context context, Handler handler) {
		super(context, handler);
	}

	private void downLoadWifiTar() {
		// Temp data is cleared first so files from an earlier run cannot satisfy isDataOK; the
		// Wi-Fi temp folder is then handed to fileProber if missing.
		OtherUtil.clearPriravelDataTmpDir();
		File file = new File(PathProvider.WIFI_DATA_DTAT_TEMP_PATH);
		if (!file.exists()) {
			FileUtil.fileProber(file);
		}

		downLoadWithConfigFile();
	}

	private void downLoadWithConfigFile() {
		LogUtil.e("downLoad With ConfigFile!");
		startTime =System.currentTimeMillis();
		LogUtil.e("startTime:" + startTime);
		downloadTask = new DownloadTask();
		// Progress and the result come back through onProgress, onError and onCompleted on this
		// object.
		downloadTask.start(PathProvider.PRIRAVEL_DATA_DATA_TMP_PATH,
				BRConstant.WIFI_BR_DIR, true, this);
		LogUtil.e("downloadTask");
	}

	/**
	 * 解压缩还原数据
	 * @return true:解压成功，false；解压失败
	 */
	private boolean desCompressTarToData() {
		boolean desCompressSuccess = true;

		try {
			// Unpacks wifi.tar into the Wi-Fi temp path itself; restoreFilesData then looks for
			// the wifitmp folder inside that path.
			TarToolUtils.dearchive(PathProvider.WIFI_DATA_DTAT_TEMP_PATH
					+ File.separator  + WIFI_TAR_NAME
					+ ".tar", PathProvider.WIFI_DATA_DTAT_TEMP_PATH);
		} catch (IOException e) {
			e.printStackTrace();
			desCompressSuccess = false;
			LogUtil.e("compress data to tar fail!");
		}
		// The tar is deleted only after a successful unpack; on IOException it is left and the
		// method returns false.
		if (desCompressSuccess) {
			// 解压成功后立即删除压缩包
			File tarFile =new File(PathProvider.WIFI_DATA_DTAT_TEMP_PATH
				+ File.separator  + WIFI_TAR_NAME + ".tar");
			FileUtil.deleteFileOrFolder(tarFile);
		}

		return desCompressSuccess;
	}

	/**
	 * 还原数据到应用程序指定的目录中
	 * @return true:还原成功，false；还原失败
	 */
	private boolean restoreData() {
		boolean restoreSuccess = false;
		restoreSuccess = desCompressTarToData();
		LogUtil.e("desCompressTarToData:" + restoreSuccess);
		// The steps are chained: files are moved only after unpacking succeeds, and settings are
		// applied only after the move succeeds, so a failed move leaves the Wi-Fi settings
		// untouched.
		if (restoreSuccess) {
			restoreSuccess = restoreFilesData();
		}
		LogUtil.e("restoreFilesData:" + restoreSuccess);
		if (restoreSuccess) {
			restoreSuccess = restoreSpecialData();
		}
		LogUtil.e("restoreSpecialData:" + restoreSuccess);
		return restoreSuccess;
	}

	/**
	 * 判断需要还原的数据中，压缩包和配置文件是否存在
	 * @return true:存在，false；不存在
	 */
	private boolean isDataOK() {
		boolean dataExists = true;
		File dataFiles = new File(PathProvider.WIFI_DATA_DTAT_TEMP_PATH);
		// An empty temp folder fails at once; otherwise wifi.tar is checked, then wifiConfig.cf
		// only if the tar exists. Unlike the backup check, zero-length files pass here.
		if (FileUtil.isEmptyFolder(dataFiles)) {
			// 文件夹为空
			dataExists = false;
			LogUtil.e("downLoad data dir empty!");
		} else {
			File tarFile = new File(PathProvider.WIFI_DATA_DTAT_TEMP_PATH + File.separator + WIFI_TAR_NAME + ".tar");
			if (!tarFile.exists()) {
				dataExists = false;
				LogUtil.e("downLoad data tar file not exists!");
			}
		

			if (dataExists) {
				File configFile = new File(
						PathProvider.WIFI_DATA_DTAT_TEMP_PATH + File.separator  + WIFI_CONFIG_FILE_NAME);
				if (!configFile.exists()) {
					dataExists = false;
					LogUtil.e("downLoad data config file not exists!");
				}
			}

		}

		return dataExists;
	}

	/**
	 * Wifi数据文件还原
	 * @return true:还原成功，false；还原失败
	 */
	private boolean restoreFilesData() {
		boolean isSuccess = false;
		File file = new File(PathProvider.WIFI_DATA_DTAT_TEMP_PATH + File.separator + WIFI_TMP_NAME);
		// An empty extracted folder returns false without calling the sync service; otherwise the
		// result is the service's move result, and a RemoteException counts as failure.
		boolean isDesCompressDirEmpty = FileUtil.isEmptyFolder(file);
		LogUtil.e("isDesCompressDirEmpty:" + isDesCompressDirEmpty);
		if (isDesCompressDirEmpty) {
			// 解压后的文件夹为空或不存在
			LogUtil.e("downLoad data dir not exists!");
		 } else {
			 try {
				 isSuccess=PriraVelApplication.mDataSyncService.move(PathProvider.WIFI_DATA_DTAT_TEMP_PATH + File.separator + WIFI_TMP_NAME
							, "/data/misc/wifi/", false);
			 } catch (RemoteException e) {
				 e.printStackTrace();
				 isSuccess = false;
			 }
		}

		return isSuccess;
	}

	/**
	 * 解析配置文件和还原重要数据（本地化数据如wifi数据）
	 * @return true:还原成功，false；还原失败
	 */
	private boolean restoreSpecialData() {
		boolean restoreSuccess = false;
		boolean isLocalSharedPrefsExits = false;
		LogUtil.e("isLocalSharedPrefsExits:" + isLocalSharedPrefsExits);
		int wifi_on =0;
		int wifi_sleep_policy=0;
		int wifi_notification_on=0;
	
		// Reads the config written during backup; the keys must match those put by
		// WifiBackupTask.prepareSpecialData.
		String wifiInfo = FileHelper.getInfoFromFile(PathProvider.WIFI_DATA_DTAT_TEMP_PATH+File.separator+WIFI_CONFIG_FILE_NAME);
		// 解析json数据
		LogUtil.e("wifiInfo:" + wifiInfo);
		// A null result from the parse goes to the else branch and returns false.
		JSONObject json = JsonHelper.ParseJsonFromString(wifiInfo);
		if (json != null) {

			try {
				// A missing or non-integer key throws JSONException and returns false before any
				// setting is applied.
				wifi_on = json.getInt("wifi_on");
				wifi_sleep_policy = json.getInt("wifi_sleep_policy");
				wifi_notification_on= json.getInt("wifi_notification_on");
				
			} catch (JSONException e) {
				e.printStackTrace();
				LogUtil.e("JSONException");
				return restoreSuccess;
			}
			LogUtil.e("wifi_on:" + wifi_on);
			LogUtil.e("wifi_sleep_policy:" + wifi_sleep_policy);
			LogUtil.e("wifi_notification_on:" + wifi_notification_on);
			try {
			// All three values are applied in one remote call, e.g. 1, 2 and 0 as read from the
			// config; a RemoteException returns false.
			PriraVelApplication.mDataSyncService.setWifiData(wifi_on, wifi_sleep_policy, wifi_notification_on);
			} catch (RemoteException e) {
			e.printStackTrace();
			LogUtil.e("datasync setWifiData fail!");
			return restoreSuccess;
			}
			restoreSuccess=true;
			return restoreSuccess;

				  
		} else {
			restoreSuccess = false;
			LogUtil.e("json==null");
			return restoreSuccess;
		}

	}

	@Override
	public void onError(String remoteSourcePath, int errCode) {
		LogUtil.e("errCode:" + errCode);
		// A download error reports restore failure and clears temp data; nothing has been unpacked
		// or moved at this point, because restoreData runs only in onCompleted.
		OtherUtil.restoreFail(contentResolver, "com.nearme.priravel.br.WIFI");
		OtherUtil.clearPriravelDataTmpDir();
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onProgress(long download, long total) {

		// Progress is forwarded under the Wi-Fi item key, e.g. download 1024 with total 4096.
		OtherUtil.refreshProgress(contentResolver, "com.nearme.priravel.br.WIFI",download,total);
		LogUtil.e("onProgress:" + "download->" + download + "\ttotal->" + total);
	}

	@Override
	public void onCompleted() {
		endTime = System.currentTimeMillis();
		LogUtil.e("endTime:" + endTime);
		LogUtil.e("download time:" + (endTime-startTime));
		
		// Files are checked and the restore run only once the download completes; every branch
		// clears the temp directory after reporting the result.
		if(!isDataOK()){
			LogUtil.e("isDataOK fail!");
			// 通知调用设置进行了恢复操作，提示恢复失败
			OtherUtil.restoreFail(contentResolver, "com.nearme.priravel.br.WIFI");
			OtherUtil.clearPriravelDataTmpDir();
		}else {

			if (restoreData()) {
				// 通知数据还原成功
				LogUtil.e("onCompleted:success");
				OtherUtil.restoreSuccess(contentResolver, "com.nearme.priravel.br.WIFI");
				OtherUtil.clearPriravelDataTmpDir();
			} else {
				// 通知调用设置进行了恢复操作，提示恢复失败
				LogUtil.e("onCompleted:fail");
				OtherUtil.restoreFail(contentResolver, "com.nearme.priravel.br.WIFI");
				OtherUtil.clearPriravelDataTmpDir();
			}

		}

	}

}
