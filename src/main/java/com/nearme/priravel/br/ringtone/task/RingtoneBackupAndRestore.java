/*
 * Shared base for the ringtone backup and restore tasks. It keeps the Context and its
 * ContentResolver, which subclasses pass to every status report. It also holds the config file
 * name that both tasks use inside the ringtone temp directory.
 */
package com.nearme.priravel.br.ringtone.task;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Handler;

import com.nearme.priravel.br.common.BackupAndRestore;

/** 
* @ClassName: RingtoneBackupAndRestore 
* @Description: 铃声备份和恢复基类
*/
public abstract class RingtoneBackupAndRestore implements BackupAndRestore{

	protected Context context;
	
	protected ContentResolver contentResolver;
	
	/**
	 * 铃声临时文件夹名
	 */
	protected static final String RINGTONE_TMP_NAME = "ringtonetmp";
	
	/**
	 * 铃声配置文件名
	 */
	protected static final String RINGTONE_CONFIG_FILE_NAME = "ringtoneConfig.cf";
	
	public RingtoneBackupAndRestore(Context context,Handler mHandler) {
		this.context = context;
		contentResolver = this.context.getContentResolver();
	}
	
	@Override
	public abstract void doTask();
	
}
