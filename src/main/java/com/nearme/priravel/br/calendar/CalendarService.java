/*
 * Each entry point builds a fresh calendar backup or restore task with this service as Context and
 * the caller's Handler, then runs it. The result comes back later as a message on that Handler.
 */
package com.nearme.priravel.br.calendar;

import android.os.Handler;

import com.nearme.priravel.br.calendar.task.CalendarBackupTask;
import com.nearme.priravel.br.calendar.task.CalendarRestoreTask;
import com.nearme.priravel.br.common.BackupAndRestore;
import com.priravel.service.sdk.PriravelService;

public class CalendarService extends PriravelService {

	@Override
	public void dobackup(Handler handler) {
		BackupAndRestore backup = new CalendarBackupTask(this, handler);
		backup.doTask();

	}

	@Override
	public void doRecovery(Handler handler) {
		BackupAndRestore backup = new CalendarRestoreTask(this, handler);
		backup.doTask();

	}

}
