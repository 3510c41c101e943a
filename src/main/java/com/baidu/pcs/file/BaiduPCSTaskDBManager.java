/*
 * Persists file-transfer tasks and their per-file sub-entries as rows in two tables, "taskinfo"
 * and "subfiletaskinfo", through the singleton database handler, and rebuilds a task object from a
 * queried row. The create methods insert new rows with zeroed size and offset and write the
 * generated row ids back into the passed objects, so later update and delete calls can address
 * rows by "_id". Sub-file rows point to their parent through "task_id", which both delete methods
 * also use to remove them. Every method is static and holds no state of its own.
 */
package com.baidu.pcs.file;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.baidu.pcs.BaiduPCSCommon;
import com.baidu.pcs.BaiduPCSFileHelper;
import com.baidu.pcs.BaiduPCSFileTransferTask;
import com.baidu.pcs.BaiduPCSLog;
import com.baidu.pcs.common.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class BaiduPCSTaskDBManager {

	private static final String TAG = "TaskDBManager";

	/**
	 * Positions of the columns in cursors passed to loadTaskByCursor; the query feeding it must
	 * select its columns in exactly this order, or fields get the wrong values.
	 */
	private static final int TASKID_COLUMN_INDEX = 0;
	private static final int TYPE_COLUMN_INDEX = 1;
	private static final int STATE_COLUMN_INDEX = 2;
	private static final int LOCAL_URL_COLUMN_INDEX = 3;
	private static final int REMOTE_URL_COLUMN_INDEX = 4;
	private static final int DATE_COLUMN_INDEX = 5;
	private static final int SIZE_COLUMN_INDEX = 6;
	private static final int OFFSET_COLUMN_INDEX = 7;
	private static final int EXTRA_INFO_NUM_COLUMN_INDEX = 8;
	private static final int DATA1_COLUMN_INDEX = 9;
	private static final int DATA2_COLUMN_INDEX = 10;
	private static final int DATA3_COLUMN_INDEX = 11;
	private static final int DATA4_COLUMN_INDEX = 12;
	private static final int FILTER_COLUMN_INDEX = 13;

	/**
	 * Fills an existing task from the cursor's current row and does nothing if the task or cursor
	 * is null or the cursor is closed; the whole copy runs while holding the task's monitor, so
	 * other code synchronizing on the task never sees it half-loaded.
	 */
	public static void loadTaskByCursor(BaiduPCSFileTransferTask task,
			Cursor cursor) {
		if (task == null || cursor == null || cursor.isClosed()) {
			Log.w(TAG, "task or cursor is not available. task=" + task
					+ ",cursor=" + cursor);
			return;
		}

		synchronized (task) {
			task.setmTaskId(cursor.getLong(TASKID_COLUMN_INDEX));
			task.setmType(cursor.getInt(TYPE_COLUMN_INDEX));
			// The stored state is not always restored as is: values in the first set become 105,
			// values in the second set and -1 become 106, and any other value is kept, so a stored
			// 109 loads as 106 while a stored 108 loads as 108.
			int state = cursor.getInt(STATE_COLUMN_INDEX);
			// map the stored state to the state a reloaded task starts in
			if (101 == state
					|| 104 == state
					|| 107 == state
					|| 100 == state
					|| 112 == state) {
				state = 105;
			} else if (103 == state
					|| 106 == state
					|| 109 == state) {
				state = 106;
			} else if (104 == state
					|| state == -1) {
				state = 106;
			}

			task.setCurrentState(state);
			task.setmRemotePath(cursor.getString(REMOTE_URL_COLUMN_INDEX));
			task.setmSize(cursor.getLong(SIZE_COLUMN_INDEX));
			task.setmOffset(cursor.getLong(OFFSET_COLUMN_INDEX));
			task.setmDate(cursor.getString(DATE_COLUMN_INDEX));
			String localPath = cursor.getString(LOCAL_URL_COLUMN_INDEX);
			task.setmLocalPath(localPath);
			// The file name is derived from the local path only when one is stored.
			if (localPath != null)
				task.setFileName(BaiduPCSFileHelper.getFileName(localPath));
			task.setExtraInfoNum(cursor.getInt(EXTRA_INFO_NUM_COLUMN_INDEX));
			task.setData1(cursor.getString(DATA1_COLUMN_INDEX));
			task.setData2(cursor.getString(DATA2_COLUMN_INDEX));
			task.setData3(cursor.getString(DATA3_COLUMN_INDEX));
			task.setData4(cursor.getString(DATA4_COLUMN_INDEX));

			// The filter column holds a list in List.toString form, as written by the single-task
			// createTask, so "[/a, /b]" loses its brackets, splits on commas and is trimmed to
			// "/a" and "/b"; blank pieces are skipped.
			String filter = cursor.getString(FILTER_COLUMN_INDEX);
			if (!StringUtil.isNullOrEmpty(filter)) {
				if (filter.startsWith("["))
					filter = filter.substring(1, filter.length());
				if (filter.endsWith("]"))
					filter = filter.substring(0, filter.length() - 1);

				String[] list = filter.split(",");
				for (String path : list) {
					if (!path.trim().isEmpty())
						task.getFilterPath().add(path.trim());
				}
			}
			// The same-name-file setting is read from the data3 column, the column the list and
			// sub-file create methods fill from getUploadSameNameFile.
			task.mUploadSameNameFile = cursor
					.getString(DATA3_COLUMN_INDEX);
		}
	}

	/**
	 * Inserts one task row in state 100 with size and offset 0, stamps it with the current time,
	 * and stores the returned row id and that time, as a string, back on the task.
	 */
	public static long createTask(Context context,
			BaiduPCSFileTransferTask task) {
		long time = System.currentTimeMillis();
		ContentValues cv = new ContentValues();
		cv.put("account_id", BaiduPCSCommon.getInstance()
				.getAccountID());
		cv.put("type", task.getmType());
		cv.put("state", 100);
		cv.put("local_url", task.getmLocalPath());
		cv.put("remote_url", task.getmRemotePath());
		cv.put("size", 0);
		cv.put("date", time);
		cv.put("offset_size", 0);
		cv.put("extra_info_num", task.getExtraInfoNum());
		cv.put("data1", task.getData1());
		cv.put("data2", task.getData2());
		cv.put("data3", task.getData3());
		cv.put("data4", task.getData4());
		// The filter list is saved through its toString, the bracketed form loadTaskByCursor
		// parses back.
		cv.put("filterpath", task.getFilterPath().toString());
		long taskId = BaiduPCSTaskDBHandler.getInstance(context).insert(
				"taskinfo", null, cv);
		task.setmTaskId(taskId);
		task.setmDate("" + time);

		return taskId;
	}

	/**
	 * Inserts rows for many tasks in one handler call; unlike the single-task version it writes
	 * data3 from getUploadSameNameFile and stores no filter paths, and all rows share one
	 * timestamp.
	 */
	public static void createTaskList(Context context,
			List<BaiduPCSFileTransferTask> taskList) {
		if (taskList == null || taskList.isEmpty())
			return;

		List<ContentValues> cvList = new ArrayList<ContentValues>();
		ContentValues cv;
		long time = System.currentTimeMillis();
		for (BaiduPCSFileTransferTask task : taskList) {
			if (task == null)
				continue;

			cv = new ContentValues();
			cv.put("account_id", BaiduPCSCommon.getInstance()
					.getAccountID());
			cv.put("type", task.getmType());
			cv.put("state",
					100);
			cv.put("local_url", task.getmLocalPath());
			cv.put("remote_url", task.getmRemotePath());
			cv.put("size", 0);
			cv.put("date", time);
			cv.put("offset_size", 0);
			cv.put("extra_info_num", task.getExtraInfoNum());
			cv.put("data1", task.getData1());
			cv.put("data2", task.getData2());
			cv.put("data3", task.getUploadSameNameFile());
			cv.put("data4", task.getData4());
			cvList.add(cv);
		}

		long[] taskId = BaiduPCSTaskDBHandler.getInstance(context).insert(
				"taskinfo", null, cvList);
		// Ids come back in insert order, one per non-null task, so i walks the task list while j
		// advances only on non-null tasks; with tasks [A, null, B] and ids [7, 8], A gets 7 and B
		// gets 8, and the loop stops once either side runs out.
		int size = taskId.length;
		for (int i = 0, j = 0; j < size && i < taskList.size(); i++) {
			BaiduPCSFileTransferTask task = taskList.get(i);
			if (task == null)
				continue;
			task.setmTaskId(taskId[j++]);
			task.setmDate("" + time);
		}
		cvList.clear();
	}

	/**
	 * Inserts one "subfiletaskinfo" row per non-null entry, linked to the parent by the task's
	 * current id, so the parent must already have its id from an earlier createTask; any exception
	 * is logged and swallowed, leaving later ids unset.
	 */
	public static void createTask(Context context,
			BaiduPCSFileTransferTask task,
			List<BaiduPCSFileTransferTask.SubFileInfo> subFileInfoList) {
		try {
			if (task == null || subFileInfoList == null) {
				return;
			}
			long time = System.currentTimeMillis();
			String accountId = BaiduPCSCommon.getInstance().getAccountID();

			long taskId = task.getmTaskId();
			int type = task.getmType();
			ContentValues cv;
			List<ContentValues> cvList = new ArrayList<ContentValues>();
			for (BaiduPCSFileTransferTask.SubFileInfo subFileInfo : subFileInfoList) {
				if (subFileInfo == null) {
					continue;
				}

				cv = new ContentValues();
				cv.put("account_id", accountId);
				cv.put("task_id", taskId);
				cv.put("type", type);
				cv.put("state",
						100);
				cv.put("local_url", subFileInfo.path);
				// Both URL columns get the same sub-file path.
				cv.put("remote_url", subFileInfo.path);
				cv.put("is_dir",
						(subFileInfo.isDir ? 1 : 0));
				cv.put("size", subFileInfo.size);
				cv.put("date", time);
				cv.put("offset_size", subFileInfo.offset);
				cv.put("extra_info_num", task.getExtraInfoNum());
				cv.put("data1", task.getData1());
				cv.put("data2", task.getData2());
				// For types 2 and 0 the data3 column takes the same-name-file setting; other types
				// keep the task's own data3.
				if (2 == type
						|| 0 == type) {
					cv.put("data3",
							task.getUploadSameNameFile());
				} else {
					cv.put("data3", task.getData3());
				}
				cv.put("data4", task.getData4());
				cvList.add(cv);
			}
			long[] taskIdArry = BaiduPCSTaskDBHandler.getInstance(context)
					.insert("subfiletaskinfo", null, cvList);
			// Same pairing as in createTaskList: each generated id goes to the matching non-null
			// entry's id field.
			for (int i = 0, j = 0; j < taskIdArry.length && i < subFileInfoList.size(); i++) {
				BaiduPCSFileTransferTask.SubFileInfo info = subFileInfoList.get(i);
				if (info == null) {
					continue;
				}
				info.id = taskIdArry[j++];
			}
		} catch (Exception e) {
			BaiduPCSLog.e(TAG, e.getMessage());
		}
	}

	/**
	 * Removes the task row and all sub-file rows whose task_id matches; the handler's results are
	 * ignored and the method returns -1 in every case.
	 */
	public static int deleteTask(Context context, long taskID) {
		BaiduPCSTaskDBHandler.getInstance(context).delete(
				"taskinfo",
				"_id=?",
				new String[] { String.valueOf(taskID) });
		BaiduPCSTaskDBHandler.getInstance(context).delete(
				"subfiletaskinfo",
				"task_id=?",
				new String[] { String.valueOf(taskID) });
		return -1;
	}

	public static int updateTaskOffset(Context context, long taskID, long offset) {
		ContentValues cv = new ContentValues();
		cv.put("offset_size", offset);
		return BaiduPCSTaskDBHandler.getInstance(context).update(
				"taskinfo", cv, "_id=?",
				new String[] { String.valueOf(taskID) });
	}

	/**
	 * Hands both the parent offset change and the sub-file offset change to the handler in a
	 * single call and returns what it reports.
	 */
	public static long updateTaskOffset(Context context, long taskID,
			long offset, long subFileTaskId, long subFileTaskOffset) {
		ContentValues cv = new ContentValues();
		cv.put("offset_size", offset);
		ContentValues subFileTaskCv = new ContentValues();
		subFileTaskCv.put("offset_size", subFileTaskOffset);
		return BaiduPCSTaskDBHandler.getInstance(context).update(
				"taskinfo",
				cv,
				"_id=?",
				new String[] { String.valueOf(taskID) },
				"subfiletaskinfo",
				subFileTaskCv,
				"_id=?",
				new String[] { String.valueOf(subFileTaskId) });
	}

	public static int updateTaskState(Context context, long taskID, int state,
			int extraInfoNum) {
		ContentValues cv = new ContentValues();
		cv.put("state", state);
		cv.put("extra_info_num", extraInfoNum);
		int num = BaiduPCSTaskDBHandler
				.getInstance(context)
				.update("taskinfo", cv,
						"_id=?",
						new String[] { String.valueOf(taskID) });
		return num;
	}

	/**
	 * Sets the state on a row of the table the caller names, so it serves both the task table and
	 * the sub-file table.
	 */
	public static int updateTaskState(Context context, String table,
			long taskID, int state) {
		ContentValues cv = new ContentValues();
		cv.put("state", state);
		int num = BaiduPCSTaskDBHandler.getInstance(context).update(table, cv,
				"_id=?",
				new String[] { String.valueOf(taskID) });
		return num;
	}

	public static int updateTaskSize(Context context, long taskID, long size) {
		ContentValues cv = new ContentValues();
		cv.put("size", size);
		return BaiduPCSTaskDBHandler.getInstance(context).update(
				"taskinfo", cv, "_id=?",
				new String[] { String.valueOf(taskID) });
	}

	public static int updateTaskSize(Context context, String table,
			long taskID, long size) {
		ContentValues cv = new ContentValues();
		cv.put("size", size);
		return BaiduPCSTaskDBHandler.getInstance(context).update(table, cv,
				"_id=?",
				new String[] { String.valueOf(taskID) });
	}

	/**
	 * The column to set is chosen by the caller through field, and the value is always written as
	 * a string.
	 */
	public static int updateTask(Context context, long taskID, String data,
			String field) {
		ContentValues cv = new ContentValues();
		cv.put(field, data);
		return BaiduPCSTaskDBHandler.getInstance(context).update(
				"taskinfo", cv, "_id=?",
				new String[] { String.valueOf(taskID) });
	}

	public static int updateTask(Context context, String data, String field,
			String whereClause, String[] whereArgs) {
		ContentValues cv = new ContentValues();
		cv.put(field, data);
		return BaiduPCSTaskDBHandler.getInstance(context).update(
				"taskinfo", cv, whereClause, whereArgs);
	}

	/**
	 * Data2 holds the MD5 list here, saved together with the new offset.
	 */
	public static int updateTaskOffsetAndMd5(Context context, long taskID,
			long offset, String newFileMd5List) {
		ContentValues cv = new ContentValues();
		cv.put("offset_size", offset);
		cv.put("data2", newFileMd5List);
		return BaiduPCSTaskDBHandler.getInstance(context).update(
				"taskinfo", cv, "_id =? ",
				new String[] { String.valueOf(taskID) });
	}

	public static long updateTaskOffsetAndMD5(Context context, long taskID,
			long offset, String md5, long subFileTaskId, long subFileOffset) {
		ContentValues cv = new ContentValues();
		cv.put("offset_size", offset);
		cv.put("data2", md5);
		ContentValues subFileCv = new ContentValues();
		subFileCv.put("offset_size", subFileOffset);
		return BaiduPCSTaskDBHandler.getInstance(context).update(
				"taskinfo",
				cv,
				"_id =? ",
				new String[] { String.valueOf(taskID) },
				"subfiletaskinfo",
				subFileCv,
				"_id =? ",
				new String[] { String.valueOf(subFileTaskId) });
	}

	/**
	 * Sets the chosen column and empties data2 in the same update, so a changed value never keeps
	 * a stale MD5 list.
	 */
	public static int updateTaskAndResetMD5(Context context, long taskID,
			String data, String field) {
		ContentValues cv = new ContentValues();
		cv.put(field, data);
		cv.put("data2", "");
		return BaiduPCSTaskDBHandler.getInstance(context).update(
				"taskinfo", cv, "_id=?",
				new String[] { String.valueOf(taskID) });
	}

	/**
	 * The same where clause and arguments are applied to both tables, so every column it names
	 * must exist in each of them; the result is always -1.
	 */
	public static int deleteTask(Context context, String whereClause,
			String[] whereArgs) {
		BaiduPCSTaskDBHandler.getInstance(context).delete(
				"taskinfo", whereClause, whereArgs);
		BaiduPCSTaskDBHandler.getInstance(context).delete(
				"subfiletaskinfo", whereClause, whereArgs);
		return -1;
	}
}
