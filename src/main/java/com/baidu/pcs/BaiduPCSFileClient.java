/*
 * Fronts a process-wide file transfer engine. One shared instance owns a static
 * BaiduPCSFileTaskProcessorInterface built from upload and download thread counts. Every public
 * task method forwards to it after a null check that only logs and returns. Callers must first run
 * getInstance with a context, counts, token and key, which builds the processor and reloads the
 * account's saved tasks. destroy tears all of this down so a later call can rebuild it. Batch
 * start, pause, resume and remove methods rewrite the state column of matching task rows through
 * BaiduPCSTaskDBManager and also tell the processor, so the database and memory move together.
 */
package com.baidu.pcs;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;

import com.baidu.pcs.BaiduPCSActionInfo.PauseTaskType;
import com.baidu.pcs.BaiduPCSActionInfo.TaskType;
import com.baidu.pcs.file.BaiduPCSFileDBHandler;
import com.baidu.pcs.file.BaiduPCSFileTaskListener;
import com.baidu.pcs.file.BaiduPCSFileTaskProcessorInterface;
import com.baidu.pcs.file.BaiduPCSTaskDBHandler;
import com.baidu.pcs.file.BaiduPCSTaskDBManager;

import java.util.ArrayList;
import java.util.List;

public final class BaiduPCSFileClient {

    private static final String TAG = "TaskManager";
    
    /** 默认线程数 */
    public final static int DEFAUL_THREAD_COUNT = 3;

    /** 最小线程数 */
    public final static int DEFAUL_THREAD_COUNT_MIN = 0;

    /** 最大线程数 */
    public final static int DEFAUL_THREAD_COUNT_MAX = 5;

    /** 唯一实例 */
    private static BaiduPCSFileClient sINSTANCE = null;

    /**
     * Kept static alongside the instance, this is the context every database call here uses.
     * initialProcessor sets it and destroy clears it, so DB-backed methods called outside that
     * window receive null.
     */
    private static Context mIdContext = null;

    /** 管理文件任务的接口 */
    private static BaiduPCSFileTaskProcessorInterface fileTaskProcessor = null;
    
    /** 删除时间戳 */
    private static volatile long DELETE_TIME = 0L;
    
    /**
     * Together with DELETE_TIME, this decides which tasks startFileTaskList drops. ALL drops the
     * rest of the batch, DOWNLOAD skips types 1 and 3, and UPLOAD skips types 0 and 2.
     */
    private static volatile TaskType DELETE_TASK_TYPE = TaskType.ALL;

    private Object mDeleteLock = new Object();

    private BaiduPCSFileClient() {
    }

    /**
     * 
     * 描述：获取实例（单例）
     * 
     * @return BaiduPCSFileClient
     * @see
     */
    static BaiduPCSFileClient getInstance() {
        // Locks on the class so that concurrent first calls build only one instance. This overload
        // never calls initialize, so a freshly created instance has no processor until the other
        // overload or initialize runs.
        synchronized (BaiduPCSFileClient.class) {
            if (sINSTANCE == null) {
                sINSTANCE = new BaiduPCSFileClient();
            }
            // Runs on every call, so the transfer tasks are reopened even when the instance
            // already existed.
            BaiduPCSFileTransferTask.setFileClientClosed(false);
            return sINSTANCE;
        }
    }

    /**
     * Initializes only when it creates the instance. If one already exists, the arguments are
     * ignored and the existing instance is returned unchanged, so new counts or a new token take
     * effect only after destroy.
     */
    static BaiduPCSFileClient getInstance(Context pContext, int pUploadCount, int pDownloadCount, String pToken,String key) {
        synchronized (BaiduPCSFileClient.class) {
            // The check only logs; creation proceeds either way.
            if (!isDestroryed()) {
                BaiduPCSLog.e(TAG,"to invoke BaiduPCSFileClient#destroyBaiduPCSFileClient() to relase data first and then to reinitialize!");
            }
            if (sINSTANCE == null) {
                sINSTANCE = new BaiduPCSFileClient();
                sINSTANCE.initialize(pContext, pUploadCount, pDownloadCount, pToken,key);
            }
            return sINSTANCE;
        }
    }
    
