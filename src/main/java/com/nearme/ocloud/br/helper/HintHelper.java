/*
 * Picks the localized hint text for backup and restore items, keyed by mode: 0 for backup, 1 for
 * restore. It supplies the initial hints, the hint shown while work is in progress, the hint after
 * completion with its timestamp, and a nothing-to-do message.
 */
package com.nearme.ocloud.br.helper;

import android.content.Context;

import com.nearme.priravel.R;
import com.nearme.priravel.br.helper.OneKeyProvider;
import com.nearme.ocloud.br.manager.WorkQueue;
import com.nearme.ocloud.util.Util;

import java.util.List;

public class HintHelper {

	/**
	 * 获取备份和恢复的默认提示语
	 * 
	 * @param context
	 * @param type
	 * @return
	 */
	public static String[] getInitialHint(Context context, int type) {
		String[] hints = null;
		// Any mode other than 0 or 1 returns null.
		switch (type) {
		case 0:
			hints = context.getResources().getStringArray(R.array.backup_hint);
			break;

		case 1:
			hints = context.getResources().getStringArray(R.array.recover_hint);
		}

		return hints;
	}

	/**
	 * 获取备份和恢复的默认提示语
	 * 
	 * @param context
	 * @param type
	 * @return
	 */
	public static List<List<Integer>> getInitialHintIds(Context context,
			int type) {
		List<List<Integer>> hints = null;
		switch (type) {
		case 0:
			hints = OneKeyProvider.getBackupHintIds();
			break;

		case 1:
			hints = OneKeyProvider.getRecoverHintIds();
		}

		return hints;
	}

	/**
	 * 获取正在备份或恢复的默认提示语
	 * 
	 * @param context
	 * @return
	 */
	public static String getWorkingHint(Context context) {
		// The mode comes from the work queue's current job, not from a parameter.
		int type = WorkQueue.getInstance().currentWorkType();
		int id = 0;
		switch (type) {
		case 0:
			id = R.string.backuping;
			break;

		case 1:
			id = R.string.recovering;
			break;
		}

		return context.getResources().getString(id);

	}

	/**
	 * 获取完成备份或恢复后的提示语
	 * 
	 * @param context
	 * @param type
	 * @param time
	 * @return
	 */
	public static String getCompleteHint(Context context, int type, long time) {
		String hint = null;
		int id = 0;
		switch (type) {
		case 0:
			id = R.string.backuped;
			break;

		case 1:
			id = R.string.recovered;
			break;
		}

		// A time of 0 means never done and gives null, which callers take as keeping the current
		// hint; otherwise the result is the label followed by the time in yyyy-MM-dd HH:mm:ss
		// form.
		if (0 != time) {
			hint = context.getResources().getString(id)
					+ Util.formatTime(time , "yyyy-MM-dd HH:mm:ss");
		}

		return hint;

	}

	public static String getNoNeedHint(Context context, int type,
			String backupName) {
		String hint = "";
		switch (type) {
		case 0:
			hint = context.getResources().getString(R.string.no_need_backup);
			break;

		case 1:
			hint = context.getResources().getString(R.string.no_need_recover);
			break;
		}

		// Replaces every "_" in the template with backupName; for an unknown mode the empty hint
		// stays empty.
		hint = hint.replace("_", backupName);

		return hint;
	}

}
