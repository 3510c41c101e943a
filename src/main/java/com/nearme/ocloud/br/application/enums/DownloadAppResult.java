/*
 * Outcome of downloading an app's apk and its data: both succeeded, apk only, or neither.
 */
package com.nearme.ocloud.br.application.enums;

public enum DownloadAppResult {

	//下载apk和data都成功
	APK_S_DATA_S,
	//下载apk成功data失败
	APK_S_DATA_F,
	//下载apk和data都失败
	APK_F_DATA_F;
}
