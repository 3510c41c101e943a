package com.baidu.pcs.file;

import com.baidu.pcs.BaiduPCSFileTransferTask;

/** Receives the progress and the status changes of a file transfer task. */
public interface BaiduPCSFileTaskListener {

	void onProgress(BaiduPCSFileTransferTask task, long offset, long size);

	void onStatus(BaiduPCSFileTransferTask task, int status, String message);

	/** Least time in milliseconds between two progress reports. */
	long progressInterval();
}
