/*
 * Holds the shared state of one upload or download task and the machinery its subclasses use while
 * running it: state code, byte offsets, paths and extra data fields, loaded from a database cursor
 * or set from a local and remote path. State, offset and size changes are written through to the
 * task store unless the static file-client-closed flag is set, while the WithoutUpdateDB variants
 * change only memory. Pausing raises mIsPause and aborts the in-flight HTTP request on a separate
 * thread; sendHttpRequest publishes that request under mRequestLock. Its retry loop and the
 * listener callbacks consult needQuit to stop early, and start and firstStart clear the pause flag
 * and count the task as waiting.
 */
package com.baidu.pcs;

import android.content.Context;
import android.database.Cursor;

import com.baidu.pcs.file.BaiduPCSFileDBHandler;
import com.baidu.pcs.file.BaiduPCSFileTaskListener;
import com.baidu.pcs.file.BaiduPCSTaskDBManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;

/**
 * 私有 文件上传/下载任务基类
 */
@SuppressWarnings("unused")
public abstract class BaiduPCSFileTransferTask extends BaiduPCSActionBase implements Runnable {

    private static final String TAG = "TransferTask";
    
	/**
	 * State codes kept in mCurrentState and persisted by setTaskState; 102, 108 and 111 are not
	 * defined, so compare against the constants rather than assuming a contiguous range.
	 */
	public static final int STATE_TASK_PENDING             = 100; //任务暂未启动
	public static final int STATE_TASK_REQUEST             = 101; //任务已请求但未收到服务器返回结果
	public static final int STATE_TASK_REQUEST_FAILED      = 103; //任务请求发送成功，但收到服务器错误返回
	public static final int STATE_TASK_TRANSACTION         = 104; //任务正在执行
	public static final int STATE_TASK_TRANSACTION_PAUSE   = 105; //任务被暂停，下次启动的时候可以直接启动
	public static final int STATE_TASK_TRANSACTION_FAILED  = 106; //任务执行失败
	public static final int STATE_TASK_CREATE              = 107; //任务已加入任务队列，等待执行
	public static final int STATE_TASK_CREATE_FAILED       = 109; //任务创建失败
	public static final int STATE_TASK_DONE                = 110; //该任务已经完成
	public static final int STATE_TASK_CANCELLED           = 112; // 删除

	/**
	 * Task kinds held in mType, which defaults to upload.
	 */
	public static final int TYPE_TASK_UPLOAD = 0;
	public static final int TYPE_TASK_DOWNLOAD = 1;
	public static final int TYPE_TASK_DIRECTORY_UPLOAD = 2;
	public static final int TYPE_TASK_DIRECTORY_DOWNLOAD = 3;

	/**
	 * Reason codes for mExtraInfoNum, which setTaskState writes to the store together with the
	 * state, for example a missing file or lack of space remotely or on the SD card.
	 */
	static final int EXTRAINFONUM_NO = 0;
	static final int EXTRAINFONUM_FILE_NOT_EXIST = 1;
	static final int EXTRAINFONUM_NO_REMOTE_SPACE = 2;
	static final int EXTRAINFONUM_NO_SDCARD_SPACE = 3;

    /**
     * Progress intervals in milliseconds; notifyProgressWithInterval raises any listener interval
     * below MINIMAL_INTERNAL up to it.
     */
    private static final long DEFAULT_INTERNAL = 2000L;
    private static final long MINIMAL_INTERNAL = 1000L;
	
	//文件网络传输所用的client是否已关闭
	static boolean mFileClientClosed = false;

	//表示当前正在等待或正在执行的任务数量
	AtomicInteger mRunningOrWaitingTasks = new AtomicInteger(0);

	protected Context mContext = null;
	protected long mTaskId = -1L;//任务ID
	protected int mType = TYPE_TASK_UPLOAD;//表明当前任务类型，见上述定义

