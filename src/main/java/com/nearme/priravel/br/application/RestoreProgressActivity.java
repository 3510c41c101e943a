/*
 * Shows per-app restore progress, driven by the AppRestoreManager singleton and the state list
 * kept by RestoreStateManager. onCreate starts a restore from the intent's items unless one is
 * running or paused, builds the list and buttons from the current manager state, and then
 * registers a listener. Listener callbacks become Handler messages, created in init on the main
 * thread, and RestoreHandler applies them while holding the activity only weakly. mIsVisiable
 * gates list refreshes. The listener is cleared on destroy, on completion and on cancel.
 */
package com.nearme.priravel.br.application;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.nearme.cs.CloudServiceFacade;
import com.nearme.priravel.R;
import com.nearme.ocloud.activity.BaseActivity;
import com.nearme.ocloud.activity.MainActivity;
import com.nearme.priravel.br.application.adapter.RestoreProgressAdapter;
import com.nearme.priravel.br.application.manager.AppRestoreManager;
import com.nearme.priravel.br.application.manager.RestoreStateManager;
import com.nearme.priravel.br.application.modle.AppRestoreModle;
import com.nearme.priravel.br.application.modle.AppRestoreState;
import com.nearme.ocloud.util.Util;
import com.oppo.widget.support.view.CommToast;
import com.oppo.widget.support.view.NearmeAlertDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class RestoreProgressActivity extends BaseActivity {
    /**
     * Message codes for RestoreHandler; each listener callback except onCanceled posts one.
     */
    private static final int ON_DATA_SET_CHANGED = 1;
    
    private static final int COMPLETED = 2;
    
    private static final int ALL_COMPLETED = 3;
    
    private static final int ALL_START = 4; 
    
    private static final int ON_PAUSE = 5;
    
    private static final int ON_RESUME = 6;
    
    /**
     * Intent extra key for the ArrayList of AppRestoreModle parcelables to restore.
     */
    public static final String APP_RESTORE_ITEMS = "app_restore_items";

    private TextView mProgressTextView;
    
    /**
     * Local copy of the paused state, set in init and by ON_PAUSE and ON_RESUME messages; it
     * decides whether the pause button pauses or resumes.
     */
    private boolean mPause;
    
    private RestoreProgressAdapter adapter;
  
    private CommToast mCommToast;
    
    private Handler mHandler;
    
    /**
     * True between onStart and onStop. Data-set changes are not redrawn while it is false, and
     * onStart refreshes once to catch up.
     */
    private boolean mIsVisiable;
    
    /**
     * mHandler is created in init, which runs before this listener is registered, so posting never
     * sees a null handler. completed passes its state in msg.obj.
     */
    private RestoreStateManager.OnDataSetChangeLisener mOnDataSetChangeLisener = new RestoreStateManager.OnDataSetChangeLisener() {
        
        @Override
        public void onDataSetChanged() {
            mHandler.sendEmptyMessage(ON_DATA_SET_CHANGED);
        }
        
        @Override
        public void allCompleted() {
            mHandler.sendEmptyMessage(ALL_COMPLETED);
        }
        
        @Override
        public void completed(AppRestoreState state) {
            Message msg = new Message();
            msg.what = COMPLETED;
            msg.obj = state;
            mHandler.sendMessage(msg);
        }
        
        @Override
        public void onAllStart() {
            mHandler.sendEmptyMessage(ALL_START);
        }

        @Override
        public void onPause() {
            mHandler.sendEmptyMessage(ON_PAUSE);
        }

        @Override
        public void onResume() {
            mHandler.sendEmptyMessage(ON_RESUME);
        }

        @Override
        public void onCanceled() {
            // Unregisters before finishing so that no further callbacks reach this instance.
            RestoreStateManager.getInstance().setOnDataSetChangeLisener(null);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // If isBeKilled reports that the saved bundle came from a killed instance, every cloud
        // task is removed and the activity closes with no views or listener.
        if (isBeKilled(savedInstanceState)) {
            CloudServiceFacade.removeAllTask();
            finish();
        } else {
            setContentView(R.layout.activity_app_restore_progress);

            // only start a new restore when none is running (0) or paused (2)
            if (AppRestoreManager.getInstance().getState() != AppRestoreManager.STATE_RUNNING
                    && AppRestoreManager.getInstance().getState() != AppRestoreManager.STATE_PAUSE) {
                Intent intent = getIntent();
                if (intent != null) {
                    ArrayList<AppRestoreModle> inputItems = intent
                            .getParcelableArrayListExtra(APP_RESTORE_ITEMS);
                    if (inputItems != null) {
                        AppRestoreManager.getInstance().init(inputItems);
                        AppRestoreManager.getInstance().startRestore();
                    } 
                } 
            }
            // init must run before registration, because the callbacks use mHandler and adapter.
            init();
            RestoreStateManager.getInstance().setOnDataSetChangeLisener(mOnDataSetChangeLisener);
        }
    }

    private void init() {
        ListView listView = (ListView)findViewById(R.id.app_restore_progress);
        // The adapter wraps the manager's state list; COMPLETED messages remove entries through
        // adapter.remove.
        adapter = new RestoreProgressAdapter(this,
                RestoreStateManager.getInstance().getRestoreState());
        listView.setAdapter(adapter);
        
        mPause = AppRestoreManager.getInstance().getState() == AppRestoreManager.STATE_PAUSE;
        
        // Unfinished shows pause and cancel; finished shows the completed button. The list is
        // replaced by the completion time only when every app completed; otherwise the remaining
        // entries stay listed.
        if (AppRestoreManager.getInstance().getState() != AppRestoreManager.STATE_FINISHED) {
            findViewById(R.id.ll_btn_area).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_completed).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_btn_area).setVisibility(View.GONE);
            findViewById(R.id.btn_completed).setVisibility(View.VISIBLE);

            if (AppRestoreManager.getInstance().getCompletedCount() == AppRestoreManager
                    .getInstance().getTotalApps()) {
                findViewById(R.id.ll_listview).setVisibility(View.GONE);
                findViewById(R.id.ll_completed).setVisibility(View.VISIBLE);

                TextView view = (TextView) findViewById(R.id.tv_completed);
                view.setText(getCompletedTime(AppRestoreManager.getInstance().getCompletedTime()));
            }
        }
        
        Button btn = (Button)findViewById(R.id.btn_pause);
        if (mPause) {
            btn.setText(R.string.continue_restoring);
        } else {
            btn.setText(R.string.pause_restoring);
        }
        
        mProgressTextView = (TextView) findViewById(R.id.tv_progress);
        refreshTotalProgress();
        
        mCommToast = new CommToast(this);
        mHandler = new RestoreHandler(this);
    }
    
    /**
     * The first '_' in the template gets the completed count and the second the total; 3 of 10
     * apps fills "3", then "10".
     */
    private void refreshTotalProgress() {
        String progressInfo = getString(R.string.restore_count);
        progressInfo = progressInfo.replaceFirst(
                "_", String.valueOf(AppRestoreManager.getInstance().getCompletedCount()));
        progressInfo = progressInfo.replaceFirst(
                "_", String.valueOf(AppRestoreManager.getInstance().getTotalApps()));
        mProgressTextView.setText(progressInfo);
    }
    
    private String getCompletedTime(long time) {
        return Util.formatTime(time, "yyyyMMdd HH:mm:ss");
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        // There is nothing to show when the manager is initial or canceled, so the user goes back
        // to MainActivity and this instance closes.
        if (AppRestoreManager.getInstance().getState() == AppRestoreManager.STATE_INITIAL || AppRestoreManager.getInstance().getState() == AppRestoreManager.STATE_CANCEL) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        } 
        mIsVisiable = true;
        // adapter is null when onCreate took the killed path and skipped init.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        mIsVisiable = false;
    }

    @Override
    protected void onDestroy() {
        // Clears the listener so that later callbacks no longer post messages for a destroyed
        // instance.
        RestoreStateManager.getInstance().setOnDataSetChangeLisener(null);
        super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // Back is always consumed. It finishes when the restore is done and asks for confirmation
        // when running or paused; in any other state it does nothing.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (AppRestoreManager.getInstance().getState() == AppRestoreManager.STATE_FINISHED) {
                completed(null);
            } else if (AppRestoreManager.getInstance().getState() == AppRestoreManager.STATE_RUNNING
                    || AppRestoreManager.getInstance().getState() == AppRestoreManager.STATE_PAUSE) {
                cancel(null);
            }

            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
    
    @Override
    public boolean onMenuItemSelected(final int featureId, final MenuItem item) {
        boolean result;
        if (AppRestoreManager.getInstance().getState() == AppRestoreManager.STATE_FINISHED) {
            completed(null);
            result = true;
        } else if (AppRestoreManager.getInstance().getState() == AppRestoreManager.STATE_RUNNING
                || AppRestoreManager.getInstance().getState() == AppRestoreManager.STATE_PAUSE) {
            cancel(null);
            result = true;
        } else {
            result = super.onMenuItemSelected(featureId, item);
        }
        return result;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("BE_KILLED", true);
        super.onSaveInstanceState(outState);
    }
    
    /**
     * Uses mPause, which changes only when the ON_PAUSE or ON_RESUME message arrives. Resuming
     * needs a network connection.
     */
    public void pause(View view) {
        if (mPause) {
            if (!Util.checkNetworkConnection(this)) {
                mCommToast.showMessage(R.string.net_error);
            } else {
                AppRestoreManager.getInstance().resume();
            }
        } else {
            AppRestoreManager.getInstance().pause();
        }
    }

    public void cancel(View view) {
        NearmeAlertDialog alertDialog = new NearmeAlertDialog.Builder(this)
                .setTitle(R.string.cancel_confirm)
                .setMessage(R.string.restore_cancel_confirm)
                .setNegativeButton(R.string.cancle, new NearmeAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(final int which) {
                    }
                }).setPositiveButton(R.string.ok, new NearmeAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(final int which) {
                        AppRestoreManager.getInstance().cancel();
                    }
                }).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * The listener is cleared before the manager finishes, so its callbacks cannot post to this
     * closing instance.
     */
    public void completed(View view) {
        RestoreStateManager.getInstance().setOnDataSetChangeLisener(null);
        AppRestoreManager.getInstance().finish();
        finish();
    }

    /**
     * Static, holding a WeakReference, so pending messages do not keep the activity alive; a
     * message arriving after collection is dropped.
     */
    private static class RestoreHandler extends Handler {
        private WeakReference<RestoreProgressActivity> mWeakReference;

        public RestoreHandler(RestoreProgressActivity activity) {
            mWeakReference = new WeakReference<RestoreProgressActivity>(activity);
        }
        
        @Override
        public void handleMessage(Message msg) {
            RestoreProgressActivity activity = mWeakReference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case ON_DATA_SET_CHANGED:
                    // While stopped, change notifications are skipped; onStart refreshes the list
                    // instead.
                    if (activity.mIsVisiable) {
                        activity.adapter.notifyDataSetChanged();
                    }
                    break;
                case COMPLETED:
                    AppRestoreState state = (AppRestoreState) msg.obj;
                    // Drops the finished app from the list and recomputes the completed-of-total
                    // text.
                    activity.adapter.remove(state);
                    activity.refreshTotalProgress();
                    break;
                // Same layout rule as the finished branch in init, applied when the last app ends.
                case ALL_COMPLETED: {
                    activity.findViewById(R.id.ll_btn_area).setVisibility(View.GONE);
                    activity.findViewById(R.id.btn_completed).setVisibility(View.VISIBLE);

                    if (AppRestoreManager.getInstance().getCompletedCount() == AppRestoreManager
                            .getInstance().getTotalApps()) {
                        activity.findViewById(R.id.ll_listview).setVisibility(View.GONE);
                        activity.findViewById(R.id.ll_completed).setVisibility(View.VISIBLE);

                        TextView view = (TextView) activity.findViewById(R.id.tv_completed);
                        view.setText(activity.getCompletedTime(AppRestoreManager.getInstance()
                                .getCompletedTime()));
                    }
                    break;
                }
                // A new run brings back the pause and cancel buttons and hides the completed
                // button.
                case ALL_START:
                    activity.findViewById(R.id.ll_btn_area).setVisibility(View.VISIBLE);
                    activity.findViewById(R.id.btn_completed).setVisibility(View.GONE);
                    break;
                case ON_PAUSE: {
                    // Keeps mPause in step with the manager so the next button press resumes
                    // instead of pausing.
                    activity.mPause = true;
                    Button btn = (Button)activity.findViewById(R.id.btn_pause);
                    btn.setText(R.string.continue_restoring);
                    break;
                }
                    
                case ON_RESUME: {
                    activity.mPause = false;
                    Button btn = (Button)activity.findViewById(R.id.btn_pause);
                    btn.setText(R.string.pause_restoring);
                    break;
                }
            }
        }
    }
}
