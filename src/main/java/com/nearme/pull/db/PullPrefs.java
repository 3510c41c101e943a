/*
 * Wraps the SharedPreferences file "pull_message_data" with typed getters and setters for the
 * group time, the next pull time and the service-stopped flag. Getters return 0 or false for keys
 * never written. Every setter uses commit(), which writes synchronously on the calling thread.
 */
package com.nearme.pull.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 拉取计划的设置：分组时间、下次拉取时间、服务是否停止
 */
public class PullPrefs {

    /** 与PromotionHelper读取group_time的文件一致 */
    private static final String NAME = "pull_message_data";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * 0 means no group time has been saved yet.
     */
    public static long getGroupTime(Context context) {
        return prefs(context).getLong("group_time", 0);
    }

    public static void saveGroupTime(Context context, long time) {
        prefs(context).edit().putLong("group_time", time).commit();
    }

    public static long getPullTime(Context context) {
        return prefs(context).getLong("pull_time", 0);
    }

    public static void savePullTime(Context context, long time) {
        prefs(context).edit().putLong("pull_time", time).commit();
    }

    public static boolean isServiceStopped(Context context) {
        return prefs(context).getBoolean("service_stopped", false);
    }

    public static void setServiceStopped(Context context, boolean stopped) {
        prefs(context).edit().putBoolean("service_stopped", stopped).commit();
    }
}
