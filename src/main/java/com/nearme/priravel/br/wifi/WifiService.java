/*
 * Routes the two service entry points to Wi-Fi tasks: a backup request builds a WifiBackupTask and
 * a recovery request builds a WifiRestoreTask, and each task is run at once with the caller's
 * handler.
 */
package com.nearme.priravel.br.wifi;

import android.os.Handler;

import com.nearme.priravel.br.common.BackupAndRestore;
import com.nearme.priravel.br.wifi.task.WifiBackupTask;
import com.nearme.priravel.br.wifi.task.WifiRestoreTask;
import com.priravel.service.sdk.PriravelService;

/**
 * 
 * @description:Wifi数据备份代理类
 */
public class WifiService extends PriravelService {

	@Override
	public void dobackup(Handler handler) {
		// Each call builds a fresh task, so no fields carry over between runs.
		BackupAndRestore backupAndRestore = new WifiBackupTask(this, handler);
		backupAndRestore.doTask();
	}

	@Override 
	public void doRecovery(Handler handler) {
		BackupAndRestore backupAndRestore = new WifiRestoreTask(this, handler);
		backupAndRestore.doTask();
	}
	

}
