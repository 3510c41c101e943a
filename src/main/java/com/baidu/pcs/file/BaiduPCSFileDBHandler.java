/*
 * Reads stored transfer-task rows from the shared task database and turns them into task objects
 * or yes/no answers. Every method gets a cursor from the query method of the BaiduPCSTaskDBHandler
 * singleton, walks it, and closes it in a finally block. Each taskinfo row is mapped on its
 * integer type column to a task class built from the current cursor row, and each subfiletaskinfo
 * row becomes a SubFileInfo item. The two static checks limit rows to the account id held by
 * BaiduPCSCommon, while the instance methods take the account id as a parameter.
 */
package com.baidu.pcs.file;

import android.content.Context;
import android.database.Cursor;

import com.baidu.pcs.BaiduPCSCommon;
import com.baidu.pcs.BaiduPCSFileDownload;
import com.baidu.pcs.BaiduPCSFileDownloadTask;
import com.baidu.pcs.BaiduPCSFileTransferTask;
import com.baidu.pcs.BaiduPCSFileUpload;
import com.baidu.pcs.BaiduPCSFileUploadTask;
import com.baidu.pcs.BaiduPCSLog;

import java.util.ArrayList;

public final class BaiduPCSFileDBHandler {
    private static final String TAG = BaiduPCSFileDBHandler.class.getName();

    private static BaiduPCSFileDBHandler sInstance = null;

    /**
     * Task constructors receive the cursor already positioned on a row with these columns. Every
     * name must exist in taskinfo, or the query fails.
     */
    private final static String[] ALL_TASK_PROJECTION =
    {
        "_id",
        "type",
        "state",
        "local_url",
        "remote_url",
        "date",
        "size",
        "offset_size",
        "extra_info_num",
        "data1",
        "data2",
        "data3",
        "data4",
        "filterpath"
    };

    
    private final static String[] CHECK_TASK_PROJECTION = 
    {
        "_id",
        "state",
    };
    
    /**
     * getSubFileInfoListFromDB reads each of these by name through getColumnIndexOrThrow, so
     * dropping one makes every row throw.
     */
    private final static String[] CHECK_SUB_TASK_PROJECTION = 
    {
        "_id",
        "remote_url",   
        "local_url",
        "is_dir",
        "size",
        "offset_size",
    };

    private BaiduPCSFileDBHandler(){
        
    }
    
    public static BaiduPCSFileDBHandler getInstance(){
        if(sInstance == null){
            sInstance = new BaiduPCSFileDBHandler();
        }
        return sInstance;
    }

    /**
     * Hands every task row of the account to the processor through addTask, in cursor order. Types
     * 0 to 3 each map to their own class, and rows of any other type are skipped. With a null
     * processor it returns before the database is touched.
     */
    public void initTasksFromDB(String accoutid ,Context context,
            BaiduPCSFileTaskProcessorInterface pi){
        BaiduPCSLog.d(TAG,"initTasksFromDB : " + accoutid);
        if(pi==null){
            return;
        }
        Cursor c = null;
        try{
            c = BaiduPCSTaskDBHandler.getInstance(context).query(
                    "taskinfo",ALL_TASK_PROJECTION,
                    "account_id=?",new String[]{accoutid},null,null,null);
            // moveToFirst returns false on an empty result, so an account with no rows adds
            // nothing.
            if ((c != null) && c.moveToFirst()) {
                do {
                    BaiduPCSFileTransferTask newTask = null;
                    int type = c.getInt(c
                            .getColumnIndexOrThrow("type"));
                    switch(type){
                        case 0:
                            newTask= new BaiduPCSFileUploadTask(c);
                            pi.addTask(newTask);
                            break;
                        case 1:
                            newTask= new BaiduPCSFileDownloadTask(c);
                            pi.addTask(newTask);
                          break;
                        case 2:
                            newTask= new BaiduPCSFileUpload(c);
                            pi.addTask(newTask);
                          break;
                        case 3:
                            newTask= new BaiduPCSFileDownload(c);
                            pi.addTask(newTask);
                          break;
                    }
                } while (c.moveToNext());
            }
        } catch(Exception e){
            BaiduPCSLog.e(TAG, e.getMessage());
        } finally {
            if (null != c) {
                c.close();
            }
        }
    }
    
    /**
     * Builds a detached list holding only the type 0 and type 1 rows of the account, each given
     * the listener; no processor is involved. Unlike initTasksFromDB, rows of types 2 and 3 are
     * left out here. It returns an empty list when nothing matches, and exceptions are not caught,
     * so they reach the caller after the cursor is closed.
     */
    public ArrayList<BaiduPCSFileTransferTask> getFileTaskListFromDb(
            String accountID,Context context, BaiduPCSFileTaskListener listener){
        
        ArrayList<BaiduPCSFileTransferTask> list = new ArrayList<BaiduPCSFileTransferTask>();
        BaiduPCSLog.i(TAG,"------------------getFileTaskListFromDb-------------------" + accountID);
        Cursor c = null;
        try {
            c = BaiduPCSTaskDBHandler.getInstance(context).query(
                    "taskinfo", ALL_TASK_PROJECTION,
                    "account_id=?",
                    new String[] { accountID }, null, null, null);
            BaiduPCSFileTransferTask task = null;
            if ((c != null) && c.moveToFirst()) {
                do {
                    // Resetting per row keeps a row of an unhandled type from re-adding the
                    // previous row's task.
                    task = null;
                    int type = c.getInt(c
                            .getColumnIndexOrThrow("type"));
                    switch (type) {
                        case 0:
                            task = new BaiduPCSFileUploadTask(c);
                            break;
                        case 1:
                            task = new BaiduPCSFileDownloadTask(c);
                            break;
                    }

                    if (task != null) {
                        task.setFileTaskListener(listener);
                        list.add(task);
                        BaiduPCSLog.i(TAG, task.toString());
                    }
                } while (c.moveToNext());
            }
        } finally {
            if (null != c) {
                c.close();
            }  
        }
        BaiduPCSLog.i(TAG,"------------------getFileTaskListFromDb-------------------");
        return list;
    }
    
