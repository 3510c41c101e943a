/*
 * Shared base for the Wi-Fi backup and restore tasks. It keeps the context and its content
 * resolver, which subclasses use to report status and progress, and it fixes the names of the
 * archive, the staging folder and the settings file.
 */
package com.nearme.priravel.br.wifi.task;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Handler;

import com.nearme.priravel.br.common.BackupAndRestore;

/**
 * @description:Wifi数据备份还原基类
 */
public abstract class WifiBackupAndRestore implements BackupAndRestore {

	/**
	 * 上下文对象
	 */
	protected Context context;
	/**
	 * 内容解析者,用于更新provider保存的标记数据
	 */
	protected ContentResolver contentResolver;
	/**
	 * Wifi备份生成的压缩包文件名称
	 */
	protected static final String WIFI_TAR_NAME = "wifi";
	/**
	 * Wifi数据临时备份文件夹名称
	 */
	protected static final String WIFI_TMP_NAME = "wifitmp";
	/**
	 * 自定义Wifi配置文件数据名称
	 */
	protected static final String WIFI_CONFIG_FILE_NAME = "wifiConfig.cf";

	public WifiBackupAndRestore(Context context, Handler handler) {
		this.context = context;
		// The resolver is fetched once here and reused by every subclass callback, so the context
		// must be non-null.
		contentResolver = this.context.getContentResolver();
	}

	public abstract void doTask();

}
