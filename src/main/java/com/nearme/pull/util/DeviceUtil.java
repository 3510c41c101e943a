/*
 * Returns TelephonyManager.getDeviceId(), which needs the READ_PHONE_STATE permission and can
 * return null on a device without telephony.
 */
package com.nearme.pull.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 设备信息
 */
public class DeviceUtil {

    /** 设备IMEI */
    public static String getImei(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(
            Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }
}
