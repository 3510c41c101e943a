package com.nearme.ocloud.br.application.enums;

public enum InstallApkResult {

	//安装apk和data都成功
	APK_DATA_S,
	//安装apk成功data失败
	APK_S_DATA_F,
	//安装apk失败
	APK_F;
}
