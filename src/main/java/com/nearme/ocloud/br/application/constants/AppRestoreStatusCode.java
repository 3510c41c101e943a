/*
 * Integer status codes for restoring an app: 10 marks waiting, and 100 through 105 run from
 * download start through download failure to the install outcomes.
 */
package com.nearme.ocloud.br.application.constants;

public class AppRestoreStatusCode {

	//等待
	public static final int STATUS_WAIT=10;
	
	//开始下载
	public static final int STATUS_START_DOWNLOAD=100;
	
	//下载失败
	public static final int STATUS_DOWNLOAD_FAILED=101;
	
	//开始安装
	public static final int STATUS_START_INSTALL=102;
	
	//安装成功
	public static final int STATUS_INSTALL_SUCESSED=103;
	
	//安装apk成功data失败
	public static final int STATUS_INSTALL_APK_S_DATA_F=104;
	
	//安装失败
	public static final int STATUS_INSTALL_FAILED=105;
}
