/*
 * Mutable holder of one app's names, icon bytes, sizes, an integer state and a float progress
 * percent.
 */
package com.nearme.priravel.br.application.modle;

public class AppRestoreState {

	public String packageName;
	public String appName;
	public byte[] icon;
	public long apkSize;
	public long dataSize;
	public int state;
	public float percent;

}
