/*
 * Base class for the lock screen backup and restore tasks. It holds the context and the content
 * resolver taken from it. It also fixes the names of the temp folders, tar archives and config
 * files that both directions use under the lock screen temp path. Each subclass puts its whole job
 * in doTask.
 */
package com.nearme.priravel.br.lockscreen.task;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Handler;

import com.nearme.priravel.br.common.BackupAndRestore;

public abstract class LockScreenBackupAndRestore implements BackupAndRestore {

    protected Context context;
    protected ContentResolver contentResolver;

    protected static final String LOCK_SCREEN_TAR_NAME = "lockscreen";

    protected static final String LOCK_SCREEN_TMP_NAME = "lockscreentmp";

    protected static final String LOCK_SCREEN_CONFIG_FILE_NAME = "lockscreenConfig.cf";

    protected static final String LOCK_SCREEN_SETTINGS_FILE_NAME = "lockscreenSettings.cf";

    protected static final String LOCK_SCREEN_WALLPAPER_TAR_NAME = "lockscreenwallpaper";
    protected static final String LOCK_SCREEN_WALLPAPER_TMP_NAME = "lockscreenwallpapertmp";

    public LockScreenBackupAndRestore(Context context, Handler handler) {
        super();
        this.context = context;
        // The resolver is fetched once here, so the context must be non-null when the task is
        // built.
        this.contentResolver = this.context.getContentResolver();
    }

    @Override
    public abstract void doTask();

}
