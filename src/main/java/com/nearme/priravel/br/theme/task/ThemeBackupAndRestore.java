/*
 * Base for the theme backup and restore tasks: it holds the context, its content resolver, and the
 * shared names for the temp subfolders, the tar file and the config file. Subclasses supply
 * doTask.
 */
package com.nearme.priravel.br.theme.task;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Handler;

import com.nearme.priravel.br.common.BackupAndRestore;

public abstract class ThemeBackupAndRestore implements BackupAndRestore {

    protected static final String OPPO_LAUNCHER_PACKAGE_NAME = "com.oppo.launcher";
    protected static final String NEARME_THEME_PACKAGE_NAME = "com.nearme.themespace";
    protected static final String THEME_WALLPAPER_DIR = "wallpaper";
    protected static final String THEME_THEME_DIR = "theme";
    protected static final String THEME_TMP_NAME = "themetmp";
    protected static final String THEME_TAR_NAME = "theme";
    protected static final String THEME_CONFIG_FILE_NAME = "themeConfig.cf";
    protected Context context;
    protected ContentResolver contentResolver;

    public ThemeBackupAndRestore(Context context,Handler callBackHandler) {
        this.context=context;
        // The resolver is taken from the context once, at construction, so a null context fails
        // here.
        this.contentResolver = this.context.getContentResolver();
    }

    @Override
    public abstract void doTask();
}
