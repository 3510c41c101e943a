/*
 * Returns true only when external storage is mounted with read and write access.
 */
package com.nearme.ocloud.util;

import android.os.Environment;

public class SDcardUtil {

    public static boolean isSDcardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
