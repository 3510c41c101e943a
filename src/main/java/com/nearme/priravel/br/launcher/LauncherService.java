/*
 * Service entry points for launcher backup and restore. Each call builds a fresh task, with this
 * service as context and the given handler, then runs it by calling doTask directly.
 */
package com.nearme.priravel.br.launcher;

import android.os.Handler;

import com.nearme.priravel.br.common.BackupAndRestore;
import com.nearme.priravel.br.launcher.task.LauncherBackupTask;
import com.nearme.priravel.br.launcher.task.LauncherRestoreTask;
import com.priravel.service.sdk.PriravelService;

public class LauncherService extends PriravelService {

    @Override
    public void doRecovery(Handler handler) {
        BackupAndRestore backupAndRestore = new LauncherRestoreTask(this, handler);
        backupAndRestore.doTask();
    }

    @Override
    public void dobackup(Handler handler) {
        BackupAndRestore backupLauncher = new LauncherBackupTask(this, handler);
        backupLauncher.doTask();
    }
}