    /**
     * True only when no instance exists and BaiduPCSCommon holds an empty account ID, an empty
     * access token and no context, which is the state destroy leaves behind.
     */
    private static boolean isDestroryed(){
        if(sINSTANCE == null 
                && BaiduPCSCommon.getInstance().getAccountID().equalsIgnoreCase("")
                && BaiduPCSCommon.getInstance().getAccessToken().equalsIgnoreCase("")
                && BaiduPCSCommon.getInstance().getContext() == null){
            return true;
        }
        return false;
    }

    /**
     * Order matters here: the processor must exist before initialTokenAndTaskDB runs, because that
     * method restarts it and hands it to the DB reload.
     */
    void initialize(Context pContext, int pUploadCount, int pDownloadCount, String pToken, String key) {
        BaiduPCSFileTransferTask.setFileClientClosed(false);
        initialProcessor(pContext, pUploadCount, pDownloadCount);
        initialTokenAndTaskDB(pToken, key);
    }

    /**
     * 描述：初始化线程池
     * 
     * @param pContext
     * @param pUploadCount
     * @param pDownloadCount
     */
    private void initialProcessor(Context pContext, int pUploadCount, int pDownloadCount) {
    	
        mIdContext = pContext;
        BaiduPCSCommon.getInstance().setContext(pContext);
        //校正
        if (pUploadCount <= DEFAUL_THREAD_COUNT_MIN|| pUploadCount > DEFAUL_THREAD_COUNT_MAX) {
            // The lower bound is excluded and the upper one kept, so accepted counts run from 1 to 5.
            // For example, 0 or 6 becomes 3 while 5 is kept. Download counts follow the same rule below.
            BaiduPCSLog.d(TAG, "thread count must gt:"+DEFAUL_THREAD_COUNT_MIN+"and le:"+DEFAUL_THREAD_COUNT_MAX+" so set default:" + DEFAUL_THREAD_COUNT);
            pUploadCount = DEFAUL_THREAD_COUNT;
        }
        //校正
        if (pDownloadCount <= DEFAUL_THREAD_COUNT_MIN || pDownloadCount > DEFAUL_THREAD_COUNT_MAX) {
            BaiduPCSLog.d(TAG, "thread count must gt:"+DEFAUL_THREAD_COUNT_MIN+"and le:"+DEFAUL_THREAD_COUNT_MAX+" so set default:" + DEFAUL_THREAD_COUNT);
            pDownloadCount = DEFAUL_THREAD_COUNT;
        }
        // Each call builds a new processor from the corrected counts and stores it in the shared
        // static field.
        fileTaskProcessor = new BaiduPCSThreadPoolFileTaskProcessor(
                pUploadCount, pDownloadCount);
    }

    /**
     * 
     * 描述：初始化Access_Token 加载上次数据信息
     * 
     * @param accessToken
     * @param accountID
     * @return void
     * @see
     */
    private void initialTokenAndTaskDB(String accessToken, String accountID) {
            // Stop, destroy and init give the processor a clean run before the reloaded tasks are
            // added to it.
            if (fileTaskProcessor != null) {
                fileTaskProcessor.stop();
                fileTaskProcessor.destroy();
                fileTaskProcessor.init();
            }
            
            BaiduPCSCommon.getInstance().setAccessToken(accessToken);
            // initialize passes its key argument here as accountID. The reload below reads that ID
            // back from BaiduPCSCommon, so tasks are loaded for that account.
            BaiduPCSCommon.getInstance().setAccountID(accountID);
            // reload tasks from db
            BaiduPCSFileDBHandler.getInstance().initTasksFromDB(BaiduPCSCommon.getInstance().getAccountID(), mIdContext, fileTaskProcessor);
    }

