/*
 * Mutable per-app holder of names, icon bytes, APK and data sizes, and a selection flag that
 * starts as true.
 */
package com.nearme.priravel.br.application.modle;

public class AppBackupRecord {

	public String packageName;
	public String appName;
	public byte[] appIcon;
	public long apkSize;
	public long dataSize;
	public boolean isSelected = true;
	
}
