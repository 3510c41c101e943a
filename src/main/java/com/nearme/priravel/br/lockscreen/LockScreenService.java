/*
 * Handles the service's recovery and backup callbacks by building a lock screen restore or backup
 * task, with this service as its context, and running it through doTask.
 */
package com.nearme.priravel.br.lockscreen;

import android.os.Handler;

import com.nearme.priravel.br.common.BackupAndRestore;
import com.nearme.priravel.br.lockscreen.task.LockScreenBackupTask;
import com.nearme.priravel.br.lockscreen.task.LockScreenRestoreTask;
import com.priravel.service.sdk.PriravelService;

public class LockScreenService extends PriravelService {

    @Override
    public void doRecovery(Handler handler) {
        // The handler is passed along to the task, and the restore outcome is left entirely to
        // that task.
        BackupAndRestore backupAndRestore = new LockScreenRestoreTask(this, handler);
        backupAndRestore.doTask();
    }

    @Override
    public void dobackup(Handler handler) {
        BackupAndRestore lockScreenBackupTask = new LockScreenBackupTask(this, handler);
        lockScreenBackupTask.doTask();
    }

}