    /**
     * 
     * 描述：销毁和停止
     * 
     * @return void
     * @see
     */
    void destroy() {
        // The processor is stopped before it is destroyed. Nulling the field sends every public
        // method into its not-initialized branch.
        if (fileTaskProcessor != null) {
            fileTaskProcessor.stop();
            fileTaskProcessor.destroy();
            fileTaskProcessor = null;
        }
        // Marks transfer tasks closed; getInstance and initialize clear this flag again.
        BaiduPCSFileTransferTask.setFileClientClosed(true);
        BaiduPCSCommon.getInstance().destroy();
        SQLiteDatabase.releaseMemory();
        // Clearing the instance lets the getInstance overload with arguments build and initialize
        // a new one.
        sINSTANCE = null;
        // The task DB handler is reached through mIdContext, so this step must run before the
        // context is cleared on the next line.
        if(mIdContext != null){
        	BaiduPCSTaskDBHandler.getInstance(mIdContext).destroy();
        }
        mIdContext = null;
    }

    /**
     * 
     * 描述：开始列表中的文件任务
     * 
     * @param context
     * @param tasks
     * @return void
     * @see
     */
    public void startFileTaskList(Context context, List<BaiduPCSFileTransferTask> tasks) {

        // Each guard only logs, so the caller cannot tell a rejected list from a processed one.
        if (fileTaskProcessor == null) {
            BaiduPCSLog.i(TAG, "startFileTaskList fileTaskProcessor is null . you must call initialize first");
            return;
        }
        if (context == null) {
            BaiduPCSLog.i(TAG, "startFileTaskList failed.  context is null");
            return;
        }
        if (tasks == null) {
            BaiduPCSLog.i(TAG, "startFileTaskList failed.  tasks is null");
            return;
        }
        // Uptime is captured before any task is added. A DELETE_TIME later than this value
        // switches on the skip rules below.
        long time = SystemClock.uptimeMillis();
        long taskId = -1;
        // Rows for the whole list are written before any task is added, so each task already has a
        // row when the processor takes it.
        BaiduPCSTaskDBManager.createTaskList(context, tasks);
        for (BaiduPCSFileTransferTask task : tasks) {
            if (task != null) {
                if (DELETE_TIME > time) {
                    int type = task.getmType();
                    // ALL, or any type not listed here, ends the loop and leaves the rest of the
                    // list unadded. DOWNLOAD and UPLOAD only skip matching types. For example,
                    // with DOWNLOAD a type 3 task is skipped while a type 0 task is still added.
                    if (DELETE_TASK_TYPE == TaskType.ALL) {
                        break;
                    } else if (DELETE_TASK_TYPE == TaskType.DOWNLOAD) {
                        if (1 == type || 3 == type) {
                            continue;
                        }
                    } else if (DELETE_TASK_TYPE == TaskType.UPLOAD) {
                        if (0 == type || 2 == type) {
                            continue;
                        }
                    } else {
                        break;
                    }
                }
                // A return of -1 means the checked add refused the task, and its row is then
                // deleted so the database does not keep a task the processor lacks. Accepted tasks
                // start through firstStartTask rather than startTask.
                taskId = fileTaskProcessor.addTaskWithCheck(task);
                if (-1 != taskId) {
                    fileTaskProcessor.firstStartTask(taskId);
                } else {
                    BaiduPCSTaskDBManager.deleteTask(context, task.getmTaskId());
                }
            } else {
                BaiduPCSLog.i(TAG, "tasks is null");
            }
        }
    }

