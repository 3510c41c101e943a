/*
 * Keeps the upgrade module's state in one private SharedPreferences file: the install directory,
 * when the user was last reminded, the new version a check found (name, code, download and patch
 * URLs, sizes, MD5 values, notes, flag) and the download progress. Each getter opens the file
 * through pref() and returns a fixed default when its key is missing. Each setter and remove
 * writes with commit(), which blocks until the value is saved, so a read made right after sees it.
 * A key read with a different typed getter than it was written with makes SharedPreferences throw
 * ClassCastException.
 */
package com.oppo.upgrade.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 升级模块自己的配置：安装目录、提醒记录、新版本信息和下载进度
 */
public class PrefUtil {
    private static final String PREF_NAME = "upgrade_pref";

    /**
     * MODE_PRIVATE keeps the file to this app; every accessor goes through here, so all keys live
     * in this one file.
     */
    private static SharedPreferences pref(Context ctx) {
        return ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private static void remove(Context ctx, String key) {
        // Removing a key, rather than writing a value, makes its getter fall back to its default.
        pref(ctx).edit().remove(key).commit();
    }

    public static String getAppDir(Context ctx) {
        // Empty string when no directory was set.
        return pref(ctx).getString("app_dir", "");
    }

    public static void setAppDir(Context ctx, String value) {
        pref(ctx).edit().putString("app_dir", value).commit();
    }

    public static String getLastNoticeTime(Context ctx) {
        // This and the last-dialog day default to null, unlike the other strings, so a caller can
        // tell never-set from an empty value.
        return pref(ctx).getString("last_notice_time", null);
    }

    public static void setLastNoticeTime(Context ctx, String value) {
        pref(ctx).edit().putString("last_notice_time", value).commit();
    }

    public static String getLastShowDialogDay(Context ctx) {
        return pref(ctx).getString("last_show_dialog_day", null);
    }

    public static void setLastShowDialogDay(Context ctx, String value) {
        pref(ctx).edit().putString("last_show_dialog_day", value).commit();
    }

    public static String getNewVersionName(Context ctx) {
        return pref(ctx).getString("new_version_name", "");
    }

    public static void setNewVersionName(Context ctx, String value) {
        pref(ctx).edit().putString("new_version_name", value).commit();
    }

    public static int getNewVersionCode(Context ctx) {
        // -1 marks that no version code is stored; removeNewVersionCode brings it back to that.
        return pref(ctx).getInt("new_version_code", -1);
    }

    public static void setNewVersionCode(Context ctx, int value) {
        pref(ctx).edit().putInt("new_version_code", value).commit();
    }

    public static void removeNewVersionCode(Context ctx) {
        remove(ctx, "new_version_code");
    }

    public static long getNewApkFileSize(Context ctx) {
        // A long, so sizes past 2,147,483,647 bytes fit; the patch size below is an int, and each
        // key must be read with the type its setter wrote.
        return pref(ctx).getLong("new_apk_file_size", 0);
    }

    public static void setNewApkFileSize(Context ctx, long value) {
        pref(ctx).edit().putLong("new_apk_file_size", value).commit();
    }

    public static void removeNewApkFileSize(Context ctx) {
        remove(ctx, "new_apk_file_size");
    }

    public static String getNewDownloadUrl(Context ctx) {
        return pref(ctx).getString("new_download_url", "");
    }

    public static void setNewDownloadUrl(Context ctx, String value) {
        pref(ctx).edit().putString("new_download_url", value).commit();
    }

    public static String getPatchFileUrl(Context ctx) {
        return pref(ctx).getString("patch_file_url", "");
    }

    public static void setPatchFileUrl(Context ctx, String value) {
        pref(ctx).edit().putString("patch_file_url", value).commit();
    }

    public static void removePatchFileUrl(Context ctx) {
        remove(ctx, "patch_file_url");
    }

    public static int getPatchFileSize(Context ctx) {
        return pref(ctx).getInt("patch_file_size", 0);
    }

    public static void setPatchFileSize(Context ctx, int value) {
        pref(ctx).edit().putInt("patch_file_size", value).commit();
    }

    public static void removePatchFileSize(Context ctx) {
        remove(ctx, "patch_file_size");
    }

    public static String getPatchFileMD5(Context ctx) {
        return pref(ctx).getString("patch_file_m_d5", "");
    }

    public static void setPatchFileMD5(Context ctx, String value) {
        pref(ctx).edit().putString("patch_file_m_d5", value).commit();
    }

    public static void removePatchFileMD5(Context ctx) {
        remove(ctx, "patch_file_m_d5");
    }

    public static String getFileMD5(Context ctx) {
        return pref(ctx).getString("file_m_d5", "");
    }

    public static void setFileMD5(Context ctx, String value) {
        pref(ctx).edit().putString("file_m_d5", value).commit();
    }

    public static void removeFileMD5(Context ctx) {
        remove(ctx, "file_m_d5");
    }

    public static String getUpgradeComment(Context ctx) {
        return pref(ctx).getString("upgrade_comment", "");
    }

    public static void setUpgradeComment(Context ctx, String value) {
        pref(ctx).edit().putString("upgrade_comment", value).commit();
    }

    public static int getUpgradeFlag(Context ctx) {
        // 0 when no flag was stored.
        return pref(ctx).getInt("upgrade_flag", 0);
    }

    public static void setUpgradeFlag(Context ctx, int value) {
        pref(ctx).edit().putInt("upgrade_flag", value).commit();
    }

    public static int getRemindTimes(Context ctx) {
        // Starts at 0; removeRemindTimes resets the count to that default.
        return pref(ctx).getInt("remind_times", 0);
    }

    public static void setRemindTimes(Context ctx, int value) {
        pref(ctx).edit().putInt("remind_times", value).commit();
    }

    public static void removeRemindTimes(Context ctx) {
        remove(ctx, "remind_times");
    }

    public static int getDownloadProgress(Context ctx) {
        // 0 until set and again after removeDownloadProgress.
        return pref(ctx).getInt("download_progress", 0);
    }

    public static void setDownloadProgress(Context ctx, int value) {
        pref(ctx).edit().putInt("download_progress", value).commit();
    }

    public static void removeDownloadProgress(Context ctx) {
        remove(ctx, "download_progress");
    }

    public static void setDownloadFileSize(Context ctx, long value) {
        pref(ctx).edit().putLong("download_file_size", value).commit();
    }

    public static void removeDownloadFileSize(Context ctx) {
        remove(ctx, "download_file_size");
    }

    public static void setDownloadStatus(Context ctx, int value) {
        pref(ctx).edit().putInt("download_status", value).commit();
    }

    public static void removeDownloadStatus(Context ctx) {
        remove(ctx, "download_status");
    }
}
