/*
 * Downloads a remote file or a whole remote directory tree from the PCS REST service into a local
 * path, and can resume after a restart. The constructors pick a mode (plain, stream, or a codec
 * type) and save it in mData1/mData2/mData3; the cursor constructor reads those back in
 * initFromDB. run checks the local path and hands off to runTask, which routes every mode into
 * downloadFileFromServer. That method builds or restores a flat list of SubFileInfo entries and
 * walks it in order, adding each directory's children to the list as it goes. Each file is fetched
 * into a temp path with a ranged GET from its recorded offset and then renamed, while byte offsets
 * and the last finished entry id are saved so a later run can skip finished work.
 */
package com.baidu.pcs;

import android.database.Cursor;
import android.text.TextUtils;

import com.baidu.pcs.common.StringUtil;
import com.baidu.pcs.file.BaiduPCSFileTaskListener;
import com.baidu.pcs.file.BaiduPCSTaskDBManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;

/**
 * Each constructor sets mType to 3, and the same value is passed to getSubFileInfoListFromDB when
 * saved entries are reloaded.
 */
public class BaiduPCSFileDownload extends BaiduPCSFileTransferTask {
	private static final String TAG = "BaiduPCSFileDownload";
	/**
	 * Mode codes saved in mData1 and decoded again by initFromDB: "0" batch, "1" stream, "2" codec
	 * type, "3" plain.
	 */
	private static final String UPLOAD_BATCH = "0";
	private static final String UPLOAD_STRING = "1";
	private static final String UPLOAD_TYPE = "2";
	private static final String UPLOAD_NORMAL = "3";
	private boolean mIsStream = false;
	private boolean mBatchDownload = false;
	private String mFileType = "";
	private List<String> mBatchSources = new ArrayList<String>();
	private boolean mNeedUnzip = false;
	private static final String SPLIT_FILE = "/";
	private static final String MS_COMMAND = "stream";
	private static final String MF_COMMAND = "file";
	private List<String> subFileList = new ArrayList<String>();
	private static final String KEY_TYPE = "type";
	private static final String KEY_ZIP_CONTENT = "zipcontent";
	private static final String KEY_ZIP_NAME = "zipname";
	private static final String VALUE_METHOD = "download";
	private static final String VALUE_METHOD_BATCH_DOWNLOAD = "batchdownload";
	private static final String VALUE_METHOD_STREAMING = "streaming";
	private static final String CONTENT_LENGTH = "Content-Length";
	private static final String KEY_RANGE = "RANGE";
	private static final String ACCESS_READ_WRITE = "rw";

	/**
	 * Read buffer of 51200 bytes; after every read of up to this size the task and entry offsets
	 * are saved.
	 */
	private static final int MAX_PIECE_SIZE = 50 * 1024;
	

	// plain download of a file or directory
	public BaiduPCSFileDownload(String localPath, String remotePath, BaiduPCSFileTaskListener listener) {
		super(localPath, remotePath);
		// Only one trailing slash is removed, so "/sdcard/dl/" becomes "/sdcard/dl" and "a//"
		// becomes "a/".
		if (null != localPath && localPath.endsWith(SPLIT_FILE)) {
			this.mLocalPath = localPath.substring(0, localPath.length() - 1);
		}
		if (null != remotePath && remotePath.endsWith(SPLIT_FILE)) {
			this.mRemotePath = remotePath.substring(0, remotePath.length() - 1);
		}
		this.mFileTaskListener = listener;
		this.mType = 3;
		this.mOrignalOffset = this.mOffset;
		this.mIsStream = false;
		this.mBatchDownload = false;
		this.mFileType = "";
		this.mData1 = UPLOAD_NORMAL;
		this.mData2 = "";
		// mData3 holds the id of the last finished sub-entry; -1 means none, so no entry is
		// skipped on the first run.
		this.mData3 = String.valueOf(-1);
	}