    /**
     * 
     * 描述：添加下载任务
     * 
     * @param fileTask
     * @return void
     * @see
     */
    public long startFileTask(Context context, BaiduPCSFileTransferTask fileTask) {
        long taskID = -1;
        if (fileTaskProcessor == null) {
            BaiduPCSLog.i(TAG, "startFileTask fileTaskProcessor ==null . you must call initialize first");
            return taskID;
        }
        if (context == null) {
            BaiduPCSLog.i(TAG, "startFileTask failed.  context is null");
            return taskID;
        }
        if (fileTask == null) {
            BaiduPCSLog.i(TAG, "startFileTask failed.  task == null");
            return taskID;
        }
        // Uses the same write-then-add order as the list method. Returns the processor's ID, or -1
        // after any failed guard or refused add.
        BaiduPCSTaskDBManager.createTask(context, fileTask);
        taskID = fileTaskProcessor.addTaskWithCheck(fileTask);
        if (-1 != taskID) {
            fileTaskProcessor.startTask(taskID);
        } else {
            BaiduPCSTaskDBManager.deleteTask(context, fileTask.getmTaskId());
        }
        return taskID;
    }
    
     /**
      * Skips the duplicate check: addTask is used instead of addTaskWithCheck. Its result is
      * started and returned without testing for -1 or removing the row.
      */
     public long startFileTaskWithNoCheck(Context context, BaiduPCSFileTransferTask fileTask) {
        long taskID = -1;
        if (fileTaskProcessor == null) {
            BaiduPCSLog.i(TAG, "startFileTask fileTaskProcessor ==null . you must call initialize first");
            return taskID;
        }
        if (context == null) {
            BaiduPCSLog.i(TAG, "startFileTask failed.  context is null");
            return taskID;
        }
        if (fileTask == null) {
            BaiduPCSLog.i(TAG, "startFileTask failed.  task == null");
            return taskID;
        }
        BaiduPCSTaskDBManager.createTask(context, fileTask);
        taskID = fileTaskProcessor.addTask(fileTask);
        
        fileTaskProcessor.startTask(taskID);
        return taskID;
    }

    /**
     * 
     * 描述：暂停固定的线程
     * 
     * @param taskID
     * @return void
     * @see
     */
    public void pauseTask(long taskID) {
        if (fileTaskProcessor == null) {
            BaiduPCSLog.i(TAG, "pauseTask fileTaskProcessor ==null . you must call initialize first");
            return;
        }
        // Single-task pause, remove and start forward the ID without touching the database, unlike
        // the batch methods below.
        fileTaskProcessor.pauseTask(taskID);
    }

    /**
     * 
     * 描述：移除任务
     * 
     * @param taskID
     * @return void
     * @see
     */
    public void removeTask(long taskID) {
        if (fileTaskProcessor == null) {
            BaiduPCSLog.i(TAG, "removeTask fileTaskProcessor ==null . you must call initialize first");
            return;
        }
        fileTaskProcessor.removeTask(taskID);
    }

    /**
     * 描述：重新启动暂停的线程
     * 
     * @param taskID
     * @return void
     * @throws
     */
    public void startTask(long taskID) {
        if (fileTaskProcessor == null) {
            BaiduPCSLog.i(TAG, "startTask fileTaskProcessor ==null . you must call initialize first");
            return;
        }
        fileTaskProcessor.startTask(taskID);
    }

    /**
     * 描述：扫描数据库中的所有任务，只要状态是暂停或出错的都开始
     * 
     * @return void
     * @throws
     */
    public void startAllTask(TaskType taskType) {
        if (fileTaskProcessor == null) {
            BaiduPCSLog.i(TAG, "startAllTask fileTaskProcessor ==null . you must call initialize first");
            return;
        }
        if (taskType == null) {
            BaiduPCSLog.e(TAG, "taskType is null");
            return;
        }

        // 同步数据库
        String where = "(state=?"
                + " OR state=?)";

        String[] whereArgs = null;
        // Chooses which rows are reset to state 100 before the processor restarts them. For
        // example, DOWNLOAD yields '(state=? OR state=?) AND (type=? OR type=?)' with arguments
        // 105, 106, 1, 3. ALL and the default leave the type unfiltered.
        switch (taskType) {
        case ALL:
            whereArgs = new String[] { String.valueOf(105),
                    String.valueOf(106) };
            break;
        case DOWNLOAD:
            where = new StringBuilder(where).append(" AND (type=? OR type=?)")
                    .toString();
            whereArgs = new String[] { String.valueOf(105),
                    String.valueOf(106),
                    String.valueOf(1),
                    String.valueOf(3) };
            break;
        case UPLOAD:
            where = new StringBuilder(where).append(" AND (type=? OR type=?)")
                    .toString();
            whereArgs = new String[] { String.valueOf(105),
                    String.valueOf(106),
                    String.valueOf(0),
                    String.valueOf(2) };
            break;
        default:
            whereArgs = new String[] { String.valueOf(105),
                    String.valueOf(106) };
            break;
        }
        // The database is updated first and the processor second, both using the same taskType.
        BaiduPCSTaskDBManager.updateTask(mIdContext, String.valueOf(100), "state", where, whereArgs);
        fileTaskProcessor.startAllTask(taskType);
    }

