/*
 * String constants for absolute device paths that backup and restore read from, and for the
 * temporary folders under this app's own data directory where each kind of data is staged. The
 * temp paths are built by chaining constants: DATA_DATA_BASE_PATH plus PRIRAVEL_PACKAGE_NAME gives
 * the app's data directory, a separator and "tmp" give PRIRAVEL_DATA_DATA_TMP_PATH, and each kind
 * then appends its own folder, so WIFI_DATA_DTAT_TEMP_PATH ends in "/tmp/wifi".
 */
package com.nearme.ocloud.br.common.provider;

import java.io.File;

public abstract class PathProvider {

    public static final String WIFI_DATA_MISC_PATH = "/data/misc/wifi/";
    public static final String PRIRAVEL_PACKAGE_NAME = "com.nearme.ocloud";
    public static final String CALENDAR_PROVIDER_PACKAGE_NAME = "com.android.providers.calendar";
    public static final String LAUNCHER_PACKAGE_NAME = "com.oppo.launcher";
    public static final String DATA_DATA_BASE_PATH = "/data/data/";
    /**
     * Has no leading slash, unlike DATA_DATA_BASE_PATH; THEME_DATA_WALLPAPER_PATH appends
     * "users/0/" to it, giving "data/system/users/0/".
     */
    public static final String DATA_SYSTEM_BASE_PATH = "data/system/";
    /**
     * All of these are concatenations of other constants, so changing a base value changes every
     * path derived from it.
     */
    public static final String PRIRAVEL_DATA_DATA_PATH = DATA_DATA_BASE_PATH
            + PRIRAVEL_PACKAGE_NAME;
    public static final String PRIRAVEL_DATA_DATA_TMP_PATH = PRIRAVEL_DATA_DATA_PATH
            + File.separator + "tmp";
    public static final String WIFI_DATA_DTAT_TEMP_PATH = PRIRAVEL_DATA_DATA_TMP_PATH
            + File.separator + "wifi";

    /**
     * Bare subfolder names joined onto a package's data directory below; for example,
     * LAUNCHER_DATABASES_PATH is DATA_DATA_BASE_PATH, LAUNCHER_PACKAGE_NAME, a separator and
     * "databases".
     */
    public static final String DATABASES_PATH = "databases";
    public static final String FILES_PATH = "files";
    public static final String SHARED_PREFS_PATH = "shared_prefs";
    public static final String THEME_DATA_WALLPAPER_PATH = DATA_SYSTEM_BASE_PATH
            + "users/0/";
    public static final String THEME_DATA_THEME_N1_PATH = "data/theme";

    public static final String CALENDAR_DATABASES_PATH = DATA_DATA_BASE_PATH
            + CALENDAR_PROVIDER_PACKAGE_NAME + File.separator + DATABASES_PATH;
    public static final String CALENDAR_DATA_DATA_TEMP_PATH = PRIRAVEL_DATA_DATA_TMP_PATH
            + File.separator + "calendar";

    public static final String LAUNCHER_DATABASES_PATH = DATA_DATA_BASE_PATH
            + LAUNCHER_PACKAGE_NAME + File.separator + DATABASES_PATH;
    public static final String LAUNCHER_SHARED_PREFS_PATH = DATA_DATA_BASE_PATH
            + LAUNCHER_PACKAGE_NAME + File.separator + SHARED_PREFS_PATH;
    public static final String LAUNCHER_FILES_PATH = DATA_DATA_BASE_PATH
            + LAUNCHER_PACKAGE_NAME + File.separator + FILES_PATH;
    public static final String LAUNCHER_DATA_DATA_TEMP_PATH = PRIRAVEL_DATA_DATA_TMP_PATH
            + File.separator + "launcher";

    public static final String RINGTONE_DATA_DATA_TEMP_PATH = PRIRAVEL_DATA_DATA_TMP_PATH
            + File.separator + "ringtone";
    public static final String THEME_DATA_DATA_TEMP_PATH = PRIRAVEL_DATA_DATA_TMP_PATH
            + File.separator + "theme";
    public static final String LOCK_SCREEN_DATA_DATA_TEMP_PATH = PRIRAVEL_DATA_DATA_TMP_PATH
            + File.separator + "lockScreen";

    public static final String OPPO_LOCK_SCREEN_WALLPAPER_PATH = DATA_DATA_BASE_PATH
            + File.separator + "com.oppo.lockmanager" + File.separator
            + "files";

}