	// download as stream or with a specific codec type
	public BaiduPCSFileDownload(String localPath, String remotePath, boolean isStream, String fileType,
			BaiduPCSFileTaskListener listener) {
		super(localPath, remotePath);
		if (null != localPath && localPath.endsWith(SPLIT_FILE)) {
			this.mLocalPath = localPath.substring(0, localPath.length() - 1);
		}
		if (null != remotePath && remotePath.endsWith(SPLIT_FILE)) {
			this.mRemotePath = remotePath.substring(0, remotePath.length() - 1);
		}
		this.mFileTaskListener = listener;
		this.mType = 3;
		this.mOrignalOffset = this.mOffset;
		this.mIsStream = isStream;
		this.mFileType = fileType;
		this.mBatchDownload = false;
		BaiduPCSLog.i(TAG, "remotepath http = " + remotePath);
		// Stream mode wins over fileType when both are given; with neither, this constructor
		// leaves mData1 and mData2 unset.
		if (isStream) {
			this.mData1 = UPLOAD_STRING;
			this.mData2 = "";
		} else if (!StringUtil.isNullOrEmpty(fileType)) {
			this.mData1 = UPLOAD_TYPE;
			this.mData2 = fileType;
		}
		this.mData3 = String.valueOf(-1);
	}

	/**
	 * Rebuilds a saved task from a database row; the superclass reads the columns and initFromDB
	 * turns the saved mode strings back into flags.
	 */
	public BaiduPCSFileDownload(Cursor cursor) {
		super(cursor);
		this.mType = 3;
		this.mOrignalOffset = this.mOffset;
		initFromDB();
	}

	/**
	 * Every exit path goes through finally, including the early returns inside try, so the lock is
	 * always released and mRunningOrWaitingTasks is always decremented. A task already in state
	 * 110 is not downloaded again.
	 */
	@Override
	public void run() {
		try {
			this.mRunningTaskLock.lock();
			this.mIsCancelledTask = false;
			BaiduPCSLog.i(TAG, "directoryDownloadFile----run start: isStream:" + this.mIsStream + " fileType:"
					+ this.mFileType);
			if (needQuit()) {
				return;
			}
			if (!BaiduPCSFileHelper.loadFileSuccess(this.mLocalPath)) {
				setTaskState(106);
				notifyStatus(39009, "file load failed-failed_file_path:" + this.mLocalPath);
				return;
			}
			if (110 == this.mCurrentState) {
				// task already finished, only notify progress and status
				notifyProgress(this.mSize, this.mSize);
				notifyStatus(0, null);
			} else {
				runTask();
			}
		} catch (Exception e) {
			BaiduPCSLog.e(TAG, "directoryDownloadFile----run exception:" + e.getMessage());
			// A failure that happens during cancellation is not reported, so a cancelled task is
			// not marked as failed.
			if (!needQuit()) {
				setTaskState(106);
				notifyStatus(-1, e.getMessage());
			}
		} finally {
			BaiduPCSLog.i(TAG, " mRunningOrWaitingTasks is " + mRunningOrWaitingTasks);
			mRunningOrWaitingTasks.getAndDecrement();
			this.mIsCancelledTask = false;
			this.mRunningTaskLock.unlock();
		}
		BaiduPCSLog.i(TAG, "directoryDownloadFile----run end");
	}

	/**
	 * Mode priority is stream first, then a non-empty file type, then plain; all three end in
	 * downloadFileFromServer and differ only in command and type.
	 */
	private void runTask() {
		setTaskState(104);
		notifyStatus(0, "task begin running");
		if (this.mIsStream) {
			downloadFileFromStream();
		} else {
			if (!StringUtil.isNullOrEmpty(mFileType)) {
				downloadFileWithSpecificCodecType(this.mFileType);
			} else {
				downloadDirectory();
			}
		}
	}

