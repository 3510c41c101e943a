/*
 * Base for a service that runs one backup or restore per start request and reports it through
 * DBHelper. onStartCommand takes the action and op type from the intent and starts a worker. The
 * worker writes the start state, sets the shared isWorking flag and calls the subclass's dobackup
 * or doRecovery. If the work throws, or any thread crashes while isWorking is set, a failed finish
 * state is written. A logout broadcast registered in onCreate stops the service.
 */
package com.priravel.service.sdk;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

public abstract class PriravelService extends Service {

    /**
     * Same values as DBHelper.TYPE_BACKUP and TYPE_RECOVERY, so the intent's op type goes into the
     * type column as is.
     */
    public static final int OP_TYPE_BACKUP = 0;
    public static final int OP_TYPE_RECOVERY = 1;

    public static final String KEY_OP_TYPE = "type";
    public static final int MESSAGE_OP_FINISH = 2;

    /**
     * Overwritten by each start request and read by the crash handler, while each worker keeps its
     * own copy of the action.
     */
    private String actionArgs;
    private int opType;
    private int result;
    private boolean isWorking;

    // 日志宏开关
    public static String TAG = "PriravelService";
    public static boolean DEBUG_ENABLE = false;

    private ContentResolver mContentResolver;

    @Override
    public void onCreate() {
        super.onCreate();

        mContentResolver = this.getContentResolver();

        try {
            // 注册广播接收者
            IntentFilter intentFilter = new IntentFilter("com.oppo.usercenter.intent.logout");
            registerReceiver(logoutBR, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Keep the previous handler so the exception is passed on instead of re-entering this one
        final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                // isWorking is set only by a worker after it queues its start write, so a crash
                // before any worker starts writes nothing.
                if (isWorking) {
                    DBHelper.writeFinishState(mContentResolver, actionArgs, opType, DBHelper.STATE_FAILED,
                            System.currentTimeMillis());
                    isWorking = false;
                }
                if (previousHandler != null) {
                    previousHandler.uncaughtException(thread, ex);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // 解注册广播接收者
            unregisterReceiver(logoutBR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            actionArgs = intent.getAction();
            // -1 marks a missing type extra, and then no worker starts. Type 0 starts a backup and
            // 1 a restore; any other value starts a worker that writes the start state but runs
            // neither task.
            opType = intent.getIntExtra(KEY_OP_TYPE, -1);
            if (-1 != opType) {
                result = 3;
                WrokThread thread = new WrokThread(opType);
                thread.start();
            }
        }
        // Not sticky, so after the process is killed the system does not restart the service with
        // a null intent.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // 开启子线程执行任务
    class WrokThread extends Thread {

        private int opType;
        /**
         * Copied when the thread is built, so a later start request that overwrites the service
         * field cannot redirect this worker's status writes.
         */
        private final String actionArgs = PriravelService.this.actionArgs;

        public WrokThread(int opType) {
            this.opType = opType;
        }

        @Override
        public void run() {
            try {
                // 更新状态
                DBHelper.writeStartState(mContentResolver, actionArgs, opType);
                isWorking = true;
                // 启动对应的执行任务
                if (opType == OP_TYPE_BACKUP) {
                    dobackup(dataSyncHandler);
                } else if (OP_TYPE_RECOVERY == opType) {
                    doRecovery(dataSyncHandler);
                }
                Thread.sleep(300);
            } catch (Exception ex) {
                // Reached only when the task or the sleep throws; a normal return writes no finish
                // state in this class.
                DBHelper.writeFinishState(mContentResolver, actionArgs, opType, DBHelper.STATE_FAILED,
                        System.currentTimeMillis());
                isWorking = false;
                if (DEBUG_ENABLE) {
                    ex.printStackTrace();
                }
            }
        }
    }

    // 抽象方法，备份
    public abstract void dobackup(Handler dataSyncHandler);

    // 抽象方法，恢复
    public abstract void doRecovery(Handler dataSyncHandler);

    // 注销监听器
    final BroadcastReceiver logoutBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if ("com.oppo.usercenter.intent.logout".equals(intent.getAction())) {
                    PriravelService.this.stopSelf();
                }
            }
        }
    };

    private final Handler dataSyncHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };
}
