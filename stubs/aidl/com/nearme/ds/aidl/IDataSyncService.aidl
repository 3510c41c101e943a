// Stands in for the interface of the system's data-sync service (package com.nearme.ds, bound with
// action com.nearme.ds.fo): only the methods the app calls.
package com.nearme.ds.aidl;

import com.nearme.ds.aidl.IInstallApkCallBack;

interface IDataSyncService {
    boolean move(String src, String dst, boolean backup);
    boolean backupSpecial(String kind, String src, String dst);
    boolean enableApp(String pkg);
    boolean disableApp(String pkg);
    void forceStopPackage(String pkg);
    int clearDir(String dir);
    void writeSystemSettings(String key, String value);
    List<String> getLockSettingDb();
    boolean setLockSettingDb(in List<String> settings);
    List<String> getWifiSettingData();
    void setWifiData(int wifiOn, int sleepPolicy, int notificationOn);
    boolean setActualDefaultRingtoneUri(int type, String uri);
    void installApk(String apkPath, IInstallApkCallBack callBack);
}
