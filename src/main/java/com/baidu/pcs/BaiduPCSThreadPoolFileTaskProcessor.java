/*
 * Keeps a registry of file transfer tasks, a synchronized list plus an id-keyed map guarded
 * together by mTaskListLock, and runs them on two fixed-size thread pools chosen by task type:
 * types 1 and 3 go to the download pool, types 0 and 2 to the upload pool. init must run first,
 * because it creates the lock and both pools; before init or after destroy, methods that guard on
 * the lock find it null and do nothing or return -1 or null. Tasks are registered with addTask or
 * addTaskWithCheck, then started by id, which calls one of the task's own start methods and
 * submits the task itself as a Runnable. Bulk operations copy the list under the lock, then filter
 * the copies by type and current state code outside it.
 */
package com.baidu.pcs;

import com.baidu.pcs.file.BaiduPCSFileTaskProcessorInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 默认的具体类
 * 
 */
public class BaiduPCSThreadPoolFileTaskProcessor implements BaiduPCSFileTaskProcessorInterface {
    private static final String TAG = "ThreadPoolFileTaskProcessor";

    /**
     * Fixed-size pool for tasks of type 1 or 3; created by init, shut down and nulled by destroy.
     */
    private ThreadPoolExecutor mDownloadExecutor;

    /**
     * Fixed-size pool for tasks of type 0 or 2, with the same lifecycle as the download pool.
     */
    private ThreadPoolExecutor mUploadExecutor;

    /**
     * Pool sizes are read only by init, so they must be set before init runs; later changes do not
     * resize existing pools.
     */
    private int mUploadThreadCount = 1;
    private int mDownloadThreadCount = 1;

