/*
 * Service entry points that build a ringtone restore or backup task from this service and the
 * caller's handler and start it right away with doTask.
 */
package com.nearme.ocloud.br.ringtone;

import android.os.Handler;

import com.nearme.priravel.br.common.BackupAndRestore;
import com.nearme.priravel.br.ringtone.task.RingtoneBackupTask;
import com.nearme.priravel.br.ringtone.task.RingtoneRestoreTask;
import com.priravel.service.sdk.PriravelService;

public class RingtoneService extends PriravelService {

    @Override
    public void doRecovery(Handler handler) {

        BackupAndRestore dataRestoreTask = new RingtoneRestoreTask(
                RingtoneService.this,
                handler);
        dataRestoreTask.doTask();
    }

    @Override
    public void dobackup(Handler handler) {
        BackupAndRestore backupTask = new RingtoneBackupTask(
                RingtoneService.this,
                handler);
        backupTask.doTask();
    }

}
