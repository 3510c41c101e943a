/*
 * Base class for database work run against a given SQLiteDatabase. Subclasses override
 * performTransaction or performQuery, and callers run them through runTransaction or runQuery.
 */
package com.baidu.pcs.file;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.baidu.pcs.BaiduPCSLog;

public abstract class BaiduPCSSQLiteTask {
    private static final String TAG = "SQLiteTask";
    
    protected boolean performTransaction(SQLiteDatabase db,Handler ThreadUIHandler) {
        return false;
    }
    
    protected boolean performQuery(SQLiteDatabase db,Handler ThreadUIHandler){
        return false;
    }
    
    /**
     * Commits only when performTransaction returns true. The default returns false, so
     * endTransaction rolls the work back. An IllegalStateException is logged and also rolls back,
     * while other exceptions propagate after endTransaction.
     */
    public void runTransaction(SQLiteDatabase db,Handler ThreadUIHandler){
      db.beginTransaction();
      try
      {
        if( performTransaction(db,ThreadUIHandler) ){
          db.setTransactionSuccessful();
        }
      }catch(IllegalStateException e){
          BaiduPCSLog.e(TAG,e.getMessage());
      } finally {
          db.endTransaction();
      }
    }
    
    public void runQuery(SQLiteDatabase db,Handler ThreadUIHandler){
        performQuery(db,ThreadUIHandler);
    }
}
