/*
 * Base for transfer tasks, which come in two forms: one wraps a library transfer delegate, the
 * other only holds request data (paths, directory flag, exclude filters). Public getters forward
 * to the delegate when it exists and otherwise return the sentinels -1, UNKOWN, EMPTY or null.
 * Code in this package reads the request data through the getInner methods. setTaskListener always
 * stores the listener, but it only hooks the delegate when one is present.
 */
package com.nearme.cs;

import com.baidu.pcs.BaiduPCSFileTransferTask;
import com.baidu.pcs.file.BaiduPCSFileTaskListener;

import java.util.List;

public abstract class Task {
	
	/**
	 * EMPTY and UNKOWN are the fallback results the getters return when there is no delegate.
	 */
	public static final String EMPTY = "";
	public static final int UNKOWN = -1;
	
	public static final int TYPE_TASK_UPLOAD = 0;
	public static final int TYPE_TASK_DOWNLOAD = 1;
	
	public static final int STATE_TASK_PENDING = 100;
	public static final int STATE_TASK_REQUEST = 101;
	public static final int STATE_TASK_REQUEST_FAILED = 103;
	public static final int STATE_TASK_TRANSACTION = 104;
	public static final int STATE_TASK_TRANSACTION_PAUSE = 105;
	public static final int STATE_TASK_TRANSACTION_FAILED = 106;
	public static final int STATE_TASK_CREATE = 107;
	public static final int STATE_TASK_CREATE_FAILED = 109;
	public static final int STATE_TASK_DONE = 110;
	public static final int STATE_TASK_CANCELLED = 112;
	
	public static final int EXTRAINFONUM_NO = 0;
	public static final int EXTRAINFONUM_FILE_NOT_EXIST = 1;
	public static final int EXTRAINFONUM_NO_REMOTE_SPACE = 2;
	public static final int EXTRAINFONUM_NO_SDCARD_SPACE = 3;
	
	private TaskListener mTaskListener;
	/**
	 * This is set only by the wrapping constructor, so tasks built from paths keep it null and
	 * report the fallbacks.
	 */
	private BaiduPCSFileTransferTask mDelegateTask;
	protected String mLocalPath = EMPTY;
	protected String mRemotePath = EMPTY;
	protected boolean mIsDir;
	private List<String> mExcludeFilters;
	
	Task(BaiduPCSFileTransferTask task) {
		mDelegateTask = task;
	}
	
	Task(String localpath, String remotepath) {
		mLocalPath = localpath;
		mRemotePath = remotepath;
		mIsDir = false;
	}
	
	Task(String localpath, String remotepath, boolean isDir, List<String> excludeFilters) {
		mLocalPath = localpath;
		mRemotePath = remotepath;
		mIsDir = isDir;
		// The list is stored as given, not copied, and may be null, which is what the
		// three-argument constructor passes.
		mExcludeFilters = excludeFilters;
	}
	
	Task(String localpath, String remotepath, boolean isDir) {
		this(localpath, remotepath, isDir, null);
	}
	
	public final String getFileName() {
		String fileName = null;
		// A path-built task returns null here, not EMPTY, unlike getLocalPath and getRemotePath.
		if (mDelegateTask != null) {
			fileName = mDelegateTask.getFileName();
		}
		return fileName;
	}
	
	public final long getTaskId() {
		long id = -1;
		if (mDelegateTask != null) {
			id = mDelegateTask.getmTaskId();
		}
		return id;
	}
	
	public final long getSize() {
		long size = -1;
		if (mDelegateTask != null) {
			size = mDelegateTask.getmSize();
		}
		return size;
	}
	
	public final long getOffset() {
		long offset = -1;
		if (mDelegateTask != null) {
			offset = mDelegateTask.getmOffset();
		}
		return offset;
	}
	
	public final int getCurrentState() {
		int state = UNKOWN;
		if (mDelegateTask != null) {
			state = mDelegateTask.getCurrentState();
		}
		return state;
	}
	
	public final int getType() {
		int type = UNKOWN;
		if (mDelegateTask != null) {
			type = mDelegateTask.getmType();
		}
		return type;
	}
	
	public final TaskListener getTaskListener() {
		return mTaskListener;
	}
	
	/**
	 * Without a delegate this only records the listener, so path-built tasks never get a library
	 * callback from this method.
	 */
	public final void setTaskListener(TaskListener listener) {
		mTaskListener = listener;
		if (mDelegateTask != null) {
			
		    mDelegateTask.getFileTaskListener();
            
            // The helper receives this wrapper, so the callback it builds can refer back to this
            // Task when the delegate reports events.
            BaiduPCSFileTaskListener listenerCallback = CloudServiceHelper.buildTaskListener(this);
            
			mDelegateTask.setFileTaskListener(listenerCallback);
		}
	}
	
	/**
	 * This reports the delegate's path, so it returns EMPTY for a path-built task even when
	 * mLocalPath was set; getInnerLocalPath returns the requested value.
	 */
	public final String getLocalPath() {
		String localPath = EMPTY;
		if (mDelegateTask != null) {
			localPath = mDelegateTask.getmLocalPath();
		}
		return localPath;
	}
	
	public final String getRemotePath() {
		String remotePath = EMPTY;
		if (mDelegateTask != null) {
			remotePath = mDelegateTask.getmRemotePath();
		}
		return remotePath;
	}
	
	final String getInnerLocalPath() {
		return mLocalPath;
	}
	
	final String getInnerRemotePath() {
		return mRemotePath;
	}
	
	final List<String> getInnerExcludeFilters() {
		return mExcludeFilters;
	}
}
