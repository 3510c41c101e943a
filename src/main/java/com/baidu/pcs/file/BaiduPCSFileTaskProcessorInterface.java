package com.baidu.pcs.file;

import com.baidu.pcs.BaiduPCSActionInfo;
import com.baidu.pcs.BaiduPCSFileTransferTask;

import java.util.List;

public interface BaiduPCSFileTaskProcessorInterface {
    public void init();

    public void start();

    /**
     * stop the task processor.
     */
    public void stop();

    /**
     * destroy the task processor.
     */
    public void destroy();

    /**
     * add a given task to the processor.
     * 
     * @param task the task to be add
     * @return the task id.
     */
    public long addTask(BaiduPCSFileTransferTask task);
    
    public long addTaskWithCheck(BaiduPCSFileTransferTask task);

    /**
     * start a given task if it has been added to the processor.
     * 
     * @param taskId the task to be start
     */
    public void startTask(long taskId);
    
    public void startTaskWithoutUpdateDB(long taskId);
    /**
     * remove a task from processor.
     * @param taskId the task to remove
     */
    public void removeTask(long taskId);

    /**
     * pause a task that has been started in processor.
     * 
     * @param taskId the task to be pause
     */
    public void pauseTask(long taskId);
    
    public void pauseTaskWithoutUpdateDB(long taskId);
    /**
     * get all tasks added in processor
     * 
     * @return tasks has been added in processor.
     */
    public List<BaiduPCSFileTransferTask> getFileTaskList();

    /**
     * get a task from the task list
     * 
     * @param taskId the id of the task
     * @return the task.
     */
    public BaiduPCSFileTransferTask getTask(long taskId);

    /**
     * check the task is be exist in processor
     * 
     * @param task the task to find
     * @return true if has been exist
     */
    public boolean isTaskExistInProcessor(BaiduPCSFileTransferTask task);

    /**
     * resume all tasks in pause state.
     */
    public void resumeAllTask(BaiduPCSActionInfo.PauseTaskType ptype);

    public void firstStartTask(long taskId);
    
    /**
     * pause all processing and pending task
     */
    public void pauseAllTask(BaiduPCSActionInfo.PauseTaskType ptype);

    /**
     * start tasks.
     * 
     * @param taskType :which task will be started
     */
    public void startAllTask(BaiduPCSActionInfo.TaskType taskType);

    /**
     * remove tasks.
     * 
     * @param taskType :which task will be removed
     */
    public void removeAllTask(BaiduPCSActionInfo.TaskType taskType);

    /**
     * check if any task is in processor.
     * 
     * @return true if exist. false otherwise.
     */
    public boolean hasActiveTask();

}
