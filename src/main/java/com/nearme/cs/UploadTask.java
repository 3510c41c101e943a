/*
 * Upload flavour of Task: it wraps library upload objects or records local and remote paths, a
 * directory flag, optional exclude filters and a listener, and it carries a same-name policy.
 */
package com.nearme.cs;

import com.baidu.pcs.BaiduPCSFileUpload;
import com.baidu.pcs.BaiduPCSFileUploadTask;

import java.util.List;

public final class UploadTask extends Task {
	
	/**
	 * This stays null until setSameNameFile is called; no constructor sets it.
	 */
	SameNameAction mSameNameAction;
	public static enum SameNameAction {
		OVERWRITE, RENAME, OTHER;
	}
	
	UploadTask(BaiduPCSFileUploadTask task) {
		super(task);
	}
	
    UploadTask(BaiduPCSFileUpload task) {
        super(task);
    }
    
	/**
	 * 上传本地文件
	 * @param localPath
	 * @param remotePath
	 * @param listener
	 */
	public UploadTask(String localPath, String remotePath, TaskListener listener) {
		// This stores a plain-file request, with mIsDir false and no exclude filters.
		super(localPath, remotePath);
		setTaskListener(listener);
	}
	
	/**
	 * 全量上传本地文件或者目录
	 * @param localPath
	 * @param remotePath
	 * @param listener
	 */
	public UploadTask(String localPath, String remotePath, 
			boolean isDir, TaskListener listener) {
		// This delegates with a null filter list, so nothing is excluded.
		this(localPath, remotePath, isDir, null, listener);
	}
	
	/**
	 * 全量上传本地目录
	 * @param localPath
	 * @param remotePath
	 * @param isDir
	 * @param listener
	 */
	public UploadTask(String localPath, String remotePath, boolean isDir, List<String> excludeFilters,
			TaskListener listener) {
		super(localPath, remotePath, isDir, excludeFilters);
		setTaskListener(listener);
	}
	
	public void setSameNameFile(SameNameAction sameNameAction) {
		mSameNameAction = sameNameAction;
	}
}