	protected String mLocalPath = "";//本地文件路径
	protected String mRemotePath = "";//远程文件路径
	protected String mFileName = "";
	protected String mDate = null;
	protected long mSize = 0;//文件大小
	/**
	 * Bytes completed; setCurrentOffset and setOffset also persist it, while setmOffset changes
	 * only memory.
	 */
	protected long mOffset = 0;	// 上传或下载已经完成的文件大小

	/**
	 * Volatile so a transfer thread polling needQuit or notifyProgress sees a pause set from
	 * another thread; writes are also made under mPauseLock.
	 */
	protected volatile boolean mIsPause = false; //当前任务的暂停状态，给外部使用，表示暂停/恢复
	protected long mOrignalOffset = 0;

	protected String mData1 = null;
	protected String mData2 = null;
	protected String mData3 = null;
	protected String mData4 = null;

    protected int mExtraInfoNum = EXTRAINFONUM_NO;

	/**
	 * Stays -1 until the cursor loader or a state setter assigns one of the STATE_TASK codes.
	 */
	protected int mCurrentState = -1;//当前Task的状态，上述所有的状态都可以用在这里

	protected final Object mStateLock = new Object(); //用于状态锁

	protected final Object mPauseLock = new Object();

	protected BaiduPCSFileTaskListener mFileTaskListener = null;

	// 关于 Http Request
	HttpRequestBase mRequest = null;
	
	protected Lock mRunningTaskLock = new ReentrantLock();

	protected boolean mIsCancelledTask = false;

	protected long mOrignalFileOffset = 0L;

	/**
	 * Starts at -1; getSubFileInfoListFromDB passes it to the sub-file query, and
	 * setCurrentFileOffset persists it as a string.
	 */
	private long mFileOffset = -1L;

	protected int mDirectoryNamePosition = 0;

	protected boolean mRootPathIsDir = true;

	protected List<SubFileInfo> mSubFileInfoList = new ArrayList<SubFileInfo>();

	protected List<String> mFilterPath = new ArrayList<String>(0);

	/**
	 * Assigned in each constructor; guards mRequest so sendHttpRequest and the abort thread never
	 * publish and abort it at the same moment.
	 */
	protected final Object mRequestLock;

	/** What the server does when an uploaded file's name exists already (its ondup value), kept in data3. */
	public String mUploadSameNameFile = null;

	/**
	 * One entry of a task's sub-file list: the record id, path, size and bytes done; isTaskDone is
	 * left false by the constructor.
	 */
	public static class SubFileInfo{
		public long id = -1L;
		public String path;
		public long size = 0;
		public long offset = 0;
		public boolean isDir;
		public boolean isTaskDone;

		public SubFileInfo(long id, String p, boolean isDir, long size, long offset)
		{
			this.id = id;
			this.path = p;
			this.isDir = isDir;
			this.size = size;
			this.offset = offset;
		}
	}

	private void initState() {

	}

	public BaiduPCSFileTransferTask(Cursor cursor) {
		initState();
		//将cursor中的文本数据加载到本对象中
		BaiduPCSTaskDBManager.loadTaskByCursor(this, cursor);
		mRequestLock = new Object();
	}

	/**
	 * mFileName comes from the local path, not the remote one; this constructor leaves mContext
	 * null, so it must be set before any write-through reaches the task store.
	 */
	public BaiduPCSFileTransferTask(String localpath, String remotepath) {
		this.mLocalPath = localpath;
		this.mRemotePath = remotepath;
		this.mFileName = BaiduPCSFileHelper.getFileName(mLocalPath);
		initState();

		BaiduPCSLog.i(TAG, "remote path " + remotepath);

		mRequestLock = new Object();
	}

	public final BaiduPCSFileTaskListener getFileTaskListener() {
		return mFileTaskListener;
	}

	public final void setFileTaskListener(BaiduPCSFileTaskListener fileTaskListener) {
		this.mFileTaskListener = fileTaskListener;
	}

	public final int getCurrentState() {
		return mCurrentState;
	}

	public final void setCurrentState(int currentState) {
		this.mCurrentState = currentState;
	}
	
