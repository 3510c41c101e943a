package com.nearme.cs;

/** Progress and status of a transfer task; status 0 with state STATE_TASK_DONE means the task is done. */
public abstract class TaskListener {

	protected abstract void onProgress(Task task, long bytes, long total);

	protected abstract void onStatus(Task task, int status, String message);
}
