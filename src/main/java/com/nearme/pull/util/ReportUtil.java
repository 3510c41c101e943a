/*
 * Writes pull errors as warnings and pull events as info to the platform log under
 * PullLogUtil.TAG; the context argument is not used.
 */
package com.nearme.pull.util;

import android.content.Context;
import android.util.Log;

/**
 * 拉取过程的事件与错误记录
 */
public class ReportUtil {

    public static void reportError(Context context, String msg) {
        Log.w(PullLogUtil.TAG, msg);
    }

    public static void reportEvent(Context context, String msg) {
        Log.i(PullLogUtil.TAG, msg);
    }
}
