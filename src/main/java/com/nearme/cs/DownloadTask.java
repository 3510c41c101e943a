/*
 * Download flavour of Task: it either wraps an existing library download object or records local
 * and remote paths plus a listener for a new download.
 */
package com.nearme.cs;

import com.baidu.pcs.BaiduPCSFileDownload;
import com.baidu.pcs.BaiduPCSFileDownloadTask;

public final class DownloadTask extends Task {
	
	DownloadTask(BaiduPCSFileDownloadTask task) {
		super(task);
	}
	
	DownloadTask(BaiduPCSFileDownload delegate) {
		super(delegate);
	}
	
	/**
	 * The path is treated as a single file, since the two-path super constructor sets mIsDir to
	 * false.
	 */
	public DownloadTask(String localPath, String remotePath, TaskListener listener) {
		super(localPath, remotePath);
		setTaskListener(listener);
	}

	/**
	 * 全量下载远程路径，可以是文件也可以是目录
	 * @param localPath  可以是目录或者文件
	 * @param remotePath 可以是目录或者文件
	 * @param listener
	 */
	public DownloadTask(String localPath, String remotePath, boolean isDir, TaskListener listener) {
		super(localPath, remotePath, isDir);
		setTaskListener(listener);
	}
}
