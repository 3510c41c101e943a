/*
 * Shows backed-up app records and starts restoring the ones the user selects. The init helper
 * loads the records once per instance, and the adapter then owns the selection state. The adapter
 * reports changes through two callbacks that update the select-all box and the count label. The
 * restore button runs a chain of precondition checks, asks for confirmation when not on Wi-Fi, and
 * then opens RestoreProgressActivity with the selected models. After that it reports RESULT_OK to
 * the caller and finishes.
 */
package com.nearme.priravel.br.application;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.nearme.priravel.R;
import com.nearme.ocloud.activity.BaseActivity;
import com.nearme.priravel.br.application.adapter.AppRestoreAdapter;
import com.nearme.ocloud.br.application.helper.AppRestoreActiviyInitHelper;
import com.nearme.priravel.br.application.modle.AppBackupRecord;
import com.nearme.priravel.br.application.modle.AppRestoreModle;
import com.nearme.ocloud.br.manager.WorkQueue;
import com.nearme.ocloud.util.SDcardUtil;
import com.nearme.ocloud.util.Util;
import com.oppo.widget.support.view.CommToast;
import com.oppo.widget.support.view.NearmeAlertDialog;
import com.oppo.widget.support.view.OppoNoTitleProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class AppRestoreActivity extends BaseActivity {

    private TextView mSelectTextView;
    private ListView mListView;
    private CheckBox mSelectAllBox;
    private AppRestoreActiviyInitHelper mInitHelper;
    private OppoNoTitleProgressDialog mNoTitleProgressDialog;
    private AppRestoreAdapter mAppRestoreAdapter;
    /**
     * Set when loading is cancelled so a late initCompleted leaves the finishing screen alone.
     */
    private boolean mCanceled;
    private CommToast mCommToast;
    
    /**
     * Only user toggles reach here; the adapter applies the state to every row and reports back
     * through mOnAllCheckedListener.
     */
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            mAppRestoreAdapter.onAllChecked(isChecked);
        }
    };
    
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mAppRestoreAdapter.onItemClick(position);
        }
    };
    
    private AppRestoreActiviyInitHelper.InitListener mInitListener = new AppRestoreActiviyInitHelper.InitListener() {
        
        public void initStart() {
            mNoTitleProgressDialog.show();
        }
        
        // The adapter is created only on the first result, with its callbacks registered before it
        // is attached. Every result then selects all records, matching the box that initViews
        // checks. When cancelled, the dialog is left alone because the screen is already
        // finishing.
        public void initCompleted(List<AppBackupRecord> appRecords) {
            if(!mCanceled){
                if(mAppRestoreAdapter == null){
                    mAppRestoreAdapter = new AppRestoreAdapter(AppRestoreActivity.this, appRecords);
                    // 注册事件，以便改变动态的更新UI，
                    mAppRestoreAdapter.setOnAllCheckedListener(mOnAllCheckedListener);
                    mAppRestoreAdapter.setOnPercentChangedListener(mPercentChangedListener);
                    mListView.setAdapter(mAppRestoreAdapter);
                }
                mAppRestoreAdapter.onAllChecked(true);
                mNoTitleProgressDialog.dismiss();
            }
        }
    };
    
    private AppRestoreAdapter.OnAllCheckedListener mOnAllCheckedListener = new AppRestoreAdapter.OnAllCheckedListener() {
        
        // Our own listener is removed while syncing so setChecked does not echo back into the
        // adapter's onAllChecked and rewrite every row.
        public void onAllChecked(boolean isAllChecked) {
            mSelectAllBox.setOnCheckedChangeListener(null);
            mSelectAllBox.setChecked(isAllChecked);
            mSelectAllBox.setOnCheckedChangeListener(mOnCheckedChangeListener);
        }
    };
    
    private AppRestoreAdapter.OnPercentChangedListener mPercentChangedListener = new AppRestoreAdapter.OnPercentChangedListener() {
        
        public void onPercentChanged(int selectedCount, int allCount) {
            // For example, 2 of 5 records selected shows "( 2/5 )".
            mSelectTextView.setText("( "+selectedCount+"/"+allCount+" )");
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_restore);
        initElements();
        initViews();
        // Started from onCreate, so loading happens once per instance. The 10 ms post lets
        // onCreate return first.
        new Handler().postDelayed(new Runnable() {
            
            public void run() {
                mInitHelper.start();
            }
        }, 10);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mInitHelper.setInitListener(null);
    }
    
    private void initViews(){
        mSelectTextView = (TextView) findViewById(R.id.tv_select_percent);
        mListView = (ListView) findViewById(R.id.lv_choose_app_items);
        mListView.setOnItemClickListener(mOnItemClickListener);
        mSelectAllBox = (CheckBox) findViewById(R.id.cb_select_all);
        // Checked before the listener is attached, because the adapter is still null until loading
        // completes and the handler would call into it.
        mSelectAllBox.setChecked(true);
        mSelectAllBox.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mNoTitleProgressDialog = new OppoNoTitleProgressDialog(this);
        mNoTitleProgressDialog.setMessage(R.string.loading_data);
        mNoTitleProgressDialog.setCanceledOnTouchOutside(false);
        // Cancelling stops result delivery and closes the screen instead of showing an empty list.
        mNoTitleProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            
            public void onCancel(DialogInterface dialog) {
                mCanceled = true;
                mInitHelper.setInitListener(null);
                finish();
            }
        });
        mCommToast = new CommToast(this);
    }
    
    private void initElements(){
        mInitHelper = new AppRestoreActiviyInitHelper(this);
        mInitHelper.setInitListener(mInitListener);
    }
    
    /**
     * Checks run in order: network, no work already running, SD card, then a non-empty selection.
     * The first failure shows its toast and stops. On mobile data the restore waits for
     * confirmation in a dialog; on Wi-Fi it starts at once.
     */
    public void restore(View v){
        if(!Util.checkNetworkConnection(this)){
            mCommToast.showMessage(R.string.net_error);
        } else if (WorkQueue.getInstance().getCurrentState() == WorkQueue.STATE_RUNNING) {
            // 0 is the backup work type; anything else is a restore
            if(WorkQueue.getInstance().currentWorkType() == 0){
                mCommToast.showMessage(R.string.one_back_running);
            } else {
                mCommToast.showMessage(R.string.one_retore_running);
            }
        } else if(!SDcardUtil.isSDcardAvailable()){
            mCommToast.showMessage(R.string.sdcard_is_not_available);
        } else {
            // Final so the positive button's listener can capture the list.
            final ArrayList<AppRestoreModle> modles = mAppRestoreAdapter.getRestoreModles();
            if(modles == null || modles.size() == 0){
                mCommToast.showMessage(R.string.app_restore_select);
            } else if (!Util.isWifiState(AppRestoreActivity.this)) {
                NearmeAlertDialog dialog = new NearmeAlertDialog.Builder(this)
                        .setTitle(R.string.warm_prompt)
                        .setMessage(R.string.restore_gprs_confirm)
                        .setPositiveButton(R.string.goon, new NearmeAlertDialog.OnClickListener() {

                            public void onClick(int which) {
                                restore(modles);
                            }
                        })
                        .setNegativeButton(R.string.cancle, new NearmeAlertDialog.OnClickListener() {

                            // Declining starts nothing, and the selection stays as it is.
                            public void onClick(int which) {

                            }
                        }).create();
                // Outside touches are disabled, so only a button choice acts on the dialog.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            } else {
                restore(modles);
            }
        }
    }
    
    private void restore(ArrayList<AppRestoreModle> modles){
        // The selection travels under the key app_restore_items. Setting RESULT_OK and finishing
        // means the caller sees success, and going back from the progress screen does not land
        // here.
        Intent intent = new Intent(AppRestoreActivity.this, RestoreProgressActivity.class);
        intent.putExtra("app_restore_items", modles);
        startActivity(intent);
        setResult(RESULT_OK);
        finish();
    }
}
