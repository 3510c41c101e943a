/*
 * Shows the app list prepared for backup together with the last backup record, and from there
 * starts a backup or opens the restore and app-selection screens. AppBackupActivityInitHelper
 * loads the data shortly after onCreate and reports through mInitListener, which fills in the
 * list, count, backup time and size. A failed load arms reload, which asks the helper again
 * through a ReloadListener. The chosen list lives in mAppItems, which is shared by the adapter,
 * uninstall handling, the chooser result and backup, and backup hands it to the progress screen.
 * mCanceled and mFinished keep late callbacks from updating a closed screen.
 */
package com.nearme.ocloud.br.application;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nearme.priravel.R;
import com.nearme.priravel.br.application.AppChooseActivity;
import com.nearme.priravel.br.application.AppRestoreActivity;
import com.nearme.priravel.br.application.BackupProgressActivity;
import com.nearme.ocloud.activity.BaseActivity;
import com.nearme.priravel.br.application.adapter.AppListAdapter;
import com.nearme.ocloud.br.application.helper.AppBackupActivityInitHelper;
import com.nearme.priravel.br.application.modle.AppItemModle;
import com.nearme.ocloud.br.manager.WorkQueue;
import com.nearme.ocloud.util.FloatDivUtil;
import com.nearme.ocloud.util.Util;
import com.oppo.widget.support.view.CommToast;
import com.oppo.widget.support.view.NearmeAlertDialog;
import com.oppo.widget.support.view.OppoNoTitleProgressDialog;

import java.util.ArrayList;

public class AppBackupActivity extends BaseActivity {

    /**
     * Set when the user cancels the loading dialog; initCompleted then does nothing.
     */
    private boolean mCanceled;
    /**
     * Set in onDestroy so a reload that completes later leaves the views alone.
     */
    private boolean mFinished;

    private TextView mTotalTextView;

    /**
     * True from reloadStart until reloadCompleted, so repeated clicks do not start a second
     * reload.
     */
    private boolean mReloding;
    /**
     * True only after a load or reload reported -1, which is the only case reload acts on.
     */
    private boolean mIsNeedReload;

    private ArrayList<AppItemModle> mAppItems;
    private AppListAdapter mAppListAdapter;
    private AppBackupActivityInitHelper mInitHelper;
    private OppoNoTitleProgressDialog mNoTitleProgressDialog;

    private ListView mAppItemsListView;

