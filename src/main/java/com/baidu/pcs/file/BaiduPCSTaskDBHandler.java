/*
 * Owns the single SQLite database holding accounts, transfer tasks, their responses and per-file
 * child rows, and hands out one shared handler for it. getInstance builds the handler around a
 * DatabaseHelper and opens it, and destroy closes it and clears the instance so the next
 * getInstance opens a new one. DatabaseHelper creates the full schema on a fresh install. On
 * upgrade, it replays one step per version, from the stored version up to DATABASE_VERSION.
 */
package com.baidu.pcs.file;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.pcs.BaiduPCSLog;

public final class BaiduPCSTaskDBHandler extends BaiduPCSAbstractDBHandler {
    private static final String TAG = "TaskDB";
    private static BaiduPCSTaskDBHandler sINSTANCE = null;

    private static final String BAIDU_NETDISK_DATABASE_NAME = "xclouddisk.db";
    /**
     * This must equal the highest version handled in updateVersion. A version with no case falls
     * to the default branch and re-runs onCreate.
     */
    private static final int DATABASE_VERSION = 5;

    private static final String COLUMN_TYPE_INTEGER = "INTEGER";
    private static final String COLUMN_TYPE_TEXT = "TEXT";

    protected static final String TABLE_ACCOUNT = "CREATE TABLE account (" +
       "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
       "account TEXT" +
       ");";
    
    /**
     * Fresh installs get the columns that versions 3 and 5 add by ALTER directly from this
     * statement. Its column names must match ALL_TASK_PROJECTION in BaiduPCSFileDBHandler.
     */
    protected static final String TABLE_TASK_INFO = "CREATE TABLE taskinfo (" +
       "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
       "account_id INTEGER," +
       "type INTEGER," +
       "state INTEGER," +
       "local_url TEXT," +
       "remote_url TEXT," +
       "date TEXT," +
       "size INTEGER," +
       "offset_size INTEGER," +
       "extra_info_num INTEGER,"+
       "data1 TEXT,"+
       "data2 TEXT,"+
       "data3 TEXT,"+
       "data4 TEXT,"+
       "filterpath TEXT "+
       ");";

    protected static final String TABLE_TASK_REPONSE = "CREATE TABLE taskresponse (" +
       "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
       "task_id INTEGER," +
       "response TEXT " +
       ");";
    
    /**
     * Deleting a taskinfo row also deletes its taskresponse rows. With the account trigger below,
     * deleting an account cascades to its tasks and then to their responses.
     */
    protected static final String TRIGGER_TASK_DELETE = "CREATE TRIGGER response_clean_on_task_delete " +
        "AFTER DELETE ON taskinfo " +
        "BEGIN " +
        "  DELETE FROM taskresponse " +
        "  WHERE " +
        "  task_id = old._id; " +
        "END;";
    
    protected static final String TRIGGER_ACCOUNT_DELETE = "CREATE TRIGGER task_delete_on_account_delete " +
        "AFTER DELETE ON account " +
        "BEGIN " +
        "  DELETE FROM taskinfo " +
        "  WHERE " +
        "  account_id = old._id; " +
        "END;";
    
    protected static final String TABLE_SUB_FILE_TASK_INFO = "CREATE TABLE subfiletaskinfo (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "account_id INTEGER," +
            "task_id INTEGER," +
            "type INTEGER," +
            "state INTEGER," +
            "local_url TEXT," +
            "remote_url TEXT," +
            "is_dir INTEGER," +
            "date TEXT," +
            "size INTEGER," +
            "offset_size INTEGER," +
            "extra_info_num INTEGER,"+
            "data1 TEXT,"+
            "data2 TEXT,"+
            "data3 TEXT,"+
            "data4 TEXT,"+
            "is_taskdone INTEGER "+
            ");";
    
    private BaiduPCSTaskDBHandler(Context context) {
        mDatabaseHelper = new DatabaseHelper(context);
    }

    /**
     * When no instance exists and the context is null, it only logs and returns null; a later call
     * with a context creates the instance. Synchronization makes concurrent first calls create
     * just one handler.
     */
    public synchronized static BaiduPCSTaskDBHandler getInstance(Context context) {
        if (sINSTANCE == null) {
            if (context == null) {
                BaiduPCSLog.i(TAG, "context is null");
            } else {
                sINSTANCE = new BaiduPCSTaskDBHandler(context);
                sINSTANCE.open();
            }
        }
        return sINSTANCE;
    }

