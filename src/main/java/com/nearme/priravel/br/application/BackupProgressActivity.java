/*
 * Shows the progress of an app backup run by the shared AppBackupManager singleton, and lets the
 * user pause, resume, cancel or finish it. onCreate starts a backup from the intent's item list
 * unless one is already running or paused, then binds the views and shows the total size and
 * count. Between onStart and onStop a registered listener gets speed, progress and status
 * callbacks, which switch the layout between running, paused, cancelling and completed. The back
 * key and any menu selection go to completed or cancel, depending on the manager state.
 */
package com.nearme.priravel.br.application;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.nearme.priravel.br.application.adapter.BackupFaiureAdapter;
import com.nearme.ocloud.br.application.manager.AppBackupManager;
import com.nearme.priravel.br.application.modle.AppBackupFailure;
import com.nearme.priravel.br.application.modle.AppItemModle;
import com.nearme.ocloud.util.FloatDivUtil;
import com.nearme.ocloud.util.Util;
import com.nearme.priravel.view.progressview.ProgressView;
import com.oppo.widget.support.view.CommToast;
import com.oppo.widget.support.view.NearmeAlertDialog;
import com.oppo.widget.support.view.OppoNoTitleProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The Backup Progress Activity For Display the task state
 */
public class BackupProgressActivity extends BaseActivity {

    /**
     * Intent extra key under which callers pass the ArrayList of AppItemModle parcelables to back
     * up.
     */
    public static final String BACKUP_APP_ITEMS = "backup_app_items";
    /**
     * Maximum given to the ProgressView; the status handlers below pass a fixed value computed
     * from it.
     */
    private static final int MAX_PROGRESS = 1000;

    private ProgressView mProgressView;

    private TextView mSpeedTextView;

    private TextView mTotalSizeTextView;

    private TextView mCompleteView;

    /**
     * Failure area, made visible only when completion reports at least one failed app.
     */
    private View mFiledArea;

    private View mTitleView;

    private View mBtnArea;

    private View mCompletedBtn;

    /**
     * Shared manager singleton, assigned in onCreate and read by the listener, lifecycle methods
     * and buttons.
     */
    private AppBackupManager mBackupManager;

    private CommToast mCommToast;