	// restore task settings loaded from database
	private void initFromDB() {
		// A malformed saved value falls back to -1, which makes the walk visit every entry again.
		if (!TextUtils.isEmpty(this.mData3)) {
			try {
				setFileOffset(Long.parseLong(this.mData3));
			} catch (NumberFormatException e) {
				BaiduPCSLog.e(TAG, e.getMessage());
				setFileOffset(-1);
			}
		}
		if (null != this.mData1) {
			if (UPLOAD_BATCH.equalsIgnoreCase(this.mData1)) {
				this.mBatchDownload = true;
				if (!StringUtil.isNullOrEmpty(this.mData2)) {
					// mData2 holds the sources separated by pipes; "a||b" yields "a" and "b"
					// because empty pieces are skipped.
					String sources[] = this.mData2.split("\\|");
					for (String source : sources) {
						if (null == source) {
							return;
						}
						if (!"".equalsIgnoreCase(source)) {
							this.mBatchSources.add(source);
						}
					}
				}
			} else if (UPLOAD_STRING.equalsIgnoreCase(this.mData1)) {
				this.mBatchDownload = false;
				this.mIsStream = true;
				this.mFileType = "";
			} else if (UPLOAD_TYPE.equalsIgnoreCase(this.mData1)) {
				this.mBatchDownload = false;
				this.mIsStream = false;
				this.mFileType = this.mData2;
			}
		}
	}

	private BaiduPCSActionInfo.PCSSimplefiedResponse downloadDirectory() {
		return downloadFileFromServer(MF_COMMAND, null);
	}

	private BaiduPCSActionInfo.PCSSimplefiedResponse downloadFileFromStream() {
		return downloadFileFromServer(MS_COMMAND, null);
	}

	/**
	 * Codec-type downloads still use the "file" command; downloadFile switches the method to
	 * streaming when a type is given.
	 */
	private BaiduPCSActionInfo.PCSSimplefiedResponse downloadFileWithSpecificCodecType(String fileType) {
		return downloadFileFromServer(MF_COMMAND, fileType);
	}

