// Stands in for the callback interface of the system's data-sync service (com.nearme.ds): told when an
// APK it was asked to install is done; status 1 = installed.
package com.nearme.ds.aidl;

interface IInstallApkCallBack {
    void installCompleted(String apkPath, String pkg, int status);
}
