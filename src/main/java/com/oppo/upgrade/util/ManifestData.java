/*
 * Reads one meta-data value from the app's own manifest entry and returns it as text, or null.
 */
package com.oppo.upgrade.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 读取应用清单中的 meta-data
 */
public class ManifestData {

    public static String getString(Context context, String key) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = ai.metaData;
            if (data != null && data.get(key) != null) {
                // String.valueOf turns non-string meta-data, such as an integer, into its text
                // form.
                return String.valueOf(data.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(e.getMessage());
        }
        // Reached when the key is absent, the app has no meta-data, or the package lookup fails.
        return null;
    }
}
