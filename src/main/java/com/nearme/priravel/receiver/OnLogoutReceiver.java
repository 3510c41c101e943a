/*
 * Clears per-account state when a logout broadcast arrives. The application is exited first on the
 * receiving thread. A worker thread then resets stored preferences, removes the SSOID and rewrites
 * the backup and restore table. Finally it resets CloudServiceFacade and cancels any work still in
 * progress.
 */
package com.nearme.priravel.receiver;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.nearme.cs.CloudServiceFacade;
import com.nearme.ocloud.br.application.manager.AppBackupManager;
import com.nearme.priravel.br.application.manager.AppRestoreManager;
import com.nearme.ocloud.br.manager.WorkQueue;
import com.nearme.priravel.ctx.PriraVelApplication;
import com.nearme.priravel.db.table.BackupRestoreTable;
import com.nearme.ocloud.util.AccountUtil;
import com.nearme.ocloud.util.PrefUtil;

/**
 * 该广播接收器用来接收登出广播，然后进行一系统删除用户数据的操作
 * 
 * 
 */
public class OnLogoutReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        PriraVelApplication.exitApplication();
        // The preference, account and content resolver work runs off the main thread that
        // onReceive is called on. The context is captured as final for that thread.
        new Thread() {
            @Override
            public void run() {
                PrefUtil.setLongData("p_app_back_stamp", -1L);
                AccountUtil.removeSSOID(context);
                long createTime = System.currentTimeMillis();
                // The values describe a logged-out state: state -1, creation time now, zero backup
                // and restore times and a percent of "0". The update passes no selection, so no
                // row filter is applied.
                ContentValues values = new ContentValues();
                values.put("state", -1);
                values.put("create_time", createTime);
                values.put("last_backup_time", 0);
                values.put("last_restore_time", 0);
                values.put("percent", "0");
                context.getContentResolver().update(BackupRestoreTable.CONTENT_URI_BR, values, null, null);
                // 百度网盘登出后清除保存在share_perference中的信息
                PrefUtil.setLongData("p_baidu_last_space", -1);
                PrefUtil.setLongData("p_baidu_total_space", -1);
                CloudServiceFacade.reset();
                // 登出时，如果接收器在接收备份界面的广播就取消相应操作
                if (WorkQueue.getInstance().getCurrentState() == WorkQueue.STATE_RUNNING) {
                    WorkQueue.getInstance().cancel();
                }
                if ((AppBackupManager.getInstance().getCurrentState() == AppBackupManager.STATE_RUNNING)
                        || (AppBackupManager.getInstance().getCurrentState() == AppBackupManager.STATE_PAUSE)) {
                    AppBackupManager.getInstance().cancel();
                }
                if ((AppRestoreManager.getInstance().getState() == AppRestoreManager.STATE_RUNNING)
                        || (AppRestoreManager.getInstance().getState() == AppRestoreManager.STATE_PAUSE)) {
                    AppRestoreManager.getInstance().cancel();
                }
            }
        }.start();
    }
};
