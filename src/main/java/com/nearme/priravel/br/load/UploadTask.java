/*
 * Uploads one file, or each direct entry of a directory, as separate cloud tasks and merges their
 * callbacks into a single progress stream and one completion signal. start resets the shared
 * counters, upload builds and starts all tasks, and one TaskListenerImpl per task adds its bytes
 * to the shared total. The set of finished local paths is compared with the task count to detect
 * the end. pause and resume act on every facade task, not only these.
 */
package com.nearme.priravel.br.load;

import com.nearme.cs.CloudServiceFacade;
import com.nearme.cs.Task;
import com.nearme.cs.TaskListener;
import com.nearme.ocloud.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class UploadTask {
	private UploadTaskListener mUploadTaskListener;

	/**
	 * Set once completion or any error has been reported; it blocks duplicate onCompleted calls
	 * and blocks onCompleted entirely after an error.
	 */
	private boolean mIsNotifyed = false;
	
	private long mUploadBytes;

	private long mTotalSize;
	
	private int mTotalTasksCount;
	
	private List<Task> mTasks = new ArrayList<Task>();
	/**
	 * Local paths of tasks that have finished, successfully or not; because it is a set, a task
	 * reporting done twice counts once.
	 */
	private Set<String> mSet = Collections.synchronizedSet(new TreeSet<String>());
	
	public void start(String realName, String localSource, boolean isDir, UploadTaskListener listener) {
		// Defaults sameDel to false, leaving the cloud's same-name handling unchanged.
		this.start(realName, localSource, isDir, false, listener);
	}

	public void start(String realName, String localSource, boolean isDir, boolean sameDel, UploadTaskListener listener) {
		this.mUploadTaskListener = listener;
		// Resetting every counter lets one instance be reused for a new upload.
		this.mTotalTasksCount = 0;
		this.mTotalSize = 0;
		this.mUploadBytes = 0;
		this.mTasks.clear();
		this.mSet.clear();
		this.mIsNotifyed = false;
		
		upload(realName, localSource, isDir, sameDel);
	}
	
	private void upload(String realName, String localSource, boolean isDir, boolean sameDel) {
		mTasks.clear();
		
		if (isDir) {
			File dir = new File(localSource);
			File[] files = dir.listFiles();
			// One task per directory entry, with remote name realName/entryName. For example, a.db
			// at 100 bytes and b.xml at 50 gives 2 tasks and mTotalSize 150.
			mTotalTasksCount = files.length;
			
			for (File f : files) {
				mTotalSize += f.length();
				
	   			Task uploadTask = new com.nearme.cs.UploadTask(f.getAbsolutePath(), realName + File.separator + f.getName(), new TaskListenerImpl());
	   			// sameDel makes each task overwrite a remote file of the same name.
	   			if (sameDel) {
					((com.nearme.cs.UploadTask) uploadTask).setSameNameFile(com.nearme.cs.UploadTask.SameNameAction.OVERWRITE);
				}
	   			mTasks.add(uploadTask);
			}
		} else {
			mTotalTasksCount = 1;
			
			File file = new File(localSource);
			mTotalSize = file.length();
			Task uploadTask = new com.nearme.cs.UploadTask(localSource, realName, new TaskListenerImpl());
		   	if (sameDel) {
				((com.nearme.cs.UploadTask) uploadTask).setSameNameFile(com.nearme.cs.UploadTask.SameNameAction.OVERWRITE);
			}
		   	mTasks.add(uploadTask);
		}
		
		// All tasks start together as one list, and onStart gets the wall-clock start time.
		CloudServiceFacade.startTaskList(mTasks);
		
		if (null != mUploadTaskListener) {
            mUploadTaskListener.onStart(System.currentTimeMillis());
        }
	}
	
	public void pause() {
        CloudServiceFacade.pauseAllTask();
	}
	
	public void resume() {
        CloudServiceFacade.resumeAllTask();
	}
	
    private class TaskListenerImpl extends TaskListener {
    	
    	/**
    	 * Each task has its own listener, so preBytes turns cumulative per-task progress into
    	 * deltas. Reports of 30 and then 80 add 30 and then 50 to the shared total.
    	 */
    	private long preBytes = 0;
    	
        @Override
        protected void onProgress(Task task, long bytes, long totalBytes) {
        	mUploadBytes += (bytes - preBytes);
        	preBytes = bytes;
            
            if (null != mUploadTaskListener) {
                mUploadTaskListener.onProgress(mUploadBytes, mTotalSize);
            }
        }

        @Override
        protected void onStatus(Task task, int status, String msg) {
            switch (status) {
            case 0:
                if (Task.STATE_TASK_DONE == task.getCurrentState()) {
                	mSet.add(task.getLocalPath());
                	
                	if (null != mUploadTaskListener) {
                        mUploadTaskListener.onUploaded(task.getLocalPath(), task.getSize());
                    }
                }
            	break;
            default:
            	// A failed task is also recorded so the count can still reach the total, but
            	// mIsNotifyed is now set, so onCompleted never follows; each failing task still
            	// calls onError.
            	mSet.add(task.getLocalPath());
            	mIsNotifyed = true;
            	
            	if (null != mUploadTaskListener) {
                    mUploadTaskListener.onError(task.getLocalPath(), status);
                }
        		break;
            }
            
            int size = mSet.size();
            // With 2 tasks, the first finish gives size 1 and nothing happens; the second gives
            // size 2, and onCompleted fires exactly once.
            if (mTotalTasksCount == size && !mIsNotifyed) {
            	LogUtil.e("notify onCompleted()");
            	mIsNotifyed = true;
            	if (null != mUploadTaskListener) {
                    mUploadTaskListener.onCompleted();
                }
            }
        }
    }
    
    public interface UploadTaskListener {
		public void onStart(long startTime);
		public void onProgress(final long currentSize, final long totalSize);
		public void onCompleted();
		public void onUploaded(final String localPath, final long size);
		public void onError(final String localPath, final int errCode);
	}
}
