/*
 * Exposes the app's own package name and, as its pull ID, the value returned by
 * DeviceUtil.getImei.
 */
package com.nearme.pull;

import android.content.Context;

import com.nearme.pull.util.DeviceUtil;

public class PackageHelper {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getPullId(Context context) {
        return DeviceUtil.getImei(context);
    }

}
