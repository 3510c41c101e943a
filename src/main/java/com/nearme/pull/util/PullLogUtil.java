/*
 * Logs the pull module's exceptions, with their stack traces, as warnings under the tag "PullMsg".
 */
package com.nearme.pull.util;

import android.util.Log;

/**
 * 拉取模块日志
 */
public class PullLogUtil {

    public static final String TAG = "PullMsg";

    public static void logException(Exception e) {
        Log.w(TAG, e);
    }
}
