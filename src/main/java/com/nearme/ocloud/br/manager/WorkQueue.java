/*
 * Runs a list of backup or restore actions one at a time and reports their progress to registered
 * OnWorkStateListeners. Each action is started as a service Intent that carries the work type.
 * Progress comes back through a content provider: its change callback starts DataQueryAsync, which
 * reads the current action's row and turns its state column into listener calls. next moves on to
 * the following action. When no actions are left, it marks the run completed, unregisters the
 * provider observer and drops every listener. Callers call init, then addWorkStateListener, then
 * startWork; cancel ends a run at any point.
 */
package com.nearme.ocloud.br.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.nearme.ocloud.br.dboperation.BackupRestoreDBHelper;
import com.nearme.ocloud.br.modle.BackupRestoreModle;
import com.nearme.priravel.db.observer.PriraVelProviderObserverHelper;
import com.nearme.ocloud.util.LogUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class WorkQueue {

    private static WorkQueue mInstance = new WorkQueue();
    /**
     * Holds -1 until init runs, then STATE_INITIAL, STATE_RUNNING or STATE_COMPLETED.
     */
    private int mCurrentState = -1;
    private Context mContext;
    private String mCurrentAction;
    private int mWorkType;

    private PriraVelProviderObserverHelper.OnProviderChangedListener mOnProviderChangedListener = new PriraVelProviderObserverHelper.OnProviderChangedListener() {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // Each provider change reads the row of whichever action is current at that moment, so
            // several changes can start several reads.
            new DataQueryAsync().execute(mCurrentAction);
        }
    };

    /**
     * Stays true until the current action's first state-1 row is seen, so that row is reported as
     * STATUS_START and later ones as progress. It is reset after each finished action.
     */
    private boolean isInitial = true;
    /**
     * Holds the actions still to start. The running action has already been polled off, so
     * isContainAction returns false for it.
     */
    private LinkedList<String> mActionQueue = new LinkedList<String>();
    private List<OnWorkStateListener> mWorkListeners = new ArrayList<OnWorkStateListener>();
    /**
     * Records the actions already passed to next in this run, so repeated final rows for one
     * action move the queue on only once.
     */
    private Set<String> mActionSet = new HashSet<String>();

    public static final int STATUS_START = 1;
    public static final int STATUS_SUCESSE = 2;
    public static final int STATUS_NO_NEED = 3;
    public static final int STATUS_FIALED = 4;

    public static final int STATE_INITIAL = 0x10;

    public static final int STATE_RUNNING = 0x11;
    public static final int STATE_COMPLETED = 0x12;

    private WorkQueue() {
    }

    public static WorkQueue getInstance() {
        return mInstance;
    }

    /**
     * Resets the queue for a new run but keeps the existing listeners. The provider observer is
     * registered here and removed in next or cancel.
     */
    public void init(Context context, int workType, List<String> actions) {
        this.mContext = context;
        mActionQueue.clear();
        mActionQueue.addAll(actions);
        mActionSet.clear();
        mWorkType = workType;
        mCurrentState = STATE_INITIAL;
        isInitial = true;
        PriraVelProviderObserverHelper.getInstance().addProviderChangedListener(mOnProviderChangedListener);

    }

    public void startWork() {

        // Needs the context from init, and does nothing while a run is in progress.
        if (mContext != null && mCurrentState != STATE_RUNNING) {
            LogUtil.e("startWork");
            mCurrentState = STATE_RUNNING;
            if (mWorkListeners != null) {

                for (int i = 0; i < mWorkListeners.size(); i++) {
                    OnWorkStateListener listener = mWorkListeners.get(i);
                    // Listeners receive every queued action, including the one about to be polled
                    // and started.
                    listener.onAllWorkStarted(mActionQueue.toArray(new String[mActionQueue.size()]), mWorkType);
                }
            }

            // On an empty queue, poll returns null. startService then calls next(null), which
            // finds nothing queued and reports completion at once.
            startService(mActionQueue.poll());

        }
    }

    public boolean isContainAction(String action) {
        return mActionQueue.contains(action);
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public int currentWorkType() {
        return mWorkType;
    }

    public interface OnWorkStateListener {

        void onWorkStatus(String action, int status, int workType, long date);

        void refreshProgress(String action, String percent);

        void onAllWorkComplete(int workType);

        void onAllWorkStarted(String[] actions, int workType);

        void onAllWorkCanceled();

    }

    public void addWorkStateListener(OnWorkStateListener lisener) {

        if (lisener != null && mWorkListeners.contains(lisener) == false) {
            mWorkListeners.add(lisener);
        }

    }

    public String getCurrentAction() {
        if (mCurrentAction == null) {
            // Never returns null: before any action starts, or after cancel, it stores and returns
            // an empty string.
            mCurrentAction = "";
        }
        return mCurrentAction;
    }

    private void startService(String action) {

        // A null or empty action is not started. Passing it to next moves on to the following
        // action instead.
        if (action != null && "".equals(action) == false) {

            mCurrentAction = action;
            Intent intent = new Intent();
            intent.putExtra("type", mWorkType);
            intent.setAction(action);
            // The Intent names only an action, so the system resolves the service from it. The
            // "type" extra carries the work type.
            mContext.startService(intent);

        } else {
            next(action);
        }

    }

    private class DataQueryAsync extends AsyncTask<Object, Void, BackupRestoreModle> {

        @Override
        protected BackupRestoreModle doInBackground(Object... params) {
            String causeAction = (String) params[0];
            // Runs on a background thread and reads the row of the action that was current when
            // the task was launched.
            BackupRestoreModle singleRow = BackupRestoreDBHelper.readSingleRow(mContext, causeAction);

            return singleRow;
        }

        @Override
        protected void onPostExecute(BackupRestoreModle brmodle) {

            // A missing row counts as a failure of the current action, and the queue moves on.
            if (brmodle == null) {
                if (mWorkListeners != null) {

                    for (int i = 0; i < mWorkListeners.size(); i++) {

                        OnWorkStateListener listener = mWorkListeners.get(i);
                        listener.onWorkStatus(mCurrentAction, STATUS_FIALED, mWorkType, 0);

                    }

                }
                next(mCurrentAction);

            } else {
                String causeAction = brmodle.getAction();

                // Rows for any action other than the current one are ignored. This happens when a
                // read started for a finished action completes after the queue has moved on.
                if (causeAction.equals(mCurrentAction)) {

                    // state stored in the backup/restore table for the current action
                    switch (brmodle.getState()) {
                        case 1:
                            if (isInitial) {
                                if (mWorkListeners != null) {

                                    for (int i = 0; i < mWorkListeners.size(); i++) {

                                        OnWorkStateListener listener = mWorkListeners.get(i);
                                        listener.onWorkStatus(mCurrentAction, STATUS_START, mWorkType, 0);

                                    }

                                }
                                isInitial = false;
                            } else {
                                if (mWorkListeners != null) {
                                    String percent = brmodle.getPercent();
                                    for (int i = 0; i < mWorkListeners.size(); i++) {
                                        OnWorkStateListener listener = mWorkListeners.get(i);
                                        listener.refreshProgress(mCurrentAction, percent);
                                    }

                                }
                            }
                            break;
                        case 2:
                            if (mWorkListeners != null) {
                                for (int i = 0; i < mWorkListeners.size(); i++) {
                                    OnWorkStateListener listener = mWorkListeners.get(i);
                                    // The date is the last backup time for work type 0, the last
                                    // restore time for type 1, and 0 for any other type.
                                    long date = 0;

                                    // work type 0 is backup, 1 is restore
                                    if (mWorkType == 0) {
                                        date = brmodle.getLastBackupTime();

                                    } else if (mWorkType == 1) {
                                        date = brmodle.getLastRestoreTime();
                                    }

                                    listener.onWorkStatus(mCurrentAction, STATUS_SUCESSE, mWorkType, date);

                                }
                            }
                            next(brmodle.getAction());
                            isInitial = true;

                            break;
                        // Row state 3 is reported as STATUS_FIALED and row state 4 as
                        // STATUS_NO_NEED. Both then move the queue on, as success does.
                        case 3:
                            if (mWorkListeners != null) {
                                for (int i = 0; i < mWorkListeners.size(); i++) {
                                    OnWorkStateListener listener = mWorkListeners.get(i);
                                    listener.onWorkStatus(mCurrentAction, STATUS_FIALED, mWorkType, 0);
                                }

                            }
                            next(brmodle.getAction());
                            isInitial = true;
                            break;
                        case 4:

                            if (mWorkListeners != null) {
                                for (int i = 0; i < mWorkListeners.size(); i++) {
                                    OnWorkStateListener listener = mWorkListeners.get(i);
                                    listener.onWorkStatus(mCurrentAction, STATUS_NO_NEED, mWorkType, 0);
                                }

                            }
                            next(brmodle.getAction());
                            isInitial = true;
                            break;
                        // Any other row state reports nothing and does not move the queue on. It
                        // only resets isInitial, so the next state-1 row is reported as a start
                        // again.
                        default:
                            isInitial = true;
                            break;
                    }

                }

            }
        }
    }

    private void next(String causeAction) {
        // For example, two reads of the same finished row both call next with the same action. The
        // second call finds the action in mActionSet and starts nothing.
        if (mActionSet.contains(causeAction) == false) {
            mActionSet.add(causeAction);
            if (mActionQueue.size() > 0) {
                startService(mActionQueue.poll());
            } else {
                LogUtil.e("All completed");
                mCurrentState = STATE_COMPLETED;
                PriraVelProviderObserverHelper.getInstance().removeProviderChangedListener(mOnProviderChangedListener);
                mActionSet.clear();
                if (mWorkListeners != null) {

                    for (int i = 0; i < mWorkListeners.size(); i++) {

                        OnWorkStateListener listener = mWorkListeners.get(i);
                        listener.onAllWorkComplete(mWorkType);

                    }

                }
                // Listeners are dropped after the completion notice, so they must be added again
                // before the next run.
                mWorkListeners.clear();

            }

        }
    }

    public void cancel() {

        if (mWorkListeners != null) {
            // Listeners are notified from a copy and then all removed. The queue, the done set and
            // the current action are cleared and the observer is unregistered, so init is needed
            // before another startWork.
            OnWorkStateListener[] array = mWorkListeners.toArray(new OnWorkStateListener[mWorkListeners.size()]);
            for (OnWorkStateListener listener : array) {
                listener.onAllWorkCanceled();
            }

            mWorkListeners.clear();

        }
        if (mActionQueue != null) {
            mActionQueue.clear();

        }
        if (mActionSet != null) {
            mActionSet.clear();

        }
        mCurrentState = STATE_INITIAL;
        PriraVelProviderObserverHelper.getInstance().removeProviderChangedListener(mOnProviderChangedListener);
        mCurrentAction = null;

    }

}
