/*
 * Wraps a cloud-service download in a simpler listener. start stores the caller's listener, builds
 * a cloud DownloadTask with either the directory or the single-file constructor, starts it through
 * CloudServiceFacade and calls onStart at once. The one inner TaskListener translates cloud status
 * and progress callbacks into onCompleted, onError and onProgress. Because that listener reads the
 * shared field, calling start again redirects callbacks from earlier tasks to the new listener.
 */
package com.nearme.priravel.br.load;

import com.nearme.cs.CloudServiceFacade;
import com.nearme.cs.Task;
import com.nearme.cs.TaskListener;

public class DownloadTask {
	
    private DownloadTaskListener mDownloadTaskListener;
	
	public void start(String localPath, String realname, boolean isDir, DownloadTaskListener listener) {
		this.mDownloadTaskListener = listener;
		
		download(localPath, realname, isDir);
	}
	
    private void download(String localPath, String realname, boolean isDir) {    	
        Task downloadTask;
        // isDir selects the four-argument constructor; otherwise the cloud task's own default is
        // used.
        if (isDir) {
            downloadTask = new com.nearme.cs.DownloadTask(localPath, realname, isDir, mTaskListener);
        } else {
            downloadTask = new com.nearme.cs.DownloadTask(localPath, realname, mTaskListener);
        }
        CloudServiceFacade.startTask(downloadTask);
        // onStart fires right after the task is handed to the facade, not from a cloud callback.
        if (mDownloadTaskListener != null) {
        	mDownloadTaskListener.onStart();
        }
    }
    
    private TaskListener mTaskListener = new TaskListener() {
        @Override
        protected void onStatus(Task task, int status, String msg) {
            switch (status) {
                case 0:
                    // Status 0 counts as completion only when the task is in the done state;
                    // status 0 in any other state produces no callback.
                    if (Task.STATE_TASK_DONE == task.getCurrentState()) {
                    	if (mDownloadTaskListener != null) {
                    		mDownloadTaskListener.onCompleted();
                    	}
                    }
                    break;
                default:
                	// Any nonzero status is passed through as the error code along with the task's
                	// remote path.
                	if (mDownloadTaskListener != null) {
                		mDownloadTaskListener.onError(task.getRemotePath(), status);
                	}
                    break;
            }
        }

        @Override
        protected void onProgress(Task task, long progress, long total) {
            // Progress reports with a total of zero are dropped, so listeners never see a zero
            // total.
            if (total == 0) {
                return;
            }
            
            if (mDownloadTaskListener != null) {
            	mDownloadTaskListener.onProgress(progress, total);
            }
        }
    };

    
    public interface DownloadTaskListener {
		public void onStart();
		public void onProgress(final long receiveBytes, final long totalBytes);
		public void onCompleted();
		public void onError(final String realPath, final int errCode);
	}
}
