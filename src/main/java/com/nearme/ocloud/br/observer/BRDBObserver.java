/*
 * Singleton that tracks a set of pending action names and tells registered listeners when each one
 * reaches a finished state in the backup/restore database, and again once none are left. init adds
 * the actions and subscribes to provider change events. Each change schedules mQueryRunnable on a
 * single-thread executor. That runnable reads each pending action's row, drops finished ones from
 * mActionList and posts ITEM_COMPLETED to mHandler. The handler calls the listeners, and when the
 * list is empty it fires onAllCompleted once and unsubscribes. mActionList is shared by the
 * caller, executor and handler threads, so every access to it synchronizes on the list.
 */
package com.nearme.ocloud.br.observer;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.nearme.ocloud.br.dboperation.BackupRestoreDBHelper;
import com.nearme.ocloud.br.modle.BackupRestoreModle;
import com.nearme.priravel.ctx.PriraVelApplication;
import com.nearme.priravel.db.observer.PriraVelProviderObserverHelper;
import com.nearme.priravel.db.observer.PriraVelProviderObserverHelper.OnProviderChangedListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BRDBObserver {

    /**
     * Message code for one finished action; msg.obj carries the action name.
     */
    private final static int ITEM_COMPLETED = 1;

    private final static int ALL_COMPLETED = ITEM_COMPLETED + 1;

    private final static BRDBObserver mInstance = new BRDBObserver();

    private ExecutorService mExecutorService;

    private List<String> mActionList;

    /**
     * Set on the first ALL_COMPLETED and cleared by init. ALL_COMPLETED can be posted both by the
     * ITEM_COMPLETED branch and by the query runnable, so this flag keeps onAllCompleted to once
     * per round.
     */
    private boolean mAllCompletedNotified;

    public List<OnCompletedListener> mCompletedListeners;

    private BRDBObserver() {
        mExecutorService = Executors.newSingleThreadExecutor();
        mActionList = new ArrayList<String>();
        mCompletedListeners = new ArrayList<BRDBObserver.OnCompletedListener>();
    }

    public static BRDBObserver getInstance() {
        return mInstance;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that first loads this class,
     * because mInstance is built in static initialization. All listener callbacks run on that
     * thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case ITEM_COMPLETED:
                String action = (String) msg.obj;
                for (int i = 0; i < mCompletedListeners.size(); i++) {
                    OnCompletedListener listener = mCompletedListeners.get(i);
                    listener.onCompleted(action);
                }
                // Runs after this item's listeners, so onAllCompleted always follows the last
                // onCompleted. The runnable holds the lock while it both posts and removes, so
                // this check sees the list only after the removal.
                synchronized (mActionList) {
                    if (mActionList.size() == 0) {
                        mHandler.sendEmptyMessage(ALL_COMPLETED);
                    }
                }
                break;
            case ALL_COMPLETED:
                if (mAllCompletedNotified) {
                    break;
                }
                mAllCompletedNotified = true;
                for (int i = 0; i < mCompletedListeners.size(); i++) {
                    OnCompletedListener listener = mCompletedListeners.get(i);
                    listener.onAllCompleted();
                }
                PriraVelProviderObserverHelper.getInstance()
                        .removeProviderChangedListener(mOnProviderChangedListener);
                break;
            }
        }
    };

    /**
     * Actions already pending or repeated within the list are added once. An empty or null input
     * registers nothing.
     */
    public void init(List<BackupRestoreModle> list) {
        if (list == null) {
            return;
        }
        synchronized (mActionList) {
            for (int i = 0; i < list.size(); i++) {
                BackupRestoreModle modle = list.get(i);
                final String action = modle.getAction();
                if (!mActionList.contains(action)) {
                    mActionList.add(action);
                }
            }
            if (mActionList.size() == 0) {
                return;
            }
        }
        // Clearing the flag lets a new round notify onAllCompleted again after an earlier round
        // finished.
        mAllCompletedNotified = false;
        PriraVelProviderObserverHelper.getInstance().addProviderChangedListener(
                mOnProviderChangedListener);
    }

    private OnProviderChangedListener mOnProviderChangedListener = new OnProviderChangedListener() {

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // Every provider change only queues a re-check. The single-thread executor keeps the
            // database reads off the notifying thread and runs them one at a time.
            mExecutorService.execute(mQueryRunnable);
        }
    };

    private Runnable mQueryRunnable = new Runnable() {

        @Override
        public void run() {
            BackupRestoreModle brModle = null;
            synchronized (mActionList) {
                if (mActionList.size() > 0) {
                    // The iterator's remove lets finished actions be dropped during the scan
                    // without a ConcurrentModificationException.
                    Iterator<String> iterator = mActionList.iterator();
                    while (iterator.hasNext()) {
                        String action = iterator.next();
                        brModle = BackupRestoreDBHelper.readSingleRow(PriraVelApplication.mContext, action);
                        // states 2 and 3 mark a finished action
                        if (2 == brModle.getState()
                                || 3 == brModle.getState()) {
                            Message msg = new Message();
                            msg.what = ITEM_COMPLETED;
                            msg.obj = action;
                            mHandler.sendMessage(msg);
                            iterator.remove();
                        }
                    }

                } else {
                    // A change that arrives with nothing pending still signals completion; the
                    // handler's flag stops a second notification.
                    mHandler.sendEmptyMessage(ALL_COMPLETED);
                }
            }
        }
    };

    /**
     * Repeat registrations of an equal listener are ignored, so a listener is called once per
     * event.
     */
    public void addOnCompletedListener(OnCompletedListener listener) {
        if (!mCompletedListeners.contains(listener)) {
            mCompletedListeners.add(listener);
        }
    }

    public void removeOnCompletedListener(OnCompletedListener listener) {
        mCompletedListeners.remove(listener);
    }

    public interface OnCompletedListener {
        void onCompleted(String action);

        void onAllCompleted();
    }
}
