/*
 * Reacts to connectivity broadcasts in three ways. It shows a one-time notification when a
 * connection appears, and ends the app's own process when the app looks idle. Otherwise it pauses
 * or resumes app backup and restore according to Wi-Fi. Idle means no active activities in
 * PriraVelApplication, WorkQueue not running and NotificationUtil reporting no notification shown.
 * In that case the method returns early, so the pause and resume logic runs only while the app is
 * busy.
 */
package com.nearme.priravel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Process;

import com.nearme.ocloud.br.application.manager.AppBackupManager;
import com.nearme.priravel.br.application.manager.AppRestoreManager;
import com.nearme.ocloud.br.manager.WorkQueue;
import com.nearme.priravel.ctx.PriraVelApplication;
import com.nearme.ocloud.util.LogUtil;
import com.nearme.ocloud.util.NotificationUtil;
import com.nearme.ocloud.util.PrefUtil;
import com.nearme.ocloud.util.Util;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            if (Util.checkNetworkConnection(context)) {
                // The preference flag limits this notification to the first connected broadcast
                // seen while it is unset. Later connections skip it.
                if (!PrefUtil.getBooleanData("p_notification_shown", false)) {
                    NotificationUtil.showNotification(context);
                    PrefUtil.setBooleanData("p_notification_shown", true);
                }
            }
        }

        if ((PriraVelApplication.mActiveActivities != null && PriraVelApplication.mActiveActivities.size() != 0)
                || WorkQueue.getInstance().getCurrentState() == WorkQueue.STATE_RUNNING || NotificationUtil.isNotificationShown()) {
            // Do nothing here.
        } else {
            // The kill is delayed by 15 seconds and the same idle test is repeated, so work that
            // started in the meantime keeps the process alive. An interrupted sleep just runs the
            // check early.
            new Thread() {
                public void run() {
                    try {
                        Thread.sleep(15000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if ((PriraVelApplication.mActiveActivities != null && PriraVelApplication.mActiveActivities.size() != 0)
                            || WorkQueue.getInstance().getCurrentState() == WorkQueue.STATE_RUNNING || NotificationUtil.isNotificationShown()) {
                        // Do nothing here.
                    } else {
                        Process.killProcess(Process.myPid());
                    }
                }
            }.start();
            return;
        }

        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // Pauses on either no connection or a connection that is not Wi-Fi, so mobile data
            // counts as unavailable for backup and restore.
            if (!Util.checkNetworkConnection(context) || !Util.isWifiState(context)) {
                // if restore is doing when network disconnected, pause it
                if (AppRestoreManager.getInstance().getState() == AppRestoreManager.STATE_RUNNING) {
                    LogUtil.e("AppRestoreManager.getInstance().pause()");
                    AppRestoreManager.getInstance().pause();
                }

                if (AppBackupManager.getInstance().getCurrentState() == AppBackupManager.STATE_RUNNING) {
                    LogUtil.e("AppBackupManager.getInstance().pause()");
                    AppBackupManager.getInstance().pause();
                }
            }

            // Resumes only managers in the paused state, so running or idle ones are left alone.
            if (Util.checkNetworkConnection(context) && Util.isWifiState(context)) {
                // if restore is paused when wifi is connected, resume it
                if (AppRestoreManager.getInstance().getState() == AppRestoreManager.STATE_PAUSE) {
                    AppRestoreManager.getInstance().resume();
                }

                if (AppBackupManager.getInstance().getCurrentState() == AppBackupManager.STATE_PAUSE) {
                    AppBackupManager.getInstance().resume();
                }
            }
        }
    }
}
