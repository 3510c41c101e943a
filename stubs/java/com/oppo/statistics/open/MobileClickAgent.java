/*
 * Stand-in for the outside statistics SDK: only the two calls the app makes, which give the "Ext-System" and
 * "Ext-User" request headers (the phone's system and the user's device description) from this device's own values.
 */
package com.oppo.statistics.open;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class MobileClickAgent {

    public static String getExtSystem(Context context) {
        return Build.MODEL + "/" + Build.VERSION.RELEASE + "/" + Build.VERSION.SDK_INT;
    }

    public static String getExtUser(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