	private BaiduPCSActionInfo.PCSSimplefiedResponse batchDownloadFiles(List<String> paths,String dstPath) {
		String sourceFileString = "";
		if (null != paths && !paths.isEmpty()) {
			sourceFileString = paths.toString();
		}
		BaiduPCSLog.i(TAG, "batchDownloadFiles start" + sourceFileString);
		BaiduPCSActionInfo.PCSSimplefiedResponse response = null;
		if(null != paths && !paths.isEmpty() && null!= dstPath && dstPath.length()>0) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("access_token", getAccessToken()));
			params.add(new BasicNameValuePair("method",VALUE_METHOD_BATCH_DOWNLOAD));
			String url = "https://pcs.baidu.com/rest/2.0/pcs/file?" + buildParams(params);
			try {
				params= buildBodyParamsWithList(paths, KEY_ZIP_CONTENT);
				// The zip name is the last path segment of dstPath, so "/a/b.zip" gives "b.zip".
				String zipName = dstPath.substring(dstPath.lastIndexOf(SPLIT_FILE) + 1);
				params.add(new BasicNameValuePair(KEY_ZIP_NAME,zipName));
				HttpPost request = new HttpPost(url);
				request.setEntity(new UrlEncodedFormEntity(params, "utf8"));
			} catch (UnsupportedEncodingException e) {
				BaiduPCSLog.e(TAG,e.getMessage());
			}catch(IllegalArgumentException e) {
				BaiduPCSLog.e(TAG, e.getMessage());
			}
		}
		if(null == response) {
			response = new BaiduPCSActionInfo.PCSSimplefiedResponse();
		}
		BaiduPCSLog.i(TAG, "batchDownloadFiles end");
		return response;
	}
	
	/**
	 * Lists a single directory level, sorted by name in ascending order. On a service error it
	 * logs and returns an empty list, so the directory simply adds no children.
	 */
	private List<SubFileInfo> getSubFileList(String path){
		List<SubFileInfo> listFiles = new ArrayList<SubFileInfo>();
		if(!TextUtils.isEmpty(path)) {
			BaiduPCSList list = new BaiduPCSList();
			list.setAccessToken(BaiduPCSCommon.getInstance().getAccessToken());
			BaiduPCSActionInfo.PCSListInfoResponse response = list.list(path, "name", "asc");
			if(0 == response.status.errorCode) {
				if(null != response.list && !response.list.isEmpty()) {
					for(BaiduPCSActionInfo.PCSCommonFileInfo info:response.list) {
						if(null != info) {
							SubFileInfo subFileInfo = new SubFileInfo(0,info.path,info.isDir,info.size,0);
							listFiles.add(subFileInfo);
						}
					}
				}
			}else {
				BaiduPCSLog.i(TAG, "getFileListInfo resultCode/msg"
						+ response.status.errorCode + " "
						+ response.status.message);
			}
		}
		return listFiles;
	}
	
	private BaiduPCSActionInfo.PCSSimplefiedResponse downloadFileFromServer(String command, final String type) {
		BaiduPCSActionInfo.PCSSimplefiedResponse ret = new BaiduPCSActionInfo.PCSSimplefiedResponse();
		computerDirectoryNamePosition(mRemotePath);

		// After a restart the in-memory list is empty, so saved entries are reloaded from the
		// database first.
		if (this.mSubFileInfoList.isEmpty()) {
			mSubFileInfoList =	getSubFileInfoListFromDB(3);
			if (needQuit()) {
				return ret;
			}
		}
		// A new task has no saved entries, so the root is seeded from a metadata query. Its size
		// is stored only if none is known yet.
		if(mSubFileInfoList.isEmpty()) {
			BaiduPCSActionInfo.PCSMetaResponse meta = getFileInfo(mRemotePath);
			if (needQuit()) {
				return ret;
			}
			if(0!= meta.status.errorCode) {
				setTaskState(106);
				notifyStatus(meta.status.errorCode, meta.status.message);
				return ret;
			}else {
				if (this.mSize <= 0) {
					if (meta.commonFileInfo.size > 0) {
						setFileSize(meta.commonFileInfo.size);
					}
					notifyProgress(0, this.mSize);
				}
				SubFileInfo subFileInfo = new SubFileInfo(0,mRemotePath,meta.commonFileInfo.isDir,mSize,mOffset);
				this.mSubFileInfoList.add(subFileInfo);
			}
		}
		
		int index = 0;
		String failedFilePath = "";
		// The list can grow during this loop, because directory entries append their children and
		// the bound is checked on every pass. Entries are therefore processed level by level.
		for (index = 0; index < this.mSubFileInfoList.size() && !needQuit(); index++) {
			SubFileInfo subFileInfo = this.mSubFileInfoList.get(index);
			if (null == subFileInfo) {
				ret.errorCode = 0;
			} else if (subFileInfo.id <= getFileOffset()) {
				ret.errorCode = 0;
			} else {
				failedFilePath = subFileInfo.path;
				if (subFileInfo.isDir) {
					boolean result = makedir(this.mLocalPath+subFileInfo.path.substring(mDirectoryNamePosition));
					if(!result) {
						ret.errorCode = 39003;
						ret.message = "make dir failed";
						break;
					}
					List<SubFileInfo> newSubfileList = getSubFileList(subFileInfo.path);
					if(null != newSubfileList && !newSubfileList.isEmpty()) {
						Iterator<SubFileInfo> iterator = newSubfileList.iterator();
						while(iterator.hasNext()) {
							SubFileInfo newSubFileInfo = iterator.next();
							if(null != newSubFileInfo) {
								boolean isExisted = false;
								// Children that are already listed, matched by path, are dropped.
								// This prevents a restarted run from adding or saving duplicates,
								// and only new children are written to the database.
								for(SubFileInfo oldSubfileInfo:mSubFileInfoList) {
									if(null != oldSubfileInfo.path && oldSubfileInfo.path.equals(newSubFileInfo.path)) {
										isExisted = true;
										iterator.remove();
										break;
									}
								}
								if(!isExisted) {
									mSubFileInfoList.add(newSubFileInfo);
								}
							}
						}
						if(!newSubfileList.isEmpty()) {
							BaiduPCSTaskDBManager.createTask(mContext, this, newSubfileList);
						}
						newSubfileList.clear();
					}
					
					// A directory is marked finished once its children are queued, not when they
					// are downloaded.
					setCurrentFileOffset(subFileInfo.id, "data3");
					ret.errorCode = 0;
				} else {
					// When the root itself is a file, it is written to mLocalPath directly instead
					// of to a path built from the remote name.
					if(subFileInfo.path.equals(mRemotePath)) {
						this.mRootPathIsDir = false;
					}
					// A file already fully fetched, for example size 500 with offset 500, only
					// needs its temp file renamed.
					if(subFileInfo.size>0&&subFileInfo.offset>= subFileInfo.size) {
						setCurrentFileOffset(subFileInfo.id, "data3");
						rename(BaiduPCSFileHelper.createTempPath(mRootPathIsDir ? this.mLocalPath+subFileInfo.path.substring(mDirectoryNamePosition) : this.mLocalPath));
						ret.errorCode = 0;
					}else {
						ret = downloadFile(subFileInfo, command, type);
						if(ret.errorCode == 0) {
							setCurrentFileOffset(subFileInfo.id, "data3");
							rename(BaiduPCSFileHelper.createTempPath(mRootPathIsDir ? this.mLocalPath+subFileInfo.path.substring(mDirectoryNamePosition) : this.mLocalPath));
						}else if(ret.errorCode == 31066
								&&(subFileInfo.offset <= 0)&&mRootPathIsDir) {
							// a missing file inside a directory is skipped
							BaiduPCSLog.w(TAG, "The file "+subFileInfo.path+" not exist");
							ret.errorCode = 0;
							ret.message = null;
						}else {
							break;
						}
					}
				}
			}
		}
		if (!needQuit()) {
			// Success requires the loop to reach the end. With 5 entries and a failure at index 2,
			// the break leaves index at 2 and the task goes to state 106. After a cancel, nothing
			// is reported at all.
			if (((index == this.mSubFileInfoList.size()) && (0 == ret.errorCode))) {
				// all files succeed
				setTaskState(110);
				notifyProgress(this.mSize, this.mSize);
			} else {
				setTaskState(106);
			}
			if (0 != ret.errorCode) {
				ret.message = ret.message + "-failed_file_path:" + failedFilePath;
			}
			notifyStatus(ret.errorCode, ret.message);
		}
		return ret;
	}
	
	private BaiduPCSActionInfo.PCSSimplefiedResponse downloadFile(SubFileInfo subFileInfo, final String command,
			final String type) {
		BaiduPCSActionInfo.PCSSimplefiedResponse ret = new BaiduPCSActionInfo.PCSSimplefiedResponse();
		if (null == subFileInfo || TextUtils.isEmpty(subFileInfo.path)) {
			BaiduPCSLog.i(TAG, "downloadFile end");
			return ret;
		}
		// The local target is mLocalPath plus the part of the remote path after
		// mDirectoryNamePosition, except when the root is a plain file.
		String localPath = this.mLocalPath+subFileInfo.path.substring(mDirectoryNamePosition);
		if(!mRootPathIsDir) {
			localPath = this.mLocalPath;
		}
		String tempPath = BaiduPCSFileHelper.createTempPath(localPath);

		// create temp file for empty remote files
		try {
			File tmpFile = new File(tempPath);
			// Remote files of size zero get an empty temp file without any request. A non-empty
			// leftover temp file is deleted first.
			if (subFileInfo.size <= 0) {
				if (tmpFile.exists()) {
					if (tmpFile.length() > 0) {
						tmpFile.delete();
					} else {
						// file exists but is empty, do not need to create again
						ret.errorCode = 0;
						return ret;
					}
				}

				if (tmpFile.createNewFile()) {
					ret.errorCode = 0;
				} else {
					ret.errorCode = 31068;
					ret.message = "create file failed";
				}
				return ret;
			}
		} catch (Exception e) {
			BaiduPCSLog.e(TAG, e.getMessage());
		}

		// build request parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String tempType = VALUE_METHOD;
		// set type
		if (null != type && type.length() > 0) {
			tempType = VALUE_METHOD_STREAMING;
			params.add(new BasicNameValuePair(KEY_TYPE, type));
		}
		params.add(new BasicNameValuePair("method",tempType));
		params.add(new BasicNameValuePair("access_token", getAccessToken()));
		params.add(new BasicNameValuePair("path", subFileInfo.path));
		
		String url = "https://pcs.baidu.com/rest/2.0/pcs/" + command + "?" + buildParams(params);
		HttpGet request = new HttpGet(url);
		ret = startDownloading(request, subFileInfo, tempPath);
		
		BaiduPCSLog.i(TAG, "downloadFile end");
		return ret;
	}

	/**
	 * Before requesting, the temp file is checked against the recorded offset so the resume never
	 * appends to a wrong file.
	 */
	private BaiduPCSActionInfo.PCSSimplefiedResponse startDownloading(final HttpRequestBase request,
			final SubFileInfo subFileInfo, final String tmpPath) {
		BaiduPCSLog.i(TAG, "startDownloading start");
		BaiduPCSActionInfo.PCSSimplefiedResponse ret = new BaiduPCSActionInfo.PCSSimplefiedResponse();

		RandomAccessFile outputFile = null;
		HttpClient httpClient = null;
		long readSize = 0;
		// re-get original offset, avoid corruption data
		mOrignalOffset = getmOffset();

		try {
			File tmpFile = new File(tmpPath);
			// The entry has a recorded offset but its temp file is gone. Its bytes are taken off
			// the task total, so task offset 900 with entry offset 300 becomes 600, and the entry
			// starts again from 0.
			if(!tmpFile.exists()&&subFileInfo.offset>0) {
				// temp file is gone, reset the recorded offset
				setOffset(mTaskId, mOffset-subFileInfo.offset, subFileInfo.id, 0);
				mOrignalOffset = getmOffset();
				subFileInfo.offset = 0;
			}else if(tmpFile.exists()&&tmpFile.length()!=subFileInfo.offset) {
				// temp file length is not equal to subFileInfo.offset, delete the temp file
				tmpFile.delete();
				if(subFileInfo.offset>0) {
					setOffset(mTaskId, mOffset-subFileInfo.offset, subFileInfo.id, 0);
					mOrignalOffset = getmOffset();
					subFileInfo.offset = 0;
				}
			}
			
			if (subFileInfo.size > 0 && subFileInfo.offset > 0) {
				// Asks the server to resume; offset 300 gives "bytes=300-". The reply may then be
				// 206 instead of 200.
				request.setHeader(KEY_RANGE, "bytes=" + subFileInfo.offset + "-");
				BaiduPCSLog.i(TAG,
						"startDownloading offset:" + subFileInfo.offset + " size:" + subFileInfo.size);
			}

			httpClient = makeHttpClient();
			BaiduPCSActionBase.PCSRawHTTPResponse response = sendHttpRequest(request, httpClient);
			ret.message = response.message;

			if (needQuit()) {
				return ret;
			}

			if (null == response.response) {
				BaiduPCSLog.i(TAG, "startDownloading response.response null");
				ret.errorCode = 39008;
				ret.message = "server response null";
				return ret;
			} else if (200 != response.response.getStatusLine().getStatusCode()
					&& 206 != response.response.getStatusLine().getStatusCode()) {
				ret = super.parseSimplefiedResponse(response.response);
				return ret;
			}
			outputFile = new RandomAccessFile(tmpPath, ACCESS_READ_WRITE);
			InputStream inputStream = response.response.getEntity().getContent();
			long contentLength = response.response.getEntity().getContentLength();

			if (null != outputFile && null != inputStream) {
				// Seeks to the recorded offset so the new bytes continue after what is already on
				// disk.
				if (subFileInfo.size != 0 && subFileInfo.offset != 0) {
					BaiduPCSLog.i(TAG, "startDownloading from last stop:" + mOrignalOffset + " mSize:"
							+ mSize);
					outputFile.seek(subFileInfo.offset);
				}

				byte[] buf = new byte[MAX_PIECE_SIZE];
				int len = -1;
				long lastStopClickTime = 0;
				while (!needQuit() && (len = inputStream.read(buf, 0, buf.length)) > 0) {
					outputFile.write(buf, 0, len);
					readSize += len;
					// Both totals are saved after each chunk: the task total is mOrignalOffset
					// plus readSize, and the entry total is its starting offset plus readSize. For
					// example, 600 plus two 51200-byte reads gives a task total of 103000.
					setOffset(mTaskId, mOrignalOffset + readSize,subFileInfo.id,subFileInfo.offset+readSize);
					lastStopClickTime = notifyProgressWithInterval(lastStopClickTime, mOrignalOffset + readSize,
							mSize);
				}
				// Forces the written bytes to storage before success is reported, so the saved
				// offsets match the file contents.
				outputFile.getFD().sync();

				// Success is reported only if the download was not cancelled and the bytes read
				// equal Content-Length, or the length is unknown (-1).
				if (!needQuit() && (contentLength < 0 || readSize == contentLength)) {
					ret.errorCode = 0;
				}
			}
		} catch (FileNotFoundException e) {
			ret.message = e.getMessage();
		} catch (IOException e) {
			ret.message = e.getMessage();
		} catch (Exception e) {
			ret.message = e.getMessage();
		} finally {
			BaiduPCSLog.i(TAG, "startDownloading resultCode/msg" + ret.errorCode + " " + ret.message);
			// The bytes read are added to the in-memory entry even on failure, keeping it in step
			// with what setOffset saved for a later retry.
			subFileInfo.offset = subFileInfo.offset+readSize;
			closeRandomAccessFile(outputFile);
			if (null != httpClient) {
				httpClient.getConnectionManager().shutdown();
			}
		}

		return ret;
	}

	/**
	 * An empty path returns a default response without sending any request.
	 */
	private BaiduPCSActionInfo.PCSMetaResponse getFileInfo(String remotePath) {
		BaiduPCSActionInfo.PCSMetaResponse response = new BaiduPCSActionInfo.PCSMetaResponse();
		if (!StringUtil.isNullOrEmpty(remotePath)) {
			BaiduPCSMeta meta = new BaiduPCSMeta();
			meta.setAccessToken(BaiduPCSCommon.getInstance().getAccessToken());
			response = meta.meta(remotePath, true);
		}
		return response;
	}
	
	/**
	 * Returns false for an empty path or when directory creation throws.
	 */
	private boolean makedir(final String dir) {
		boolean ret = false;
		if(!TextUtils.isEmpty(dir)) {
			try {
				ret = BaiduPCSFileHelper.mkDirs(dir);
			} catch (Exception e) {
				BaiduPCSLog.e(TAG, e.getMessage());
			}
		}
		return ret;
	}
	/**
	 * Moves the temp file onto its final name from changeToFormalPath and replaces any file
	 * already there. Nothing happens if the temp file is missing or both paths are the same.
	 */
	private void rename(final String tmpPath) {
		if(!TextUtils.isEmpty(tmpPath)) {
			try {
				File tmpFile = new File(tmpPath);
				if ((null != tmpFile) && tmpFile.exists()) {
					String currentPath = BaiduPCSFileHelper.changeToFormalPath(tmpPath);
					if (!tmpPath.equals(currentPath)) {
						File currentFile = new File(currentPath);
						if (currentFile.exists()) {
							currentFile.delete();
						}
						tmpFile.renameTo(currentFile);
					}
				}
			} catch (Exception e) {
				BaiduPCSLog.e(TAG, e.getMessage());
			}
		}
	}
}
