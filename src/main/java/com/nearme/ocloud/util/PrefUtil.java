/*
 * Wraps one private SharedPreferences file, named by GLOBAL_PREFERENCES, behind static typed
 * getters and setters, and holds the key names other classes pass to them. Each call looks the
 * file up again through the application-wide context in PriraVelApplication, so that context must
 * be set before any method here runs. Every setter writes a single value and commits it at once,
 * blocking the calling thread until the write returns.
 */
package com.nearme.ocloud.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.nearme.priravel.ctx.PriraVelApplication;

public class PrefUtil {
    private static final String GLOBAL_PREFERENCES = "global";
    public static final String P_FIRST_DETECTION = "p_first_detection";
    public static final String P_LAST_SCORE = "p_last_score";
    public static final String P_NOTIFICATION_SHOWN = "p_notification_shown";
    public static final String P_CAN_ACTIVE_BAIDU = "p_can_active_baidu";
    public static final String P_BAIDU_TOTAL_SPACE = "p_baidu_total_space";
    public static final String P_BAIDU_LAST_SPACE = "p_baidu_last_space";
    public static final String P_APP_PACKAGE_LIST = "app_package_list";
    public static final String P_APP_BACK_STAMP = "p_app_back_stamp";
    public static final String P_FIND_PHONE_IS_OPEN = "p_findphone_is_open";
    public static final String P_IS_NO_LONGER_HINT = "p_is_no_longer_hint";
    public static final String P_STORAGE_TOTAL = "storage_total";
    public static final String P_STORAGE_LAST = "storage_last";
    public static final String P_NEED_INIT_DATA = "need_init_data";
    public static final String P_HAS_SET_SSOID = "p_has_set_ssoid";

    public static final String P_Sync_Sm_Text = "sync_sn_text";
    public static final String P_Sync_Contact_Text = "sync_contact_text";
    public static final String P_Note_Text = "note_text";
    public static final String P_ACCOUNT_TOKEN = "account_token";

    /**
     * Opened with MODE_PRIVATE, so only this app's processes can read it.
     */
    private static SharedPreferences getSharedPreferences() {
        return PriraVelApplication.mContext.getSharedPreferences(GLOBAL_PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Replaces whatever string was stored under P_APP_PACKAGE_LIST; nothing is appended or merged.
     */
    public static void setAppPackageList(String packageName) {
        getSharedPreferences().edit().putString(P_APP_PACKAGE_LIST, packageName).commit();
    }

    /**
     * Returns an empty string, not null, when nothing has been stored yet.
     */
    public static String getAppPackageList() {
        return getSharedPreferences().getString(P_APP_PACKAGE_LIST, "");
    }

    /**
     * commit() runs on the caller's thread; its boolean result is not passed back to the caller.
     */
    public static void setIntData(String key, int data) {
        getSharedPreferences().edit().putInt(key, data).commit();
    }

    public static int getIntData(String key, int defaultData) {
        return getSharedPreferences().getInt(key, defaultData);
    }

    public static void setLongData(String key, long data) {
        getSharedPreferences().edit().putLong(key, data).commit();
    }

    /**
     * The default comes back only when the key is absent; a key stored with another type makes
     * SharedPreferences throw ClassCastException instead.
     */
    public static long getLongData(String key, long defaultData) {
        return getSharedPreferences().getLong(key, defaultData);
    }

    public static void setStringData(String key, String data) {
        getSharedPreferences().edit().putString(key, data).commit();
    }

    public static String getStringData(String key, String defaultData) {
        return getSharedPreferences().getString(key, defaultData);
    }

    public static void setBooleanData(String key, boolean flag) {
        getSharedPreferences().edit().putBoolean(key, flag).commit();
    }

    public static boolean getBooleanData(String key, boolean defaultFlag) {
        return getSharedPreferences().getBoolean(key, defaultFlag);
    }

    public static void setFloatData(String key, float value) {
        getSharedPreferences().edit().putFloat(key, value).commit();
    }

    public static float getFloatData(String key, float defValue) {
        return getSharedPreferences().getFloat(key, defValue);
    }

}