    private CommToast mCommToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.app_backup_activity);

        // initElements must run first, because the cancel handler built in initViews and the
        // delayed start in init both use mInitHelper.
        initElements();
        initViews();
        init();
    }

    private void initViews() {
        mCommToast = new CommToast(this);

        mTotalTextView = (TextView) findViewById(R.id.tv_app_list);

        mNoTitleProgressDialog = new OppoNoTitleProgressDialog(this);
        mNoTitleProgressDialog.setMessage(R.string.loading_data);
        mNoTitleProgressDialog.setCanceledOnTouchOutside(false);
        // Cancelling the dialog abandons the load: outside touches cannot cancel it, the listener
        // is detached so initCompleted is not delivered, and the screen closes.
        mNoTitleProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mCanceled = true;
                mInitHelper.setInitListener(null);
                finish();
            }
        });

        mAppItemsListView = (ListView) findViewById(R.id.lv_app_items);
    }

    private void initElements() {
        mInitHelper = new AppBackupActivityInitHelper(this);
        mInitHelper.setInitListener(mInitListener);
    }

    private void init() {
        // Posting the start with a 10 ms delay lets onCreate return and the layout come up before
        // the helper begins loading.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mInitHelper.start();
            }
        }, 10);

    }

    private void setTotalCount(int count) {
        String str = getString(R.string.app_list);
        // Every "-" in the resource string is replaced by the count, so a count of 12 shows as 12
        // in that spot.
        str = str.replace("-", String.valueOf(count));
        mTotalTextView.setText(str);
    }

    private String getLastBackupTime(long backupTime) {
        return Util.formatTime(backupTime, "yyyy.MM.dd HH.mm.ss");
    }

    private void setBackupTime(long time) {
        String str = getString(R.string.last_backup_app_time);
        str += getLastBackupTime(time);
        TextView timeView = (TextView) findViewById(R.id.back_up_time);
        timeView.setText(str);
    }

    private void setTotalSize(long size) {
        String str = getString(R.string.size);

        // Converts bytes to megabytes, so 5242880 / (1024 * 1024) gives 5.0, shown as 5.0M.
        float sizef = FloatDivUtil.div(size, 1024L * 1024L, 2);

        str = str + sizef + "M";
        TextView sizeView = (TextView) findViewById(R.id.back_up_total_size);
        sizeView.setText(str);
    }

    private AppBackupActivityInitHelper.InitListener mInitListener = new AppBackupActivityInitHelper.InitListener() {

        @Override
        public void initStart() {
            mNoTitleProgressDialog.show();
        }

        @Override
        public void initCompleted(long backupTime, long size, ArrayList<AppItemModle> appItemModles) {

            // After a cancel the dialog is already gone and the screen is finishing, so nothing is
            // updated.
            if (!mCanceled) {
                TextView tv = (TextView) findViewById(R.id.tv_refresh_hint);

                // -1: loading failed, 0: no backup record yet
                if (-1 == backupTime) {
                    mIsNeedReload = true;
                    findViewById(R.id.rl_record_area).setVisibility(View.GONE);
                    findViewById(R.id.ll_hint_area).setVisibility(View.VISIBLE);

                    tv.setText(R.string.click_to_reload);
                } else if (0 == backupTime) {
                    mIsNeedReload = false;
                    findViewById(R.id.rl_record_area).setVisibility(View.GONE);
                    findViewById(R.id.ll_hint_area).setVisibility(View.VISIBLE);
                    tv.setText(R.string.no_backup_record);
                } else {
                    mIsNeedReload = false;
                    findViewById(R.id.rl_record_area).setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_hint_area).setVisibility(View.GONE);
                }

                // The adapter is built even when loading failed, so the chosen apps and their
                // count appear in every case; a null list shows a count of 0.
                mAppItems = appItemModles;

                mAppListAdapter = new AppListAdapter(mAppItems, AppBackupActivity.this, AppListAdapter.APP_BACKUP_ACTIVITY);
                mAppListAdapter.setAppUninstalledListener(mAppUninstalledListener);
                mAppItemsListView.setAdapter(mAppListAdapter);
                if (null != appItemModles) {
                    setTotalCount(appItemModles.size());
                } else {
                    setTotalCount(0);
                }

                // After a failure (-1) the time and size views are left untouched; 0 still writes
                // them, although the record area stays hidden.
                if (-1 != backupTime) {
                    setBackupTime(backupTime);
                    setTotalSize(size);
                }

                // Dismissing last keeps the dialog up until every view has been filled in.
                mNoTitleProgressDialog.dismiss();
            }
        }
    };

    /**
     * Called by the adapter with the package of an uninstalled app. Only the first item with that
     * package is removed, and an unknown package changes nothing.
     */
    private AppListAdapter.AppUninstalledListener mAppUninstalledListener = new AppListAdapter.AppUninstalledListener() {
        @Override
        public void appUninstalled(String packageName) {
            AppItemModle appItemModle = null;
            for (AppItemModle model : mAppItems) {
                if (model.packageName.equals(packageName)) {
                    appItemModle = model;
                    break;
                }
            }

            if (null != appItemModle) {
                mAppItems.remove(appItemModle);

                mAppListAdapter.changeDataSet(mAppItems);
                mAppListAdapter.notifyDataSetChanged();

                mAppItemsListView.forceLayout();
                setTotalCount(mAppItems.size());

                String hint = getString(R.string.app_uninstalled);
                // The app's name replaces each "-" in the message.
                hint = hint.replace("-", appItemModle.name);
                mCommToast.showMessage(hint);
            }
        }
    };

    public void jumpToRestoreActivity(View v) {
        Intent intent = new Intent(this, AppRestoreActivity.class);
        // Layout ids serve as request codes because they are distinct ints; onActivityResult
        // switches on the same ids.
        startActivityForResult(intent, R.layout.activity_app_restore);
    }

    public void jumpToAppChooseActivity(View view) {
        Intent intent = new Intent(this, AppChooseActivity.class);
        startActivityForResult(intent, R.layout.app_choose_layout);
    }

    /**
     * Checks run in order: network, no WorkQueue work already running, a non-empty app list, then
     * a confirmation dialog when not on Wi-Fi. Each failed check shows a toast and returns.
     */
    public void back(View view) {
        if (!Util.checkNetworkConnection(this)) {
            mCommToast.showMessage(R.string.net_error);
            return;
        }

        // state 17 means a work is still running; work type 0 is backup
        if (WorkQueue.getInstance().getCurrentState() == WorkQueue.STATE_RUNNING) {
            if (WorkQueue.getInstance().currentWorkType() == 0) {
                mCommToast.showMessage(R.string.one_back_running);
            } else {
                mCommToast.showMessage(R.string.one_retore_running);
            }
            return;
        }
        if (null == mAppItems || 0 == mAppItems.size()) {
            mCommToast.showMessage(R.string.choose_what_app_to_back);
            return;
        }

        if (!Util.isWifiState(this)) {
            NearmeAlertDialog dialog = new NearmeAlertDialog.Builder(this)
                    .setTitle(R.string.warm_prompt)
                    .setMessage(R.string.backup_gprs_confirm)
                    .setPositiveButton(R.string.goon, new NearmeAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(int which) {
                            backup();
                        }
                    })
                    .setNegativeButton(R.string.cancle, new NearmeAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(int which) {
                        }
                    })
                    .create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else {
            backup();
        }
    }

    /**
     * Hands the selected items to the progress screen as a parcelable list under backup_app_items,
     * then finishes this screen so it is not left behind in the back stack.
     */
    private void backup() {
        Intent intent = new Intent(this, BackupProgressActivity.class);
        intent.putParcelableArrayListExtra("backup_app_items", mAppItems);
        startActivity(intent);
        finish();
    }

    public void reload(View v) {
        if (!Util.checkNetworkConnection(this)) {
            mCommToast.showMessage(R.string.net_error);
            return;
        }

        // Only a failed load can be retried, and mReloding blocks a second request while one is in
        // flight.
        if (mIsNeedReload && !mReloding) {
            mInitHelper.reload(new AppBackupActivityInitHelper.ReloadListener() {
                @Override
                public void reloadStart() {
                    mReloding = true;
                    findViewById(R.id.pv_refresh).setVisibility(View.VISIBLE);
                }

                @Override
                public void reloadCompleted(long backupTime, long size) {
                    if (!mFinished) {
                        mReloding = false;

                        // A second failure keeps mIsNeedReload set so another click retries. The 0
                        // case only changes the hint text, because the hint area is already
                        // showing after the earlier failure.
                        if (-1 == backupTime) {
                            mIsNeedReload = true;
                        } else if (0 == backupTime) {
                            mIsNeedReload = false;
                            ((TextView) findViewById(R.id.tv_refresh_hint)).setText(R.string.no_backup_record);
                        } else {
                            mIsNeedReload = false;
                            findViewById(R.id.rl_record_area).setVisibility(View.VISIBLE);
                            findViewById(R.id.ll_hint_area).setVisibility(View.GONE);

                            setBackupTime(backupTime);
                            setTotalSize(size);
                        }
                        // The refresh indicator is hidden for every outcome.
                        findViewById(R.id.pv_refresh).setVisibility(View.GONE);
                    }
                }
            });
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // mAppListAdapter stays null until initCompleted runs, which can come after the first
        // onResume; once it exists, rows are redrawn on each return.
        if (null != mAppListAdapter) {
            mAppListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mFinished guards the reload callbacks, and clearing the init listener detaches this
        // screen from the helper's completion callback.
        mFinished = true;
        mInitHelper.setInitListener(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case R.layout.activity_app_restore:
                // A successful restore closes this screen as well.
                if (Activity.RESULT_OK == resultCode) {
                    finish();
                }
                break;

            case R.layout.app_choose_layout:
                if (Activity.RESULT_OK == resultCode && null != data) {
                    // A null extra leaves the current list in place, creating an empty one if none
                    // existed; otherwise the selection replaces mAppItems and is pushed to the
                    // adapter and the count.
                    if (null == mAppItems) {
                        mAppItems = new ArrayList<AppItemModle>();
                    }

                    ArrayList<AppItemModle> tempList = data.getParcelableArrayListExtra("select_apps");
                    if (tempList != null) {
                        mAppItems = tempList;
                        mAppListAdapter.changeDataSet(mAppItems);
                        setTotalCount(mAppItems.size());
                    }
                }
                break;

            default:
                break;
        }
    }

}