    /**
     * 
     * 描述：停止所有任务
     * 
     * @return void
     * @see
     */
    public void stop() {
        if (fileTaskProcessor == null) {
            BaiduPCSLog.i(TAG, "stop fileTaskProcessor ==null . you must call initialize first");
            return;
        }
        fileTaskProcessor.stop();
    }

    /**
     * 
     * 描述：获取当前存在内存中的文件任务信息的列表
     * 
     * @return List<BaiduPCSFileTransferTask>
     * @see
     */
    public List<BaiduPCSFileTransferTask> getMemoryFileTaskList() {
        // Returns null, not an empty list, when the client has not been initialized.
        if (fileTaskProcessor == null) {
            BaiduPCSLog.i(TAG, "getMemoryFileTaskList fileTaskProcessor ==null . you must call initialize first");
            return null;
        }
        return fileTaskProcessor.getFileTaskList();
    }

    /**
     * 
     * 描述：获取数据库中的所有文件任务信息的列表<br>
     * 
     * @return ArrayList<BaiduPCSFileTransferTask>
     * @see
     */
    public ArrayList<BaiduPCSFileTransferTask> getFileTaskListFromDb(String uid, BaiduPCSFileTaskListener listener) {
        // Has no processor guard and reads straight from the database with mIdContext, which is
        // null before initialization or after destroy.
        return BaiduPCSFileDBHandler.getInstance().getFileTaskListFromDb(uid, mIdContext, listener);
    }

    /**
     * 
     * 描述：获取上下文
     * 
     * @return Context
     * @see
     */
    public Context getContext() {
        return mIdContext;
    }

    /**
     * 描述：扫描数据库中的所有任务，只要状态是运行中或等待的都暂停
     * 
     * @return void
     * @throws
     */
    public void pauseAllTask(PauseTaskType type) {
        if (fileTaskProcessor == null) {
            BaiduPCSLog.i(TAG, "pauseTask fileTaskProcessor is null . you must call initialize first");
            return;
        }
        if (type == null) {
            BaiduPCSLog.e(TAG, "pauseTaskType is null");
            return;
        }

        // 同步数据库
        String where = "(state=?"
                + " OR state=?)";
        String[] whereArgs = null;
        // Rows in state 100 or 104 become 105. Unlike startAllTask and removeAllTask, the type
        // filter here takes a single value: DOWNLOAD matches type 1 and UPLOAD matches type 0.
        // Rows of types 3 and 2 are therefore not rewritten.
        switch (type) {
        case ALL:
            whereArgs = new String[] { String.valueOf(100),
                    String.valueOf(104) };
            break;
        case DOWNLOAD:
            where = new StringBuilder(where).append(" AND (type=?)")
                    .toString();
            whereArgs = new String[] { String.valueOf(100),
                    String.valueOf(104),
                    String.valueOf(1) };
            break;
        case UPLOAD:
            where = new StringBuilder(where).append(" AND (type=?)")
                    .toString();
            whereArgs = new String[] { String.valueOf(100),
                    String.valueOf(104),
                    String.valueOf(0) };
            break;
        default:
            whereArgs = new String[] { String.valueOf(100),
                    String.valueOf(104) };
            break;
        }
        BaiduPCSTaskDBManager.updateTask(mIdContext, String.valueOf(105),
                "state", where, whereArgs);
        fileTaskProcessor.pauseAllTask(type);
    }

