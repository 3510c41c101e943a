/*
 * Shared base for the calendar tasks. It holds the Context, its ContentResolver, the caller's
 * Handler and one pre-built result Message that subclasses send once they succeed or fail.
 */
package com.nearme.priravel.br.calendar.task;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.nearme.priravel.br.common.BackupAndRestore;

public abstract class CalendarBackupAndRestore implements BackupAndRestore {
	
	protected Context context;
	protected ContentResolver contentResolver;
	protected Handler handler;
	protected Message message;
	
	protected static final String CALENDAR_TMP_NAME = "calendartmp";
	protected static final String CALENDAR_TAR_NAME = "calendar";
	public static final String CALENDAR_PROVIDER_PACKAGE_NAME = "com.android.providers.calendar";
	
	public CalendarBackupAndRestore(Context context,Handler handler) {
		this.context=context;
		this.contentResolver=this.context.getContentResolver();
		this.handler=handler;
		// Obtained once here, so every failure path in a subclass sends this same preset message;
		// a null handler fails at this call.
		this.message=this.handler.obtainMessage();
		this.message.what=2;
		/*status stays 3 unless a task switches it to 2 on success*/
		this.message.obj=3;
	}

	@Override
	public abstract void doTask();

}
