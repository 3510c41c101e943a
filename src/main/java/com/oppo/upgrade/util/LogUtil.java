/*
 * Logs errors under one tag; prefixing "" makes a null message print as null.
 */
package com.oppo.upgrade.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "upgrade";

    public static void e(String msg) {
        Log.e(TAG, "" + msg);
    }
}