    /**
     * 描述：扫描数据库中的所有任务，只要状态是暂停的都等待运行
     * 
     * @return void
     * @throws
     */
    public void resumeAllTask(PauseTaskType type) {
        if (fileTaskProcessor == null) {
            BaiduPCSLog.i(TAG, "resumeAllTask fileTaskProcessor ==null . you must call initialize first");
            return;
        }
        if (type == null) {
            BaiduPCSLog.e(TAG, "pauseTaskType is null");
            return;
        }
        // 同步数据库
        String where = "state=? ";
        String[] whereArgs = null;
        // Only rows in state 105 move back to 100, using the same single-type filter as
        // pauseAllTask. For example, UPLOAD gives 'state=?  AND (type=?)' with arguments 105 and
        // 0.
        switch (type) {
        case ALL:
            whereArgs = new String[] { String.valueOf(105) };
            break;
        case DOWNLOAD:
            where = new StringBuilder(where).append(" AND (type=?)")
                    .toString();
            whereArgs = new String[] { String.valueOf(105),
                    String.valueOf(1) };
            break;
        case UPLOAD:
            where = new StringBuilder(where).append(" AND (type=?)")
                    .toString();
            whereArgs = new String[] { String.valueOf(105),
                    String.valueOf(0) };
            break;
        default:
            whereArgs = new String[] { String.valueOf(105) };
            break;
        }
        BaiduPCSTaskDBManager.updateTask(mIdContext, String.valueOf(100),
                "state", where, whereArgs);
        fileTaskProcessor.resumeAllTask(type);
    }

    /**
     * 描述：移除所有的任务
     * 
     * @return void
     * @throws
     */
    public void removeAllTask(TaskType taskType) {
        if (fileTaskProcessor == null) {
            BaiduPCSLog.i(TAG, "removeAllTask fileTaskProcessor ==null . you must call initialize first");
            return;
        }
        if (taskType == null) {
            BaiduPCSLog.e(TAG, "taskType is null");
            return;
        }

        // 同步数据库
        String where = null;
        String[] whereArgs = null;
        // ALL, and any other value, keep where and whereArgs null, and both are passed as null to
        // deleteTask. DOWNLOAD limits deletion to types 1 and 3, and UPLOAD to types 0 and 2.
        switch (taskType) {
        case DOWNLOAD:
            where = "type=? OR type=?";
            whereArgs = new String[] { String.valueOf(1),
                    String.valueOf(3) };
            break;
        case UPLOAD:
            where = "type=? OR type=?";
            whereArgs = new String[] { String.valueOf(0),
                    String.valueOf(2) };
            break;
        default:
            break;
        }
        // Here the processor is cleared before the database, which is the reverse of the start,
        // pause and resume methods.
        DELETE_TASK_TYPE = taskType;
        DELETE_TIME = SystemClock.uptimeMillis();
        fileTaskProcessor.removeAllTask(taskType);
        BaiduPCSTaskDBManager.deleteTask(mIdContext, where, whereArgs);
    }

    /**
     * 描述：是否有活动的任务
     * 
     * @return boolean
     * @throws
     */
    public boolean hasActiveTask() {
        // Unlike the other methods, a missing processor throws IllegalStateException instead of
        // returning a default value.
        if (fileTaskProcessor == null) {
            BaiduPCSLog.i(TAG, "hasActiveTask fileTaskProcessor ==null . you must call initialize first");
            throw new IllegalStateException("fileTaskProcessor is null");
        }
        return fileTaskProcessor.hasActiveTask();
    }
}
