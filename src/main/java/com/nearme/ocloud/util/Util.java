/*
 * Checks the active network, formats millisecond times as text and decodes UTF-8 bytes.
 */
package com.nearme.ocloud.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Util {

    /**
     * 当前是否有可用的网络连接
     */
    public static boolean checkNetworkConnection(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * 当前连接的网络是否为Wi-Fi
     */
    public static boolean isWifiState(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Wi-Fi only counts when the network is also connected.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated as no network, so both checks return false.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static String formatTime(long time) {
        return formatTime(time, "yyyy-MM-dd HH:mm:ss");
    }

    public static String formatTime(long time, String pattern) {
        // A new formatter is made on each call and uses the default locale and time zone. With the
        // default pattern, a time prints as local "yyyy-MM-dd HH:mm:ss".
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    public static String getUTF8String(byte[] data) {
        try {
            return new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }
}
