/*
 * Names for the backup tree and for the scratch cache used during backup and restore. BR_TEMP_BASE
 * is computed once, when the class loads, from the external storage root: "<root>/Android/data/"
 * plus PRIRAVEL_PACKAGE_NAME plus "/cache".
 */
package com.nearme.ocloud.br.constant;

import static com.nearme.ocloud.br.common.provider.PathProvider.PRIRAVEL_PACKAGE_NAME;

import android.os.Environment;

import java.io.File;

public class BRConstant {
    public static final String ACTION_NEAEME_DATA_SYNC = "com.nearme.ds.fo";
    public static final String BR_BASE_DIR = "Backup";
    public static final String BR_TEMP_BASE = Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator+"Android" + File.separator + "data" + File.separator + PRIRAVEL_PACKAGE_NAME
            + File.separator + "cache";

    /**
     * The *_BR_DIR values are relative, such as "Backup/App" and "Backup/wifi", so a caller must
     * resolve them against a root directory.
     */
    public static final String APP_BR_DIR = BR_BASE_DIR + File.separator + "App";

    /**
     * The leading dot marks the folder as hidden by the usual Unix naming convention.
     */
    public static final String BR_TEMP_APP = BR_TEMP_BASE + File.separator + ".App";

    public static final String WIFI_BR_DIR = BR_BASE_DIR + File.separator + "wifi";

    public static final String CALENDAR_BR_DIR = BR_BASE_DIR + File.separator + "calendar";

    public static final String LAUNCHER_BR_DIR = BR_BASE_DIR + File.separator + "launcher";

    public static final String THEME_BR_DIR = BR_BASE_DIR + File.separator + "theme";

    public static final String RINGTONE_BR_DIR = BR_BASE_DIR + File.separator + "ringtone";

    public static final String LOCK_SCREEN_BR_DIR = BR_BASE_DIR + File.separator + "lockScreen";
}