    /**
     * Dialog shown while a cancel is in progress; its dismissal closes the activity.
     */
    private OppoNoTitleProgressDialog mNoTitleProgressDialog;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If isBeKilled reports that the saved bundle came from a killed instance, every cloud
        // task is removed and the activity closes without inflating any view.
        if (isBeKilled(savedInstanceState)) {
            CloudServiceFacade.removeAllTask();
            finish();
        } else {
            setContentView(R.layout.progress_activity);

            mBackupManager = AppBackupManager.getInstance();

            // only start a new backup when none is running (18) or paused (19)
            if (mBackupManager.getCurrentState() != AppBackupManager.STATE_RUNNING
                    && mBackupManager.getCurrentState() != AppBackupManager.STATE_PAUSE) {
                Intent intent = getIntent();

                if (intent != null) {
                    // With no extra, nothing is started here; onStart then sends the user to
                    // MainActivity if the manager is still initial or canceled.
                    ArrayList<AppItemModle> inputItems =
                        intent.getParcelableArrayListExtra(BACKUP_APP_ITEMS);
                    if (inputItems != null) {
                        // Items must be loaded into the manager before start is called.
                        AppBackupManager.getInstance().init(inputItems);
                        AppBackupManager.getInstance().start();
                    }
                }
            }

            // initViews must run before init, because init writes into mTotalSizeTextView.
            initViews();
            init();
        }
    }

    private void initViews() {
        mProgressView = (ProgressView) findViewById(R.id.pv_progress);
        mProgressView.setMaxProgress(MAX_PROGRESS);

        mSpeedTextView = (TextView) findViewById(R.id.tv_speed);
        mTotalSizeTextView = (TextView) findViewById(R.id.tv_total_size);
        mTitleView = findViewById(R.id.ll_pv_title);
        mBtnArea = findViewById(R.id.ll_btn_area);
        mCompletedBtn = findViewById(R.id.btn_completed);

        mCompleteView = (TextView) findViewById(R.id.tv_backup_completed);
        mFiledArea = findViewById(R.id.ll_failed_area);

        // The initial layout is the running state. The status line and failure area are INVISIBLE
        // rather than GONE, so they keep their space.
        mTitleView.setVisibility(View.VISIBLE);
        mBtnArea.setVisibility(View.VISIBLE);
        mCompletedBtn.setVisibility(View.GONE);
        mCompleteView.setVisibility(View.INVISIBLE);
        mFiledArea.setVisibility(View.INVISIBLE);

        mCommToast = new CommToast(this);

        mNoTitleProgressDialog = new OppoNoTitleProgressDialog(this);
        // Any dismissal, including the one after CANCEL_COMPLETED, finishes the activity.
        mNoTitleProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });

        // Stops an outside touch from dismissing the dialog, which would end the activity before
        // the cancel completes.
        mNoTitleProgressDialog.setCanceledOnTouchOutside(false);
        mNoTitleProgressDialog.setMessage(R.string.cancelling);
    }

    private void init() {
        String totalInfo = getString(R.string.total_size);
        // Converts bytes to megabytes (1048576 bytes each), with 2 passed as the scale. For
        // example, 5242880 bytes gives 5.0, shown as "5.0MB".
        float totalSize =
            FloatDivUtil.div(mBackupManager.getTotalSize(), 1048576L, 2);
        int total = mBackupManager.getTotalCount();
        // Each replaceFirst fills the leftmost remaining '-', so the size must be substituted
        // before the count.
        totalInfo = totalInfo.replaceFirst("-", totalSize + "MB");
        totalInfo = totalInfo.replaceFirst("-", total + "");
        mTotalSizeTextView.setText(totalInfo);
    }

    /**
     * Formats a millisecond timestamp as date then 24-hour time, for example "20240105 14:03:09".
     */
    private String getCompletedTime(long time) {
        return Util.formatTime(time, "yyyyMMdd HH:mm:ss");
    }

    /**
     * Registered only between onStart and onStop, so callbacks sent while the activity is stopped
     * are missed; onResume rebuilds the pause display from the manager.
     */
    private AppBackupManager.AppUploadTaskListener mAppUploadTaskListener = new AppBackupManager.AppUploadTaskListener() {

        @Override
        public void onProgress(float speed, float progress) {
            // A status line still visible outside the paused state is stale, so the first progress
            // update hides it.
            if (mCompleteView.getVisibility() == View.VISIBLE
                    && mBackupManager.getCurrentState() != AppBackupManager.STATE_PAUSE) {
                mCompleteView.setVisibility(View.INVISIBLE);
            }

            // Speed is shown unformatted; a value of 12.5f displays "12.5 KB/S".
            mSpeedTextView.setText(speed + " KB/S");
            mProgressView.setProgres(progress);
        }

        @Override
        public void onStatus(int status, List<AppBackupFailure> failureList) {
            switch (status) {
                case AppBackupManager.STATUS_CODE_PAUSE: {
                    ((Button)findViewById(R.id.btn_pause)).setText(R.string.resume_backup);
                    mCompleteView.setVisibility(View.VISIBLE);
                    mCompleteView.setText(R.string.pause);
                    break;
                }

                case AppBackupManager.STATUS_CODE_EXPORT_APP: {
                    mSpeedTextView.setText(R.string.exporting_application_data);
                }
                    break;

                case AppBackupManager.STATUS_CODE_DEL_OLD_DATA: {

                    // Evaluates to 1000 * 100 / 1000 = 100, which is the value passed as progress.
                    mProgressView.setProgres(MAX_PROGRESS * 100 / (MAX_PROGRESS));
                    mSpeedTextView.setText(R.string.deleting_old_data);
                }
                    break;

                case AppBackupManager.STATUS_CODE_COMPLETED: {
                    mTitleView.setVisibility(View.INVISIBLE);

                    mProgressView.setProgres(MAX_PROGRESS * 100 / (MAX_PROGRESS));
                    // On completion the progress dot is hidden, the pause and cancel buttons give
                    // way to the completed button, and the speed line shows the current time.
                    mProgressView.setDotGone();
                    mBtnArea.setVisibility(View.GONE);
                    mCompletedBtn.setVisibility(View.VISIBLE);
                    mCompleteView.setVisibility(View.VISIBLE);

                    mCompleteView.setText(R.string.backup_completed);
                    mSpeedTextView.setText(getCompletedTime(System.currentTimeMillis()));

                    // A null or empty failure list leaves the failure area invisible. Otherwise
                    // replace substitutes the count into every '-' in the text, unlike
                    // replaceFirst above; 3 failures put "3" at each placeholder.
                    if (failureList != null && failureList.size() != 0) {
                        ListView failed_list = (ListView) findViewById(R.id.lv_back_failed_app);
                        BackupFaiureAdapter failureAdapter =
                            new BackupFaiureAdapter(BackupProgressActivity.this, failureList);
                        failed_list.setAdapter(failureAdapter);

                        TextView textView = (TextView) findViewById(R.id.tv_failed);
                        String failed = getString(R.string.back_failed_app);
                        failed = failed.replace("-", String.valueOf(failureList.size()));
                        textView.setText(failed);

                        mFiledArea.setVisibility(View.VISIBLE);
                    }
                }
                    break;

                case AppBackupManager.STATUS_CODE_RESUME:
                    ((Button)findViewById(R.id.btn_pause)).setText(R.string.pause_backing);
                    mCompleteView.setVisibility(View.INVISIBLE);
                    break;

                // Cancel flow: CANCEL_START shows the dialog, and CANCEL_COMPLETED dismisses it,
                // which finishes the activity through the dismiss listener.
                case AppBackupManager.STATUS_CODE_CANCEL_START:
                    mNoTitleProgressDialog.show();
                    break;

                case AppBackupManager.STATUS_CODE_CANCEL_COMPLETED:
                    mNoTitleProgressDialog.dismiss();
                    break;

            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // There is nothing to show when the manager is initial or canceled. SINGLE_TOP reuses
        // MainActivity if it is already on top, and this activity closes.
        if (AppBackupManager.getInstance().getCurrentState() == AppBackupManager.STATE_INITIAL
                || AppBackupManager.getInstance().getCurrentState() == AppBackupManager.STATE_CANCEL) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        }
        mBackupManager.addAppUploadTaskListener(mAppUploadTaskListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the registration in onStart, so the manager holds no listener for a stopped
        // activity.
        mBackupManager.removeAppUploadTaskListener(mAppUploadTaskListener);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Syncs the button label and status line with the manager, because PAUSE or RESUME
        // callbacks may have been missed while the activity was stopped.
        boolean isPaused = (AppBackupManager.STATE_PAUSE == mBackupManager.getCurrentState());
        Button btn = (Button)findViewById(R.id.btn_pause);
        if (isPaused) {
            btn.setText(R.string.resume_backup);
            mCompleteView.setVisibility(View.VISIBLE);
            mCompleteView.setText(R.string.pause);
        } else {
            mCompleteView.setVisibility(View.INVISIBLE);
            btn.setText(R.string.pause_backing);
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean handled;
        // Back is always consumed. It finishes when the backup is completed and asks for
        // confirmation when running or paused; in any other state it does nothing.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (AppBackupManager.getInstance().getCurrentState() == AppBackupManager.STATE_COMPLETED) {
                completed(null);
            } else if (AppBackupManager.getInstance().getCurrentState() == AppBackupManager.STATE_RUNNING
                    || AppBackupManager.getInstance().getCurrentState() == AppBackupManager.STATE_PAUSE) {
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
        // featureId and item are ignored when the backup is completed, running or paused; any
        // selection then acts like back.
        if (AppBackupManager.getInstance().getCurrentState() == AppBackupManager.STATE_COMPLETED) {
            completed(null);
            result = true;
        } else if (AppBackupManager.getInstance().getCurrentState() == AppBackupManager.STATE_RUNNING
                || AppBackupManager.getInstance().getCurrentState() == AppBackupManager.STATE_PAUSE) {
            cancel(null);
            result = true;
        } else {
            result = super.onMenuItemSelected(featureId, item);
        }
        return result;
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        // Saved state carries the BE_KILLED flag, which onCreate checks through isBeKilled.
        outState.putBoolean("BE_KILLED", true);
        super.onSaveInstanceState(outState);
    }

    /**
     * Toggles between pause and resume. Resuming needs a network connection and pausing does not.
     * The views are updated by the later status callbacks, not here.
     */
    public void pause(final View v) {
        if (mBackupManager.getCurrentState() != AppBackupManager.STATE_PAUSE) {
            mBackupManager.pause();
        } else {
            if (!Util.checkNetworkConnection(this)) {
                mCommToast.showMessage(R.string.net_error);
            } else {
                mBackupManager.resume();
            }
        }
    }

    /**
     * Tells the manager to finish before closing the activity.
     */
    public void completed(final View v) {
        AppBackupManager.getInstance().finish();
        finish();
    }

    /**
     * The negative button does nothing, and the positive one asks the manager to cancel. The
     * dialog itself changes no view.
     */
    public void cancel(final View v) {
        NearmeAlertDialog alertDialog = new NearmeAlertDialog.Builder(this)
            .setTitle(R.string.cancel_confirm).setMessage(R.string.backup_cancel_confirm)
            .setNegativeButton(R.string.cancle, new NearmeAlertDialog.OnClickListener() {
                @Override
                public void onClick(final int which) {
                }
            }).setPositiveButton(R.string.ok, new NearmeAlertDialog.OnClickListener() {
                @Override
                public void onClick(final int which) {
                    mBackupManager.cancel();
                }
            }).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

}