	//判断当前Task是否等待执行
	public boolean taskNeedRun() {
		return mCurrentState == STATE_TASK_PENDING;
	}
	
	//判断当前Task是否在运行
	public boolean taskRunning() {
		return mCurrentState == STATE_TASK_TRANSACTION;
	}
	
	@Override
	public String getAccessToken() {
		return BaiduPCSCommon.getInstance().getAccessToken();
	}
	
	public String getFilePath() {
		return mLocalPath;
	}
	
	public File getFile() {
		return new File(getFilePath());
	}
	
	public int getExtraInfoNum() {
		return mExtraInfoNum;
	}
	
	public void setExtraInfoNum(int num) {
		mExtraInfoNum = num;
	}
	
	/**
	 * 暂停当前任务
	 */
    protected void pause()
    {
	    // Marks the task paused in memory and store, raises the pause flag so loops checking
	    // needQuit stop, aborts any in-flight request asynchronously, then reports status;
	    // notifyStatus sends type 0 because needQuit is now true.
	    BaiduPCSLog.i(TAG, "pause---");
	    setTaskState(STATE_TASK_TRANSACTION_PAUSE);
	    synchronized (mPauseLock) {
		    mIsPause = true;
	    }
	    abortRequest();
	    notifyStatus(0, "task paused/deleted by user");
    }

	protected void pauseWithoutUpdateDB()
	{
		BaiduPCSLog.i(TAG, "pause---");
		// Same sequence as pause, but the paused state is kept in memory only.
		setTaskStateWithoutUpdateDB(STATE_TASK_TRANSACTION_PAUSE);
		synchronized (mPauseLock) {
			mIsPause = true;
		}
		abortRequest();
		notifyStatus(0, "task paused/deleted by user");
	}

