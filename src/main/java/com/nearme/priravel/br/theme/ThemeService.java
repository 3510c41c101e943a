/*
 * Maps the service's recovery and backup entry points to a theme restore task or a theme backup
 * task, each built fresh with the callback handler and run through doTask.
 */
package com.nearme.priravel.br.theme;

import android.os.Handler;

import com.nearme.priravel.br.common.BackupAndRestore;
import com.nearme.priravel.br.theme.task.ThemeBackupTask;
import com.nearme.priravel.br.theme.task.ThemeRestoreTask;
import com.priravel.service.sdk.PriravelService;

public class ThemeService extends PriravelService {

    @Override
    public void doRecovery(Handler callBackHandler) {
        BackupAndRestore themeRestore = new ThemeRestoreTask(this,callBackHandler);
        themeRestore.doTask();
    }

    @Override
    public void dobackup(Handler callBackHandler) {
        BackupAndRestore themeBackup = new ThemeBackupTask(this,callBackHandler);
        themeBackup.doTask();
    }


}