    public void destroy() {
        super.close();
        sINSTANCE = null;
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context) {
            super(context, BAIDU_NETDISK_DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            BaiduPCSLog.i(TAG, "onCreate " + db.getVersion());
            try{
                db.execSQL(TABLE_ACCOUNT);
                db.execSQL(TABLE_TASK_INFO);
                db.execSQL(TABLE_TASK_REPONSE);
                db.execSQL(TRIGGER_TASK_DELETE);
                db.execSQL(TRIGGER_ACCOUNT_DELETE);
                db.execSQL(TABLE_SUB_FILE_TASK_INFO);
            }catch(SQLException e)
            {
                BaiduPCSLog.e(TAG, e.getMessage());
                throw e;
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            BaiduPCSLog.i(TAG, "upgrading database from version " + oldVersion + " to " + newVersion);
            upgradeVersion(db, oldVersion, newVersion);
        }
        
        // applies every intermediate upgrade step in order
        private void upgradeVersion(SQLiteDatabase db, int oldVersion, int newVersion) {
            int version = 0;
            // For example, stored version 3 with DATABASE_VERSION 5 runs step 4 and then step 5,
            // each once, in ascending order.
            for(version = oldVersion+1 ; version <= newVersion; version++ ){
                updateVersion(db,version);
            }
        }

        private void updateVersion(SQLiteDatabase db, int version) {
            switch (version){
            case 2:upgradeToVerTwo(db);
              break;
            case 3:upgradeToVerThree(db);
            break;
            case 4: upgradeToVerFour(db);
            break;
            case 5: upgradeToVerFive(db);
                break;
            default:onCreate(db);
              break;
            }
            
        }
        
        private void upgradeToVerTwo(SQLiteDatabase db)
        {
            // Version 2 changes no schema, so this step only logs.
            BaiduPCSLog.i(TAG, "upgradeToVerTwo" );
        }
        
        private void upgradeToVerThree(SQLiteDatabase db)
        {
            BaiduPCSLog.i(TAG, "upgradeToVerThree" );
          
            // All five ALTERs share one try block. The first failure, such as a column that
            // already exists, skips the rest and is only logged, so the upgrade still completes.
            try{
                db.execSQL(sqlColumnADD("taskinfo","extra_info_num",COLUMN_TYPE_INTEGER));
                db.execSQL(sqlColumnADD("taskinfo","data1",COLUMN_TYPE_TEXT));
                db.execSQL(sqlColumnADD("taskinfo","data2",COLUMN_TYPE_TEXT));
                db.execSQL(sqlColumnADD("taskinfo","data3",COLUMN_TYPE_TEXT));
                db.execSQL(sqlColumnADD("taskinfo","data4",COLUMN_TYPE_TEXT));
            }catch(Exception e){
                BaiduPCSLog.i(TAG, "onUpgrade.newVersion.3:"+e.getMessage());
            }
        }
        
        private void upgradeToVerFour(SQLiteDatabase db)
        {
            BaiduPCSLog.i(TAG, "upgradeToVerFour" );
            try{
                // This reuses the current CREATE statement, and a failure is logged rather than
                // rethrown.
                db.execSQL(TABLE_SUB_FILE_TASK_INFO);
            }catch(Exception e){
                BaiduPCSLog.i(TAG, "onUpgrade.newVersion.4:"+e.getMessage());
            }
        }
        
        private void upgradeToVerFive(SQLiteDatabase db)
        {
            BaiduPCSLog.i(TAG, "upgradeToVerFive" );
            try{
                // The two ALTERs share one try block, so if the taskinfo one fails, the
                // subfiletaskinfo one is skipped.
                db.execSQL(sqlColumnADD("taskinfo","filterpath",COLUMN_TYPE_TEXT));
                db.execSQL(sqlColumnADD("subfiletaskinfo","is_taskdone",COLUMN_TYPE_INTEGER));
            }catch(Exception e){
                BaiduPCSLog.i(TAG, "onUpgrade.newVersion.5:"+e.toString());
            }
        }
        
        /**
         * Builds, for example, "alter table taskinfo add [filterpath] TEXT". The brackets quote
         * the column name, and the third argument supplies the column type.
         */
        private String sqlColumnADD(String tableName, String columnName, String otherCondition){
          return "alter table " + tableName + " add [" + columnName + "] " + otherCondition ; 
        }
    }

}
