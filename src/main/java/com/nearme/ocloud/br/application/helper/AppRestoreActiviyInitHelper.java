/*
 * Loads the current account's app backup records on a worker thread, sorts them by total size and
 * hands them to the restore state manager. Start and finish are reported to a listener on the
 * thread that created the helper. The worker posts messages to a handler, which reads the listener
 * and records from the helper only when each message arrives, so a listener set after start()
 * still gets callbacks not yet delivered. The handler holds the helper weakly, so callbacks stop
 * once the helper is collected.
 */
package com.nearme.ocloud.br.application.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.nearme.ocloud.account.OcloudAccountAgent;
import com.nearme.ocloud.br.application.dboperation.BackupRecordDBOperation;
import com.nearme.priravel.br.application.manager.RestoreStateManager;
import com.nearme.priravel.br.application.modle.AppBackupRecord;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppRestoreActiviyInitHelper {
    /**
     * The no-argument Handler binds to the Looper of the thread constructing this helper, so that
     * thread needs a Looper, and listener callbacks run on it.
     */
    private InitHandler mInitHandler = new InitHandler(this);
    private static final int MSG_INIT_START = 1;
    private static final int MSG_INIT_COMPLETED = 2;
    private Context mContext;
    /**
     * Written by the worker thread before MSG_INIT_COMPLETED is sent and read by the handler after
     * it arrives.
     */
    private List<AppBackupRecord> mBackupRecords;
    public AppRestoreActiviyInitHelper(Context context) {
        mContext = context;
    }

    /**
     * Each call starts a new thread that reloads and re-sorts the records.
     */
    public void start(){
        new InitThread().start();
    }

    public void setInitListener(InitListener l) {
        mInitListener = l;
    }

    private InitListener mInitListener;

    private class InitThread extends Thread {
        public void run() {
            mInitHandler.sendEmptyMessage(MSG_INIT_START);
            mBackupRecords = BackupRecordDBOperation.getInstance().readAll(OcloudAccountAgent.getNameByProvider(mContext));
            // Smallest total first: totals 10 and 20 compare as -1, so the 10 record comes first.
            Collections.sort(mBackupRecords, new SortComparator());
            RestoreStateManager.getInstance().init(mBackupRecords);
            mInitHandler.sendEmptyMessage(MSG_INIT_COMPLETED);
        };
    }

    private static class InitHandler extends Handler {
        private WeakReference<AppRestoreActiviyInitHelper> mWeakReference;

        public InitHandler(AppRestoreActiviyInitHelper appRestoreActiviyInitHelper) {
            super();
            mWeakReference = new WeakReference<AppRestoreActiviyInitHelper>(appRestoreActiviyInitHelper);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the helper has been collected, the message is dropped and no listener is called.
            AppRestoreActiviyInitHelper appRestoreActiviyInitHelper = mWeakReference.get();
            if (appRestoreActiviyInitHelper == null) {
                return;
            }
            InitListener listener = appRestoreActiviyInitHelper.mInitListener;

            switch (msg.what) {
                case MSG_INIT_START:
                    if (listener != null) {
                        listener.initStart();
                    }
                    break;

                case MSG_INIT_COMPLETED:

                    if (listener != null) {
                        listener.initCompleted(appRestoreActiviyInitHelper.mBackupRecords);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public interface InitListener {
        void initStart();

        void initCompleted(List<AppBackupRecord> records);
    }

    private class SortComparator implements Comparator<AppBackupRecord> {
        @Override
        public int compare(AppBackupRecord lhs, AppBackupRecord rhs) {
            long l = lhs.apkSize + lhs.dataSize;
            long r = rhs.apkSize + rhs.dataSize;

            // Comparing instead of subtracting avoids squeezing a long difference into an int,
            // where large sizes could flip the sign.
            return (l > r) ? 1 : ((l < r) ? -1 : 0);
        }
    }

}