    /**
     * Static, so every processor instance and both pools share one atomic counter and thread
     * numbers keep rising across all of them.
     */
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            BaiduPCSLog.i(TAG, "----------AsyncTask -----------------");
            return new Thread(r, "AsyncTask -----------------" + mCount.getAndIncrement());
        }
    };

    /*
     * 保护任务列表和任务映射的锁
     */
    private Object mTaskListLock;

    /*
     * 当前正在任务列表 只用于查询状态，不提供直接访问
     */
    private final List<BaiduPCSFileTransferTask> mTaskList;

    /**
     * Id index updated alongside mTaskList by each add and remove path under mTaskListLock, so
     * getTask can find a registered task without scanning the list.
     */
    private final Map<Long, BaiduPCSFileTransferTask> mIdToFileTaskMap;

    /**
     * Only stores the sizes and builds the containers; the lock and pools do not exist until init
     * is called.
     */
    public BaiduPCSThreadPoolFileTaskProcessor(int uploadThreadCount, int downloadThreadCount) {

        this.mUploadThreadCount = uploadThreadCount;
        this.mDownloadThreadCount = downloadThreadCount;

        // The synchronized wrapper makes single calls safe, but loops over the list here also hold
        // mTaskListLock so additions and removals cannot interleave with them.
        mTaskList = Collections.synchronizedList(new ArrayList<BaiduPCSFileTransferTask>());
        mIdToFileTaskMap = new ConcurrentHashMap<Long, BaiduPCSFileTransferTask>();
    }

    @Override
    public void start() {
        // startTask calls getTask, which takes this same lock again; Java monitors are reentrant,
        // so the nested acquire does not block.
        if (null != this.mTaskListLock) {
            synchronized (this.mTaskListLock) {
                Iterator<BaiduPCSFileTransferTask> iter = this.mTaskList.iterator();
                BaiduPCSFileTransferTask task;
                while (iter.hasNext()) {
                    task = iter.next();
                    if (task.taskNeedRun()) {
                        this.startTask(task.getmTaskId());
                    }
                }
            }
        }
    }

    @Override
    public void init() {
        // Created first because the other methods treat a null lock as not initialised.
        mTaskListLock = new Object();

        // Unbounded queues mean execute never rejects for lack of room; extra tasks wait in FIFO
        // order until a pool thread is free.
        final BlockingQueue<Runnable> sDownloadWorkQueue = new LinkedBlockingQueue<Runnable>();
        final BlockingQueue<Runnable> sUploadWorkQueue = new LinkedBlockingQueue<Runnable>();

        // Core and maximum sizes are equal, so the pool stays at exactly this many threads and the
        // zero keep-alive never applies.
        mDownloadExecutor = new ThreadPoolExecutor(mDownloadThreadCount, mDownloadThreadCount, 0L,
                TimeUnit.MILLISECONDS, sDownloadWorkQueue, sThreadFactory);
        mUploadExecutor = new ThreadPoolExecutor(mUploadThreadCount, mUploadThreadCount, 0L,
                TimeUnit.MILLISECONDS, sUploadWorkQueue, sThreadFactory);

        /*
         * 预先放入空runnable对象
         */
        Runnable downR = new Runnable() {
            @Override
            public void run() {
                BaiduPCSLog.i(TAG, "----empty runnable------");
            }
        };

        // Each execute made while fewer than N core threads exist starts a new thread, so
        // submitting 2×N no-ops starts all N threads now and queues the other N; e.g. N=1 starts
        // one thread and queues one no-op.
        for (int i = 0, count = (mDownloadThreadCount * 2); i < count; i++) {
            mDownloadExecutor.execute(downR);
        }
        for (int i = 0, count = (mUploadThreadCount * 2); i < count; i++) {
            mUploadExecutor.execute(downR);
        }
    }

    @Override
    public void destroy() {
        // Only the registry is cleared; the tasks themselves get no pause or remove call here.
        if (mTaskListLock != null) {
            synchronized (mTaskListLock) {
                mTaskList.clear();
                mIdToFileTaskMap.clear();
            }
        }

        if (null != mDownloadExecutor) {
            // shutdownNow interrupts running workers and drops queued work; the null check plus
            // nulling makes a second destroy harmless.
            mDownloadExecutor.shutdownNow();
            mDownloadExecutor = null;
        }

        if (null != mUploadExecutor) {
            mUploadExecutor.shutdownNow();
            mUploadExecutor = null;
        }

        // Cleared last, returning the processor to its pre-init state where guarded methods do
        // nothing.
        mTaskListLock = null;
    }

    @Override
    public void stop() {
        if (mTaskListLock != null) {
            synchronized (mTaskListLock) {
                Iterator<BaiduPCSFileTransferTask> iter = mTaskList.iterator();
                BaiduPCSFileTransferTask task;
                while (iter.hasNext()) {
                    task = iter.next();
                    // Only tasks that report taskRunning are paused; the pools keep running, so
                    // start can resubmit them later.
                    if (task.taskRunning()) {
                        task.pause();
                    }
                }
            }
        }
    }

    @Override
    public long addTask(BaiduPCSFileTransferTask fileTask) {

        // -1 comes back for a null task; before init the task's own id is returned even though
        // nothing is registered.
        long taskid = -1;
        if (fileTask != null) {
            taskid = fileTask.getmTaskId();
            if (this.mTaskListLock != null) {
                synchronized (mTaskListLock) {
                    // The two duplicate checks are independent: a task already in the list is not
                    // added twice, and an id already mapped keeps its first task, each case only
                    // being logged.
                    if (!mTaskList.contains(fileTask)) {
                        mTaskList.add(fileTask);
                    } else {
                        BaiduPCSLog.e(TAG, "task has exist in mTaskList, taskid= " + taskid);
                    }

                    if (!mIdToFileTaskMap.containsKey(taskid)) {
                        mIdToFileTaskMap.put(taskid, fileTask);
                    } else {
                        BaiduPCSLog.e(TAG, "task has exist in mIdToFileTaskMap, taskid=" + taskid);
                    }
                }
            }
        }

        return taskid;
    }

    @Override
    public long addTaskWithCheck(BaiduPCSFileTransferTask fileTask) {

        long taskid = -1;
        if (fileTask != null) {
            taskid = fileTask.getmTaskId();
            synchronized (mTaskListLock) {
                // A duplicate is reported to the new task through notifyStatus, with 39004 for
                // types 1 and 3 and 39005 otherwise, and -1 is returned without registering it.
                if (isTaskExistInProcessor(fileTask)) {
                    int tasktype = fileTask.getmType();
                    if (1 == tasktype || 3 == tasktype) {// 下载
                        fileTask.notifyStatus(39004, "file with same name already exist");
                    } else {
                        fileTask.notifyStatus(39005, "file with same name already exist");
                    }
                    taskid = -1;
                } else {
                    if (!mTaskList.contains(fileTask)) {
                        mTaskList.add(fileTask);
                    } else {
                        BaiduPCSLog.e(TAG, "task has exist in mTaskList, taskId=" + taskid);
                    }

                    if (!mIdToFileTaskMap.containsKey(taskid)) {
                        mIdToFileTaskMap.put(taskid, fileTask);
                    } else {
                        BaiduPCSLog.e(TAG, "task has exist in mIdToFileTaskMap, taskId=" + taskid);

                    }
                }
            }
        }

        return taskid;
    }

    @Override
    public void pauseTask(long taskid) {
        BaiduPCSLog.i(TAG, "pauseTask--------begin----");
        BaiduPCSFileTransferTask task = getTask(taskid);
        if (task != null) {
            // Unknown ids are only logged; nothing is thrown.
            task.pause();
        } else {
            BaiduPCSLog.i(TAG, "task null");
        }
        BaiduPCSLog.i(TAG, "pauseTask----end--------");
    }

    @Override
    public void removeTask(long taskid) {
        BaiduPCSLog.i(TAG, "removeTask--------start----");
        BaiduPCSFileTransferTask task = getTask(taskid);
        if (null != task) {
            // The task is told to remove itself outside the lock, then dropped from both list and
            // map; an unknown id leaves both untouched.
            task.remove();
        } else {
            BaiduPCSLog.i(TAG, "task is null whose id is: " + taskid);
        }

        if (mTaskListLock != null) {
            synchronized (mTaskListLock) {
                if (null != task) {
                    mTaskList.remove(task);
                    mIdToFileTaskMap.remove(taskid);
                }
            }
        }

        BaiduPCSLog.i(TAG, "removeTask--------end----");
    }

    @Override
    public void startTask(long taskId) {
        BaiduPCSLog.i(TAG, "startTask--------start----");
        BaiduPCSFileTransferTask task = getTask(taskId);
        if (task != null) {
            // start is called on the caller's thread before the task is handed to a pool; a type
            // outside 0 to 3 has start called but is never queued.
            task.start();

            int type = task.getmType();

            if (1 == type || 3 == type) {
                // The task is its own Runnable and waits in the unbounded queue if every download
                // thread is busy.
                mDownloadExecutor.execute(task);
            } else if (0 == type || 2 == type) {
                mUploadExecutor.execute(task);
            }
        } else {
            BaiduPCSLog.i(TAG, "task null");
        }

        BaiduPCSLog.i(TAG, "startTask--------end----");
    }

    @Override
    public BaiduPCSFileTransferTask getTask(long id) {
        BaiduPCSFileTransferTask task = null;
        if (mTaskListLock != null) {
            synchronized (mTaskListLock) {
                // null for an unknown id or before init.
                task = mIdToFileTaskMap.get(id);
            }
        }

        return task;
    }

    @Override
    public List<BaiduPCSFileTransferTask> getFileTaskList() {
        List<BaiduPCSFileTransferTask> listTask = null;

        if (mTaskListLock != null) {
            synchronized (mTaskListLock) {
                listTask = mTaskList;
            }
            // The result is a read-only view over the live list, not a copy, so callers see later
            // additions and removals; null before init.
            listTask = Collections.unmodifiableList(listTask);
        }

        return listTask;
    }

    @Override
    public boolean isTaskExistInProcessor(BaiduPCSFileTransferTask task) {
        synchronized (mTaskListLock) {
            List<BaiduPCSFileTransferTask> listTask = this.mTaskList;
            BaiduPCSFileTransferTask temp_task;
            if (listTask != null) {
                int taskType = task.getmType();
                String localPath = task.getmLocalPath();
                String remotePath = task.getmRemotePath();

                Iterator<BaiduPCSFileTransferTask> iter = listTask.iterator();
                while (iter.hasNext()) {
                    temp_task = iter.next();
                    // Tasks in state 110 are skipped entirely when looking for duplicates.
                    if (temp_task != null && 110 != temp_task.getCurrentState()) {
                        switch (taskType) {
                            // Type 0 compares nothing in the switch; break falls through to the
                            // remote path comparison after it.
                            case 0:// 上传
                                break;
                            case 1:// 下载
                                // Type 1 counts any task with the same local path as a duplicate;
                                // continue skips the remote path comparison.
                                if (temp_task.getmLocalPath().equals(localPath)) {
                                    BaiduPCSLog.i(TAG, localPath + " has already exist");
                                    return true;
                                }
                                continue;
                            case 2:
                                try {
                                    // Type 2 needs the same remote path and the same local file
                                    // name, e.g. stored local '/a/x.txt' and new '/b/x.txt' both
                                    // give 'x.txt' and match.
                                    if (temp_task.getmRemotePath().equals(remotePath)) {
                                        String tempName = temp_task.getmLocalPath();
                                        // lastIndexOf gives -1 when there is no '/', so
                                        // substring(0) keeps the whole string.
                                        tempName = tempName.substring(tempName.lastIndexOf("/") + 1);
                                        if (tempName.equals(
                                                localPath.substring(localPath.lastIndexOf("/") + 1))) {
                                            BaiduPCSLog.i(TAG, remotePath + " has already exist");
                                            return true;
                                        }
                                    }
                                } catch (NullPointerException e) {
                                    // A null path on either side lands here; it is logged and the
                                    // candidate counts as no match.
                                    BaiduPCSLog.e(TAG, e.getMessage());
                                }
                                continue;
                            case 3:
                                try {
                                    // Type 3 needs the same local path and the same remote file
                                    // name; if either differs, break moves on to the remote path
                                    // comparison below.
                                    if (temp_task.getmLocalPath().equals(localPath)) {
                                        String tempName = temp_task.getmRemotePath();
                                        tempName = tempName.substring(tempName.lastIndexOf("/") + 1);
                                        if (tempName.equals(
                                                remotePath.substring(remotePath.lastIndexOf("/") + 1))) {
                                            BaiduPCSLog.i(TAG, localPath + " has already exist");
                                            return true;
                                        }
                                    }
                                } catch (NullPointerException e) {
                                    // Unlike type 2, break still reaches the remote path
                                    // comparison after a null path is logged.
                                    BaiduPCSLog.e(TAG, e.getMessage());
                                }
                                break;
                            default:
                                // Types outside 0 to 3 never match any task.
                                continue;
                        }

                        // 类型0和类型3未匹配时，再比较远程路径
                        if (temp_task.getmRemotePath().equals(remotePath)) {
                            BaiduPCSLog.i(TAG, remotePath + " has already exist");
                            return true;
                        }
                    }
                }
            }
        }
        // Also returned for an empty list or when no candidate matches.
        return false;

    }

    @Override
    public boolean hasActiveTask() {
        BaiduPCSLog.i(TAG, "hasActiveTask--------");
        boolean hasActive = false;
        if (mTaskList != null) {
            // Iterates a copy taken from the synchronized list, so mTaskListLock is not held; the
            // first task in state 100 or 104 ends the loop with true.
            Iterator<BaiduPCSFileTransferTask> iter = new ArrayList<BaiduPCSFileTransferTask>(mTaskList).iterator();

            BaiduPCSFileTransferTask task;
            while (iter.hasNext()) {
                task = iter.next();
                if (100 == task.getCurrentState() || 104 == task.getCurrentState()) {
                    hasActive = true;
                    break;
                }
            }
        }

        return hasActive;
    }

    @Override
    public void firstStartTask(long taskId) {
        BaiduPCSLog.i(TAG, "firststartTask--------start----");
        BaiduPCSFileTransferTask task = getTask(taskId);
        if (null != task) {
            // Same routing as startTask, but firstStart is called on the task instead of start.
            task.firstStart();
            int type = task.getmType();
            if (1 == type || 3 == type) {
                mDownloadExecutor.execute(task);
            } else if (0 == type || 2 == type) {
                mUploadExecutor.execute(task);
            }
        } else {
            BaiduPCSLog.i(TAG, "task is null whose task id is : " + taskId);
        }

        BaiduPCSLog.i(TAG, "firststartTask--------end----");
    }

    @Override
    public void pauseTaskWithoutUpdateDB(long taskId) {
        BaiduPCSLog.i(TAG, "pauseTask--------begin----");
        BaiduPCSFileTransferTask task = this.getTask(taskId);
        if (task != null) {
            task.pauseWithoutUpdateDB();
        } else {
            BaiduPCSLog.i(TAG, "task null");
        }
        BaiduPCSLog.i(TAG, "pauseTask----end--------");
    }

    @Override
    public void pauseAllTask(BaiduPCSActionInfo.PauseTaskType pauseTaskType) {
        // pauseTaskType must be non-null, as toString is called on it here.
        BaiduPCSLog.i(TAG, "pauseAllTask--------begin----" + "pauseTaskType=" + pauseTaskType.toString());

        BaiduPCSFileTransferTask task = null;
        // The snapshot lets each pause run outside the lock; pauseTaskWithoutUpdateDB looks the id
        // up again, so a task removed after the copy comes back null and is only logged.
        List<BaiduPCSFileTransferTask> taskList = new ArrayList<BaiduPCSFileTransferTask>();

        if (null != this.mTaskListLock) {
            synchronized (this.mTaskListLock) {
                for (BaiduPCSFileTransferTask iterTask : this.mTaskList) {
                    task = iterTask;
                    taskList.add(task);
                }
            }
        }

        for (BaiduPCSFileTransferTask iterTask : taskList) {
            task = iterTask;
            if (null != task) {
                if (this.matchPauseTaskType(pauseTaskType, task)) {
                    int currentTaskState = task.getCurrentState();

                    // pause the active tasks whose type matches pauseTaskType
                    if (currentTaskState == 100
                            || currentTaskState == 104) {
                        long taskId = task.getmTaskId();
                        // Pausing by id goes through getTask, so only tasks still registered are
                        // paused.
                        this.pauseTaskWithoutUpdateDB(taskId);
                    }
                }
            } else {
                BaiduPCSLog.i(TAG, "task null");
            }
        }

        taskList.clear();

        BaiduPCSLog.i(TAG, "pauseAllTask----end--------");
    }

    @Override
    public void startAllTask(BaiduPCSActionInfo.TaskType taskType) {
        BaiduPCSFileTransferTask task = null;
        List<BaiduPCSFileTransferTask> taskList = new ArrayList<BaiduPCSFileTransferTask>();

        if (null != this.mTaskListLock) {
            synchronized (this.mTaskListLock) {
                for (BaiduPCSFileTransferTask iterTask : this.mTaskList) {
                    task = iterTask;
                    taskList.add(task);
                }
            }
        }

        for (BaiduPCSFileTransferTask iterTask : taskList) {
            task = iterTask;
            if (null != task) {
                if (this.matchTaskType(taskType, task)) {
                    int currentTaskStatus = task.getCurrentState();

                    // Only tasks in state 105 or 106 of the matching type are restarted.
                    if (currentTaskStatus == 105
                            || currentTaskStatus == 106) {
                        long taskId = task.getmTaskId();
                        this.startTaskWithoutUpdateDB(taskId);
                    }
                }
            } else {
                BaiduPCSLog.i(TAG, "task is null");
            }
        }

        taskList.clear();
        BaiduPCSLog.i(TAG, "pauseAllTasks----end--------");
    }

    @Override
    public void startTaskWithoutUpdateDB(long taskId) {
        BaiduPCSLog.i(TAG, "startTaskWithoutUpdateDB--------start----");
        BaiduPCSFileTransferTask task = this.getTask(taskId);
        if (null != task) {
            // A task already running or waiting gets notifyStatus 39006 and the method returns, so
            // this call does not put it in a queue a second time.
            if (task.isRunningOrWaiting()) {
                task.notifyStatus(39006, "task not finished,cancel startTask");
                return;
            } else {
                task.startWithoutUpdateDB();
            }

            int type = task.getmType();
            if (1 == type || 3 == type) {
                mDownloadExecutor.execute(task);
            } else if (0 == type || 2 == type) {
                // Types outside 0 to 3 have startWithoutUpdateDB called but are not queued.
                mUploadExecutor.execute(task);
            }
        } else {
            BaiduPCSLog.i(TAG, "task null");
        }

        BaiduPCSLog.i(TAG, "startTaskWithoutUpdateDB--------end----");
    }

    @Override
    public void resumeAllTask(BaiduPCSActionInfo.PauseTaskType pauseTaskType) {
        BaiduPCSFileTransferTask task = null;
        List<BaiduPCSFileTransferTask> taskList = new ArrayList<BaiduPCSFileTransferTask>();

        if (null != this.mTaskListLock) {
            synchronized (this.mTaskListLock) {
                for (BaiduPCSFileTransferTask iterTask : this.mTaskList) {
                    task = iterTask;
                    taskList.add(task);
                }
            }
        }

        for (BaiduPCSFileTransferTask iterTask : taskList) {
            task = iterTask;
            if (null != task) {
                if (this.matchPauseTaskType(pauseTaskType, task)) {
                    int taskStatus = task.getCurrentState();
                    // Unlike startAllTask, only state 105 is resumed, and tasks are filtered by
                    // PauseTaskType rather than TaskType.
                    if (taskStatus == 105) {
                        long taskId = task.getmTaskId();
                        this.startTaskWithoutUpdateDB(taskId);
                    }
                }
            } else {
                BaiduPCSLog.i(TAG, "task null");
            }
        }

        taskList.clear();
        BaiduPCSLog.i(TAG, "pauseAllTasks----end--------");
    }

    @Override
    public void removeAllTask(BaiduPCSActionInfo.TaskType taskType) {
        BaiduPCSFileTransferTask task = null;
        List<BaiduPCSFileTransferTask> taskList = new ArrayList<BaiduPCSFileTransferTask>();

        if (null != this.mTaskListLock) {
            synchronized (this.mTaskListLock) {
                for (BaiduPCSFileTransferTask iterTask : this.mTaskList) {
                    task = iterTask;
                    taskList.add(task);
                }
            }
        }

        for (BaiduPCSFileTransferTask iterTask : taskList) {
            task = iterTask;
            if (null != task) {
                if (this.matchTaskType(taskType, task)) {
                    // Each matching task removes itself outside the lock, then the lock is taken
                    // once per task to drop it from both list and map; with ALL every task in the
                    // copy is removed.
                    task.removeWithoutUpdateDB();
                    if (null != this.mTaskListLock) {
                        synchronized (this.mTaskListLock) {
                            this.mTaskList.remove(task);
                            this.mIdToFileTaskMap.remove(task.getmTaskId());
                        }
                    }
                }
            } else {
                BaiduPCSLog.i(TAG, "task null");
            }
        }

        taskList.clear();
        BaiduPCSLog.i(TAG, "removeAllTask----end--------");
    }

    /**
     * DOWNLOAD matches types 1 and 3, UPLOAD matches 0 and 2, ALL matches any type; any other
     * value, including null, matches nothing.
     */
    private boolean matchPauseTaskType(BaiduPCSActionInfo.PauseTaskType taskType, BaiduPCSFileTransferTask task) {
        boolean isMactch = false;
        int type = task.getmType();

        if (taskType == BaiduPCSActionInfo.PauseTaskType.DOWNLOAD && (1 == type || 3 == type)) {
            isMactch = true;
        } else if (taskType == BaiduPCSActionInfo.PauseTaskType.UPLOAD && (0 == type || 2 == type)) {
            isMactch = true;
        } else if (taskType == BaiduPCSActionInfo.PauseTaskType.ALL) {
            isMactch = true;
        }

        return isMactch;
    }

    /**
     * Same mapping as matchPauseTaskType, applied to the TaskType enum used by start and remove
     * operations.
     */
    private boolean matchTaskType(BaiduPCSActionInfo.TaskType taskType, BaiduPCSFileTransferTask task) {
        boolean isMactch = false;
        int type = task.getmType();

        if (taskType == BaiduPCSActionInfo.TaskType.DOWNLOAD && (1 == type || 3 == type)) {
            isMactch = true;
        } else if (taskType == BaiduPCSActionInfo.TaskType.UPLOAD && (0 == type || 2 == type)) {
            isMactch = true;
        } else if (taskType == BaiduPCSActionInfo.TaskType.ALL) {
            isMactch = true;
        }

        return isMactch;
    }
}
