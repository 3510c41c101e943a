/*
 * Turns the restore manager's events into per-app AppRestoreState rows for a single UI listener.
 * init builds one row per backup record with state 10 and registers the inner ProceedingListener.
 * That listener writes type codes and download percents into the rows and forwards the change to
 * OnDataSetChangeLisener. mStatesMap marks which rows are still active; getRestoreState prunes the
 * list down to them. reload and reinstall register the listener again if the run has finished.
 */
package com.nearme.priravel.br.application.manager;

import com.nearme.priravel.br.application.modle.AppBackupRecord;
import com.nearme.priravel.br.application.modle.AppRestoreState;
import com.nearme.ocloud.util.FloatDivUtil;
import com.nearme.ocloud.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RestoreStateManager {
    private static final RestoreStateManager mInstace = new RestoreStateManager();
    /**
     * Every row in record order; mStatesMap holds the active subset by package name, toggled by
     * remove, add, removeAll and addAll.
     */
    private List<AppRestoreState> mRestoreStates = Collections.synchronizedList(new ArrayList<AppRestoreState>());
    private Map<String, AppRestoreState> mStatesMap = Collections.synchronizedMap(new HashMap<String, AppRestoreState>());
    private OnDataSetChangeLisener mOnDataSetChangeLisener;

    public static RestoreStateManager getInstance() {
        return mInstace;
    }

    /**
     * A null list leaves both collections empty and registers nothing; repeated calls register the
     * listener only once because the manager skips duplicates.
     */
    public void init(List<AppBackupRecord> appRecords) {
        mRestoreStates.clear();
        mStatesMap.clear();
        if (appRecords == null) {
            return;
        }
        for (int i = 0; i < appRecords.size(); i++) {
            AppBackupRecord record = appRecords.get(i);
            AppRestoreState state = new AppRestoreState();
            state.icon = record.appIcon;
            state.apkSize = record.apkSize;
            state.dataSize = record.dataSize;
            state.packageName = record.packageName;
            state.appName = record.appName;
            // 10 is the row state before any restore event arrives.
            state.state = 10;
            mRestoreStates.add(state);
            mStatesMap.put(state.packageName, state);
        }
        AppRestoreManager.getInstance().addProceedingListener(mProceedingListener);
    }

    /**
     * Only unmaps the row; it stays in the list until getRestoreState prunes it.
     */
    public void remove(int postion) {
        AppRestoreState state = mRestoreStates.get(postion);
        mStatesMap.remove(state.packageName);
    }

    public void add(int postion) {
        AppRestoreState state = mRestoreStates.get(postion);
        mStatesMap.put(state.packageName, state);
    }

    public void removeAll() {
        mStatesMap.clear();
    }

    public void addAll() {
        Iterator<AppRestoreState> it = mRestoreStates.iterator();
        while (it.hasNext()) {
            AppRestoreState state = it.next();
            mStatesMap.put(state.packageName, state);
        }
    }

    /**
     * Fires onDataSetChanged at once so a newly attached listener draws the current rows.
     */
    public void setOnDataSetChangeLisener(OnDataSetChangeLisener lisener) {
        mOnDataSetChangeLisener = lisener;
        if (null != mOnDataSetChangeLisener) {
            mOnDataSetChangeLisener.onDataSetChanged();
        }
    }

    private AppRestoreManager.ProceedingListener mProceedingListener = new AppRestoreManager.ProceedingListener() {
        // One value shared by all packages, so a change is detected against the last percent
        // reported for any package.
        private float prePercent = 0;

        @Override
        public void onProceeding(String packageName, int type) {
            AppRestoreState state = mStatesMap.get(packageName);
            state.state = type;
            // 103 and 104 mean the app itself was installed
            if (type == 103 || type == 104) {
                if (null != mOnDataSetChangeLisener) {
                    mOnDataSetChangeLisener.completed(state);
                }
                // The installed app leaves the active map, so getRestoreState drops its row
                // afterwards.
                mStatesMap.remove(packageName);
            } else {
                if (null != mOnDataSetChangeLisener) {
                    mOnDataSetChangeLisener.onDataSetChanged();
                }
            }
        }

        @Override
        public void onDownloadProgress(String packageName, long current, long total) {
            // Rounded to one decimal and capped at 100; e.g. 512 of 2048 bytes gives 25.0.
            float percent = FloatDivUtil.div(100 * current, total, 1);
            if (prePercent != percent) {
                if (percent > 100) {
                    percent = 100;
                }
                AppRestoreState state = mStatesMap.get(packageName);
                state.percent = percent;
                if (null != mOnDataSetChangeLisener) {
                    mOnDataSetChangeLisener.onDataSetChanged();
                }
                prePercent = percent;
            }
        }

        @Override
        public void onAllStart() {
            if (null != mOnDataSetChangeLisener) {
                mOnDataSetChangeLisener.onAllStart();
            }
        }

        @Override
        public void onAllCompleted() {
            if (null != mOnDataSetChangeLisener) {
                mOnDataSetChangeLisener.allCompleted();
            }
            // Unregisters after the run ends; reload and reinstall register again when the manager
            // reports STATE_FINISHED.
            AppRestoreManager.getInstance().removeProceedingListener(mProceedingListener);
            LogUtil.e("restore onAllCompleted");
        }

        @Override
        public void onPause() {
            if (null != mOnDataSetChangeLisener) {
                mOnDataSetChangeLisener.onPause();
            }
        }

        @Override
        public void onResume() {
            if (null != mOnDataSetChangeLisener) {
                mOnDataSetChangeLisener.onResume();
            }
        }

        @Override
        public void onCanceled() {
            if (null != mOnDataSetChangeLisener) {
                mOnDataSetChangeLisener.onCanceled();
            }
        }
    };

    public interface OnDataSetChangeLisener {
        void onDataSetChanged();

        void completed(AppRestoreState modle);

        void allCompleted();

        void onPause();

        void onResume();

        void onAllStart();

        void onCanceled();
    }

    /**
     * The pruning is permanent, so positions passed to add or remove afterwards refer to the
     * shortened list.
     */
    public List<AppRestoreState> getRestoreState() {
        Iterator<AppRestoreState> it = mRestoreStates.iterator();
        while (it.hasNext()) {
            AppRestoreState state = it.next();
            if (!mStatesMap.containsKey(state.packageName)) {
                it.remove();
            }
        }
        return mRestoreStates;
    }

    public void reload(String packageName) {
        // After onAllCompleted the listener is no longer registered, so it is added back before
        // the retry produces events.
        if (AppRestoreManager.getInstance().getState() == AppRestoreManager.STATE_FINISHED) {
            AppRestoreManager.getInstance().addProceedingListener(mProceedingListener);
        }
        AppRestoreState state = mStatesMap.get(packageName);
        // The row goes back to 10 before the manager queues the package for a new download.
        state.state = 10;
        if (null != mOnDataSetChangeLisener) {
            mOnDataSetChangeLisener.onDataSetChanged();
        }
        AppRestoreManager.getInstance().reload(packageName);
    }

    public void reinstall(String packageName) {
        if (AppRestoreManager.getInstance().getState() == AppRestoreManager.STATE_FINISHED) {
            AppRestoreManager.getInstance().addProceedingListener(mProceedingListener);
        }
        AppRestoreState state = mStatesMap.get(packageName);
        // Set to 102 ahead of time; the manager's install reports 102 again.
        state.state = 102;
        if (null != mOnDataSetChangeLisener) {
            mOnDataSetChangeLisener.onDataSetChanged();
        }
        AppRestoreManager.getInstance().reinstall(packageName);
    }
}
