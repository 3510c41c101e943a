/*
 * Base for the launcher backup and restore tasks. It keeps the context and its ContentResolver,
 * which the backup task uses to report results, and defines the shared names of the staging folder
 * and the tar file.
 */
package com.nearme.priravel.br.launcher.task;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Handler;

import com.nearme.priravel.br.common.BackupAndRestore;

public abstract class LauncherBackupAndRestore implements BackupAndRestore {

    protected Context context;

    protected ContentResolver contentResolver;

    protected static final String LAUNCHER_PACKAGE_NAME = "com.oppo.launcher";

    protected static final String OPPO_LAUNCHER_PACKAGE_NAME = "com.oppo.launcher";
    
    protected static final String LAUNCHER_TAR_NAME = "launcher";

    protected static final String LAUNCHER_TMP_NAME = "launchertmp";

    public LauncherBackupAndRestore(Context context, Handler handler) {
        this.context = context;
        this.contentResolver = this.context.getContentResolver();
    }

    @Override
    public abstract void doTask();

}
