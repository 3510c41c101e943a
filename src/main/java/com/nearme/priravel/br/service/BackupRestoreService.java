/*
 * Starts a backup or restore run on the shared WorkQueue from an incoming intent, then tears the
 * run down when the queue reports it has ended. onStartCommand checks the "type" and "actions"
 * extras, registers the listener, initializes and starts the queue, and sets the system property
 * flag between init and start. It can also open the progress screen. The listener shows a
 * notification when all work has started. On completion or cancellation it cancels the
 * notification, disables the flag, removes cloud tasks and stops the service.
 */
package com.nearme.priravel.br.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.nearme.cs.CloudServiceFacade;
import com.nearme.ocloud.br.BackupRecoverProgressActivity;
import com.nearme.ocloud.br.common.manager.SystemPropertiesManager;
import com.nearme.priravel.br.helper.NotificationHelper;
import com.nearme.ocloud.br.manager.WorkQueue;

import java.util.List;

public class BackupRestoreService extends Service {
    public static final String NEED_SHOW_UI = "need_show_ui";
    /**
     * Shared by every start of this service; the completion and cancel callbacks run the same
     * cleanup, ending in stopSelf.
     */
    private WorkQueue.OnWorkStateListener mOnWorkStateListener = new WorkQueue
            .OnWorkStateListener() {
        @Override
        public void onAllWorkStarted(String[] actions, int taskType) {
            NotificationHelper.showWorkqueueNotification(BackupRestoreService.this,
                    taskType);
        }

        @Override
        public void onWorkStatus(String action, int progress,
                                 int errorReason, long totalSize) {
        }

        @Override
        public void refreshProgress(String action, String progress) {
        }

        @Override
        public void onAllWorkComplete(int taskType) {
            // The notification is cleared and the flag disabled before tasks are removed and the
            // service stops.
            NotificationHelper.cancelWorkquequeNotification(BackupRestoreService.this);
            SystemPropertiesManager.setDisabled();
            CloudServiceFacade.removeAllTask();
            BackupRestoreService.this.stopSelf();
        }

        @Override
        public void onAllWorkCanceled() {
            NotificationHelper.cancelWorkquequeNotification(BackupRestoreService.this);
            SystemPropertiesManager.setDisabled();
            CloudServiceFacade.removeAllTask();
            BackupRestoreService.this.stopSelf();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // The service only works as a started service; binding yields no interface.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // -1 is the default, so it stands for a missing "type" extra.
            int type = intent.getIntExtra("type", -1);
            List<String> multiAction = intent.getStringArrayListExtra("actions");
            // A missing type, a null list or an empty action list stops the service without
            // touching the queue.
            if (-1 == type || multiAction == null
                    || multiAction.size() == 0) {
                stopSelf();
            } else {
                boolean needShowUI = intent.getBooleanExtra(NEED_SHOW_UI, false);
                // The listener is registered before startWork, so any callback raised while the
                // work starts still reaches it.
                WorkQueue.getInstance().addWorkStateListener(mOnWorkStateListener);
                WorkQueue.getInstance().init(getApplicationContext(), type, multiAction);
                // The flag is enabled just before the work starts and is disabled again by both
                // ending callbacks.
                SystemPropertiesManager.setEnabled();
                WorkQueue.getInstance().startWork();
                if (needShowUI) {
                    Intent jumpIntent = new Intent(this,
                            BackupRecoverProgressActivity.class);
                    // Starting an activity from a Service context requires FLAG_ACTIVITY_NEW_TASK.
                    jumpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(jumpIntent);
                }
            }
        }
        // A null intent, which the system passes when it restarts a sticky service, skips all work
        // and goes straight here.
        return super.onStartCommand(intent, flags, startId);
    }
}
