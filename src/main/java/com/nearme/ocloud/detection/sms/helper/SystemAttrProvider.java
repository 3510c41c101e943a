/*
 * Reads the active network type, the device model and the device id from Android system services.
 */
package com.nearme.ocloud.detection.sms.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * 手机的网络、型号和IMEI
 */
public class SystemAttrProvider {

    /**
     * 当前使用的是否为移动数据网络（此时需走运营商代理）
     */
    public static boolean isMobileActive(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the info is null and the method returns false; Wi-Fi also gives
        // false.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static String getMobileModel() {
        return Build.MODEL;
    }

    public static String getImei(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId requires the READ_PHONE_STATE permission.
        return tm.getDeviceId();
    }
}