	private void abortRequest()
	{
		// The abort runs on a new thread and takes mRequestLock, so the caller never blocks; the
		// null check is repeated inside because sendHttpRequest may clear mRequest in the
		// meantime, and then nothing is aborted.
		if (mRequest != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					synchronized (mRequestLock) {
						try {
							if (mRequest != null) {
								BaiduPCSLog.i(TAG, "pause--------make task.request is null");
								mRequest.abort();
								mRequest = null;
							}
						} catch (Exception e) {
							BaiduPCSLog.e(TAG, "pause--------request abort failed : " + e.getMessage());
						}
					}
				}
			}).start();
		}
	}

	protected void pauseWithNoRequestAbort()//不终止http请求
    {
	    BaiduPCSLog.i(TAG, "pauseWithNoRequestAbort---");
	    // The running HTTP request is left to finish; only state and flag change.
	    setTaskState(STATE_TASK_TRANSACTION_PAUSE);
	    synchronized (mPauseLock) {
		    mIsPause = true;
	    }
    }
	
	/**
	 * 恢复当前任务
	 */
	protected void start() {
		// Each call adds one to the waiting counter, so calling start twice on one task makes it 2
		// and needQuit then returns true even though the pause flag is cleared.
		mRunningOrWaitingTasks.getAndIncrement();
		setTaskState(STATE_TASK_PENDING);
		synchronized (mPauseLock) {
			mIsPause = false;
		}
	}
	
	protected void startWithoutUpdateDB()
	{
		mRunningOrWaitingTasks.getAndIncrement();
		setTaskStateWithoutUpdateDB(STATE_TASK_PENDING);
		synchronized (mPauseLock) {
			mIsPause = false;
		}
	}
	
	protected void remove()
	{
		// Pauses first so any request is aborted, then deletes the task record;
		// removeWithoutUpdateDB only pauses and leaves the record.
		pause();
		removeTask();
	}

	protected void removeWithoutUpdateDB()
	{
		pauseWithoutUpdateDB();
	}
	
	/**
	 * 更新当前任务的状态，并写入DB
	 */
    protected void setTaskState(int state) {
        // The state is set under mStateLock; the store write also carries mExtraInfoNum, so set
        // that before calling this.
        synchronized (mStateLock) {
	        mCurrentState = state;
        }
        if (!mFileClientClosed) {
	        BaiduPCSTaskDBManager.updateTaskState(mContext, mTaskId, mCurrentState, mExtraInfoNum);
        }
    }
	
	/**
	 * Updates an arbitrary table row only; mCurrentState is not touched.
	 */
	protected void setTaskState(String tableName, long id, int state) {
	    if(!mFileClientClosed) {
		    BaiduPCSTaskDBManager.updateTaskState(mContext, tableName, id, state);
	    }
	}
	
	protected void removeTask() {
		// Deletes the record even when the file client is closed, unlike the update methods.
		BaiduPCSTaskDBManager.deleteTask(mContext, mTaskId);
	}
	
	/**
	 * 更新当前任务执行偏移量
	 * @param offset 当前任务的执行偏移量、进度
	 */
	protected void setCurrentOffset(long offset) {
        mOffset = offset;
        if(!mFileClientClosed) {
	        BaiduPCSTaskDBManager.updateTaskOffset(mContext, mTaskId, offset);
        }
    }
	
	protected void setFileSize(long fileSize) {
	    mSize = fileSize;
	    if(!mFileClientClosed) {
		    BaiduPCSTaskDBManager.updateTaskSize(mContext, mTaskId, fileSize);
	    }
	}
	
	/**
	 * Writes only the given row's size; mSize is unchanged.
	 */
	protected void setFileSize(String tabName, long fileId, long fileSize) {
	    if(!mFileClientClosed) {
		    BaiduPCSTaskDBManager.updateTaskSize(mContext, tabName, fileId, fileSize);
	    }
	}
	
	public final long getmTaskId() {
		return mTaskId;
	}

	public final void setmTaskId(long mTaskId) {
		this.mTaskId = mTaskId;
	}

	public final int getmType() {
		return mType;
	}

	public final void setmType(int mType) {
		this.mType = mType;
	}

	public final String getmLocalPath() {
		return mLocalPath;
	}

	public final void setmLocalPath(String mLocalPath) {
		this.mLocalPath = mLocalPath;
	}

	public final String getmRemotePath() {
		return mRemotePath;
	}

	public final void setmRemotePath(String mRemotePath) {
		this.mRemotePath = mRemotePath;
	}

	public final long getmSize() {
		return mSize;
	}

	public final void setmSize(long mSize) {
		this.mSize = mSize;
	}

	public final long getmOffset() {
		return mOffset;
	}

	public final void setmOffset(long mOffset) {
		this.mOffset = mOffset;
	}
	
	public void setFileName(String fileName) {
	    this.mFileName = fileName;
	}
	
	public String getFileName() {
	    return this.mFileName;
	}
	
	public final String getmDate() {
		return mDate;
	}

	public final void setmDate(String mDate) {
		this.mDate = mDate;
	}

	public final String getData1() {
		return mData1;
	}

	public final void setData1(String mData1) {
		this.mData1 = mData1;
	}

	public final String getData2() {
		return mData2;
	}

	public final void setData2(String mData2) {
		this.mData2 = mData2;
	}

	public final String getData3() {
		return mData3;
	}

	public final void setData3(String mData3) {
		this.mData3 = mData3;
	}

	public final String getData4() {
		return mData4;
	}

	public final void setData4(String mData4) {
		this.mData4 = mData4;
	}
	
	public final String getUploadSameNameFile() {
	    return mUploadSameNameFile;
	}

	public final long getFileOffset()
	{
		return mFileOffset;
	}

	public final void setFileOffset(long fileOffset)
	{
		mFileOffset = fileOffset;
	}

	public List<String> getFilterPath()
	{
		return mFilterPath;
	}

	public void setFilterPath(List<String> mFilterPath)
	{
		this.mFilterPath = mFilterPath;
	}

	@Override
	public boolean equals(Object o) {
		// Tasks are equal when their ids match, so two tasks still holding the default id -1
		// compare equal.
		if (o == null) {
			return false;
		} else if (((BaiduPCSFileTransferTask)o).mTaskId == this.mTaskId || super.equals(o)){
			return true;
		} else {
			return false;
		}
	}

	boolean isRunningOrWaiting() {
		boolean isRet = false;
		// One or more counts as already queued or running.
		if (mRunningOrWaitingTasks.get() >= 1) {
		    BaiduPCSLog.i(TAG, "task already waiting,cancel startTask");
			isRet = true;
		}
		return isRet;
	}

	void notifyStatus(int type, String description) {
		if(null != mFileTaskListener) {
			// A quitting or finished task always reports type 0, whatever type the caller passed.
			if (needQuit()) {
			    BaiduPCSLog.i(TAG, "user pause");
				type = 0;
			} else if (STATE_TASK_DONE == getCurrentState()) {
			    BaiduPCSLog.i(TAG, "task end");
				type = 0;
			}
			mFileTaskListener.onStatus(this, type, description);
		} else {
		    BaiduPCSLog.e(TAG, "fileTaskListener is null");
		}
	}

	void notifyProgress(long offset, long size) {
		// Nothing is reported while paused; an offset past the end is clamped, so offset 1050 with
		// size 1000 reports 1000.
		if (!mIsPause) {
			if(null != mFileTaskListener) {
				if (offset > size) {
					BaiduPCSLog.e(TAG, "任务当前完成大小大于总大小");
					offset = size;
				}
				mFileTaskListener.onProgress(this, offset, size);
			} else {
				BaiduPCSLog.e(TAG, "fileTaskListener is null");
			}
		}
	}
	
	/**
	 * Returns the time of the last report for the caller to pass back next time. Example: listener
	 * interval 500 becomes 1000; with lastMS 10000 and now 11500 the gap 1500 exceeds 1000, so
	 * progress is sent and 11500 is returned; at 10800 nothing is sent and 10000 comes back.
	 */
	long notifyProgressWithInterval(long lastMS, long offset, long size) {
		if (!mIsPause && mFileTaskListener != null) {
			long interval = mFileTaskListener.progressInterval();
			interval = (interval > MINIMAL_INTERNAL ? interval : MINIMAL_INTERNAL);
			long currentMS = System.currentTimeMillis();
			if (currentMS - lastMS > interval) {
				BaiduPCSLog.i(TAG, " -----onProgress------"+offset+" "+size);
				if(offset > size){
					BaiduPCSLog.e(TAG, "任务当前完成大小大于总大小");
					offset = size;
				}
				mFileTaskListener.onProgress(this, offset, size);
				lastMS = currentMS;
			}
		}
		return lastMS;
	}
	
	/**
	 * Static, so it switches write-through off or on for every task at once.
	 */
	static void setFileClientClosed(boolean closed) {
		mFileClientClosed = closed;
	}
	
	boolean getFileClientClosed() {
		return mFileClientClosed;
	}
	
	HttpClient makeHttpClient() {
		HttpClient httpClient = HttpClientFactory.makeHttpClient();
		
		// Browser-compatible cookie handling is set on each client this method creates.
		HttpClientParams.setCookiePolicy(httpClient.getParams(), CookiePolicy.BROWSER_COMPATIBILITY);
		
		return httpClient;
	}
	
	PCSRawHTTPResponse sendHttpRequest(final HttpRequestBase request, HttpClient httpClient) {

		synchronized (mRequestLock) {
			// Published so abortRequest on another thread can abort it while execute is blocked.
			mRequest = request;
		}

		PCSRawHTTPResponse ret = new PCSRawHTTPResponse();
        
		if (request != null) {
			if (httpClient == null) {
				httpClient = makeHttpClient();
			}
			
			HttpClient client = httpClient;
			if (client != null) {
				// Stops on the first response, after maxRetries attempts, or as soon as needQuit
				// turns true; on failure ret.response stays null and ret.message holds the last
				// error text.
				for (int i = 0; null == ret.response && i < maxRetries && !needQuit(); i++) {
					try {
						ret.response = client.execute(request);
					} catch (NullPointerException e) {
						ret.message = e.getMessage();
					} catch (ClientProtocolException e) {
						ret.message = e.getMessage();
					} catch (IOException e) {
						ret.message = e.getMessage();
					}
					
					if (null == ret.response) {
						if (needQuit()) {
							break;
						}
						try {
							// Linear back-off between attempts: 1 s after the first failure, 2 s
							// after the second, and so on; an interrupt only records its message
							// and the loop continues.
							Thread.sleep((i + 1) * 1000);
						} catch (InterruptedException e) {
							ret.message = e.getMessage();
						}
					}
				}
			}
		}

		synchronized (mRequestLock) {
			// Cleared so a later pause does not abort a request that has already completed.
			mRequest = null;
		}
		return ret;
	}

	protected void firstStart() {
        // Like start, but the pending state is not written to the store.
        mRunningOrWaitingTasks.getAndIncrement();
        synchronized (mStateLock) {
            mCurrentState = STATE_TASK_PENDING;
        }
        synchronized (mPauseLock) {
            mIsPause = false;
        }
    }

	protected void setTaskStateWithoutUpdateDB(int state) {
		synchronized (mStateLock) {
			mCurrentState = state;
		}
	}

	protected void setOffset(long id, long offset, long subId, long orginalOffset) {
		// Persists the offset together with a sub-file id and its original offset under the given
		// task id.
		mOffset = offset;
		if (!mFileClientClosed) {
			BaiduPCSTaskDBManager.updateTaskOffset(mContext, id, offset, subId, orginalOffset);
		}
	}

	protected void setCurrentFileOffset(long offset, String path) {
		mFileOffset = offset;
		if (!mFileClientClosed) {
			// The offset is stored as its decimal string along with the current path.
			BaiduPCSTaskDBManager.updateTask(mContext, mTaskId, String.valueOf(offset), path);
		}
	}

	protected void setCurrentFileOffsetAndResetMD5(long offset, String path) {
		mFileOffset = offset;
		if (!mFileClientClosed) {
			BaiduPCSTaskDBManager.updateTaskAndResetMD5(mContext, mTaskId, String.valueOf(offset), path);
		}
	}

	/**
	 * Stores the index of the last slash after dropping one trailing slash: "/a/b/c/" becomes
	 * "/a/b/c" and yields 4; a path without a slash leaves the previous value.
	 */
	protected void computerDirectoryNamePosition(String path) {

		if (path.endsWith("/")) {
			path = path.substring(0, path.length() - 1);
		}
		if (path != null) {
			int pos = path.lastIndexOf("/");
			if (pos >= 0) {
				mDirectoryNamePosition = pos;
			}
		}
	}

	protected ArrayList<BaiduPCSFileTransferTask.SubFileInfo> getSubFileInfoListFromDB(int type) {
		BaiduPCSFileDBHandler dbHandler = BaiduPCSFileDBHandler.getInstance();
		// Uses the context and account held by the common singleton, not mContext, and filters by
		// the current file offset.
		ArrayList<SubFileInfo> list = dbHandler.getSubFileInfoListFromDB(BaiduPCSCommon.getInstance().getContext(), BaiduPCSCommon.getInstance().getAccountID(), mTaskId, getFileOffset(), type);
		return list;
	}

	protected boolean needQuit() {
		// True when paused or when the task has been started more than once and is still counted.
		return mIsPause || mRunningOrWaitingTasks.get() > 1;
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder()
				.append("------- taskid:")
				.append(mTaskId)
				.append(" filename:")
				.append(mFileName)
				.append(" type:")
				.append(mType)
				.append(" state:")
				.append(mCurrentState)
				.append(" size:")
				.append(mSize)
				.append(" offset:")
				.append(mOffset)
				.append(" data1：")
				.append(mData1)
				.append(" data2：")
				.append(mData2)
				.append("------------");
		return builder.toString();
	}
}
