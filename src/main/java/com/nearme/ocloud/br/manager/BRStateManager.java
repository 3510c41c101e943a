/*
 * Keeps the grouped backup and restore items that a view shows, and keeps each item's hint,
 * percent and state in step with work progress. init copies the titles and nested item lists and
 * indexes every item by its action. The inner WorkQueue.OnWorkStateListener, handed out by
 * getWorkStateListener, finds items by action, changes them in place and then notifies the
 * OnDataSetChangedListeners. init clears those listeners, so they must be added after it.
 */
package com.nearme.ocloud.br.manager;

import android.content.Context;

import com.nearme.priravel.R;
import com.nearme.ocloud.br.helper.HintHelper;
import com.nearme.ocloud.br.modle.BRinfo;
import com.nearme.priravel.ctx.PriraVelApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BRStateManager {
    /**
     * Maps each action to the same BRinfo objects held in mBRLists, so changes made through the
     * map show up in the grouped lists.
     */
    private Map<String, BRinfo> mBRMap = new HashMap<String, BRinfo>();
    private List<String> mTitles = new ArrayList<String>();
    private List<List<BRinfo>> mBRLists = new ArrayList<List<BRinfo>>();
    private List<OnDataSetChangedListener> mDataSetChangedListeners = new ArrayList<OnDataSetChangedListener>();
    /**
     * Reset to -1 so that the first STATUS_START reports position 0, the next one 1, and so on.
     */
    private int mNewPosition;

    private Context mContext;

    private BRStateManager() {
        // The context is read once, when the singleton is first built, so
        // PriraVelApplication.mContext must already be set by then.
        mContext = PriraVelApplication.mContext;
    }

    public static BRStateManager getInstance() {
        return mInstance;
    }

    private static final BRStateManager mInstance = new BRStateManager();

    public interface OnDataSetChangedListener {
        void onDataSetChanged();

        void onAllWorkCompleted(int workType);

        void newPositon(int position);

    }

    /**
     * addAll copies only the outer list, so the inner lists stay shared with the caller. If two
     * items share an action, the later one replaces the earlier one in the map.
     */
    public void init(List<String> titile, List<List<BRinfo>> listlist) {

        mBRLists.clear();
        mBRMap.clear();
        mTitles.clear();
        mTitles.addAll(titile);
        mBRLists.addAll(listlist);
        mDataSetChangedListeners.clear();
        mNewPosition = -1;

        for (List<BRinfo> brlist : mBRLists) {
            for (BRinfo bri : brlist) {
                mBRMap.put(bri.getAction(), bri);
            }
        }

    }

    public List<String> getTitles() {
        return mTitles;
    }

    public List<List<BRinfo>> getBRLists() {
        return mBRLists;
    }

    public WorkQueue.OnWorkStateListener getWorkStateListener() {

        return mOnWorkStateListener;
    }

    private WorkQueue.OnWorkStateListener mOnWorkStateListener = new WorkQueue.OnWorkStateListener() {
        // Holds the last percent that was announced, shared by all actions, so a repeated value is
        // not announced again.
        String lastPercent = "0";

        @Override
        public void onWorkStatus(String action, int status, int workType, long date) {
            BRinfo bri = mBRMap.get(action);

            switch (status) {
                case WorkQueue.STATUS_START:

                    // On start the item gets the working hint, state 3 and percent 0, and each
                    // listener gets the next position through newPositon before the general change
                    // notice below.
                    String hint = HintHelper.getWorkingHint(mContext);
                    bri.setHint(hint);
                    bri.setState(3);
                    bri.setPercent("0");

                    // The listeners are copied to an array so that a callback which adds or
                    // removes a listener does not disturb the loop.
                    OnDataSetChangedListener[] listener = mDataSetChangedListeners
                            .toArray(new OnDataSetChangedListener[mDataSetChangedListeners.size()]);
                    if (listener != null) {
                        int position = ++mNewPosition;
                        for (OnDataSetChangedListener change : listener) {
                            change.newPositon(position);
                        }
                    }
                    break;
                case WorkQueue.STATUS_SUCESSE:
                    // Success and no-need both end with percent 100 and state 1. Only the hint
                    // differs: the success hint is built from the work type and the finish time.
                    String hintc = HintHelper.getCompleteHint(mContext, workType, date);

                    bri.setHint(hintc);
                    bri.setPercent("100");
                    bri.setState(1);

                    break;
                case WorkQueue.STATUS_NO_NEED:
                    String hintn = HintHelper.getNoNeedHint(mContext, workType, bri.getTitle());
                    bri.setHint(hintn);
                    bri.setPercent("100");
                    bri.setState(1);
                    break;
                case WorkQueue.STATUS_FIALED:
                    // Failure sets state 2 and a hint chosen by work type, and leaves the percent
                    // as it was.
                    int strId = 0;
                    // work type 0 is backup, 1 is restore
                    switch (workType) {
                        case 0:
                            strId = R.string.backup_failed;
                            break;
                        case 1:
                            strId = R.string.recover_failed;
                            break;
                    }
                    bri.setHint(mContext.getString(strId));
                    bri.setState(2);
                    break;
            }
            // Every status, including one the switch does not match, ends with a data-set change
            // notice.
            OnDataSetChangedListener[] listener = mDataSetChangedListeners
                    .toArray(new OnDataSetChangedListener[mDataSetChangedListeners.size()]);
            if (listener != null) {
                for (OnDataSetChangedListener change : listener) {
                    change.onDataSetChanged();
                }
            }
        }

        @Override
        public void refreshProgress(String action, String percent) {

            BRinfo bri = mBRMap.get(action);
            bri.setPercent(percent);
            bri.setState(0);

            // For example, reports of 10, 10 and 12 notify twice, because the second 10 equals
            // lastPercent. The item's percent and state 0 are still written every time.
            if (lastPercent.equals(percent) == false) {
                OnDataSetChangedListener[] listener = mDataSetChangedListeners
                        .toArray(new OnDataSetChangedListener[mDataSetChangedListeners.size()]);
                if (listener != null) {
                    for (OnDataSetChangedListener change : listener) {
                        change.onDataSetChanged();
                    }
                }
                lastPercent = percent;
            }

        }

        @Override
        public void onAllWorkComplete(int workType) {
            OnDataSetChangedListener[] listener = mDataSetChangedListeners
                    .toArray(new OnDataSetChangedListener[mDataSetChangedListeners.size()]);
            if (listener != null) {
                for (OnDataSetChangedListener change : listener) {
                    change.onAllWorkCompleted(workType);
                }
            }

        }

        @Override
        public void onAllWorkStarted(String[] actions, int workType) {

            // Marks every action in the run as waiting (state -1, percent 0) without notifying
            // anyone. The next status callback sends the refresh.
            String string = mContext.getString(R.string.waiting);

            for (int i = 0; i < actions.length; i++) {
                BRinfo bri = mBRMap.get(actions[i]);
                bri.setState(-1);
                bri.setHint(string);
                bri.setPercent("0");
            }
        }

        @Override
        public void onAllWorkCanceled() {

            // After a cancel, init must be called again before any action can be found in the map.
            mBRLists.clear();
            mBRMap.clear();
            mTitles.clear();
            mDataSetChangedListeners.clear();
            mNewPosition = -1;
        }
    };

    /**
     * The listener is added only once, and it is called at once so it can draw the current data.
     */
    public void addDataSetChangedListener(OnDataSetChangedListener listener) {
        if (mDataSetChangedListeners.contains(listener) == false) {
            mDataSetChangedListeners.add(listener);
        }
        if (listener != null) {
            listener.onDataSetChanged();
        }

    }

    public void removeDataSetChangedListener(OnDataSetChangedListener listener) {
        mDataSetChangedListeners.remove(listener);
    }

}