    /**
     * Answers whether the current account already has a stored row for this task whose state is
     * not 110. Only the first matching row is checked: a match in state 110 gives false, a match
     * in state 100 gives true, and no match gives false. Type 0 and 2 tasks are matched on their
     * remote path.
     */
    public static boolean isTaskExist(Context context,BaiduPCSFileTransferTask task){
        boolean bret = true;
        
        int type = task.getmType();
        String selection = "account_id =? and remote_url =? and type =? ";
        String[] selectionArgs = new String[] { BaiduPCSCommon.getInstance().getAccountID(),
                task.getmRemotePath(), "" + type };

        // download tasks are matched by their local path
        if((1 == type) || (3 == type)){
            selection = "account_id =? and local_url =? and type =? ";
            selectionArgs =  new String[] { BaiduPCSCommon.getInstance().getAccountID(),
                    task.getmLocalPath(), "" + type };
        }
        
        Cursor c = null;
        try {
            c = BaiduPCSTaskDBHandler.getInstance(context).query(
                    "taskinfo", CHECK_TASK_PROJECTION,selection,selectionArgs,null,null,null);
            if ((c != null) && c.moveToFirst()){
                int columnstateindex = c.getColumnIndex("state");
                // A missing state column returns false at once, and the finally block still closes
                // the cursor.
                if(-1 == columnstateindex)
                {
                    return false;
                }
                int state = c.getInt(columnstateindex);
                if(110 == state){
                    bret = false;
                }
            } else {
                bret = false;
            }
        } finally {
            if (null != c) {
                c.close();
            }  
        }
        return bret;
    }

    
    /**
     * Returns true when any taskinfo row of the current account has state 100 or 104. Both states
     * are passed as string arguments to the IN clause.
     */
    public static boolean isTaskInProcessor(Context context) {
        boolean bRet = false;

        String selection = "account_id =? and state in (?,?) ";
        String[] selectionArgs = new String[] { BaiduPCSCommon.getInstance().getAccountID(),
                String.valueOf(100),
                String.valueOf(104)  };

        Cursor c = null;
        try {
            c = BaiduPCSTaskDBHandler.getInstance(context).query(
                    "taskinfo", CHECK_TASK_PROJECTION,selection,selectionArgs,null,null,null);
            if ((c != null) && c.moveToFirst()){
                // moveToFirst has already succeeded here, so the count is at least 1.
                int count = c.getCount();
                if(count>0){
                    bRet=true;
                }
            }
        } finally {
            if (null != c) {
                c.close();
            }  
        }

        return bRet;
    }
    
    
    /**
     * Reads the child rows of one task whose _id is greater than offset, so offset is an exclusive
     * row-id bound, not a row count. Offset 0 returns all rows of the task, and passing the last
     * _id already seen returns only the later ones. No ORDER BY is given, so the list follows the
     * order SQLite returns.
     */
    public ArrayList<BaiduPCSFileTransferTask.SubFileInfo> getSubFileInfoListFromDB(
            Context context,String accountId,long taskId,long offset,int taskType){
        ArrayList<BaiduPCSFileTransferTask.SubFileInfo> list =
                new ArrayList<BaiduPCSFileTransferTask.SubFileInfo> ();
        
        BaiduPCSLog.i(TAG,"------------------getSubFileInfoListFromDB-------------------"+accountId);
        
        Cursor c = null;
        try {
            c = BaiduPCSTaskDBHandler.getInstance(context).query(
                    "subfiletaskinfo", CHECK_SUB_TASK_PROJECTION, 
                    "account_id =? and task_id =? and _id >? " ,
                    new String[]{ accountId,
                                  String.valueOf(taskId),
                                  String.valueOf(offset) }, null, null, null);
            if (c != null) {
                // A fresh cursor sits before the first row, so moveToNext visits every row, and an
                // empty result leaves the list empty.
                while (c.moveToNext()) 
                {
                    long id = c.getLong(c
                        .getColumnIndexOrThrow("_id"));
                    String path = "";
                    int columnindex = 0;
                    
                    // batch downloads keep the remote path, other tasks the local one
                    if(3 ==taskType){
                        columnindex = c.getColumnIndexOrThrow("remote_url");
                    }else{
                        columnindex = c.getColumnIndexOrThrow("local_url");
                    }
                    path= c.getString(columnindex);
                    // Any positive is_dir value counts as a directory, and 0 counts as a file.
                    boolean isdir = c.getLong(c
                            .getColumnIndexOrThrow("is_dir"))>0 ? true : false;
                    long size = c.getLong(c
                            .getColumnIndexOrThrow("size"));
                    long sizeoff = c.getLong(c
                            .getColumnIndexOrThrow("offset_size"));
                    BaiduPCSFileTransferTask.SubFileInfo item = 
                        new BaiduPCSFileTransferTask.SubFileInfo(id,path,isdir,size,sizeoff);
                    list.add(item);
                }
            }
        } finally {
            if (null != c) {
                c.close();
            }  
        }
        BaiduPCSLog.i(TAG,"------------------getSubFileInfoListFromDB end-------------------");
        return list;
    }
    
}
