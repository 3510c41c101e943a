/*
 * Lets the user pick installed apps from a list and returns the picks to the calling screen. The
 * init helper loads the items off the creation path, and its listener shows and dismisses the
 * progress dialog. mSelectApps is kept in step with each item's isSelected flag by the row click
 * and select-all handlers, and a count label shows the result. Pressing ok hands the selection
 * back as a parcelable list with RESULT_OK. Cancelling the loading dialog detaches the helper
 * listener and finishes the screen.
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
import com.nearme.priravel.br.application.adapter.AppListAdapter;
import com.nearme.ocloud.br.application.helper.AppChooseActivityInitHelper;
import com.nearme.priravel.br.application.modle.AppItemModle;
import com.oppo.widget.support.view.CommToast;
import com.oppo.widget.support.view.OppoNoTitleProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class AppChooseActivity extends BaseActivity {

    /**
     * Key under which ok puts the chosen items into the result Intent.
     */
    public static final String SELECT_APPS = "select_apps";

    /**
     * Items currently chosen; the click and select-all handlers keep it equal to the items whose
     * isSelected is true, and ok refuses to return while it is empty.
     */
    private ArrayList<AppItemModle> mSelectApps;
    private List<AppItemModle> mAppListItems;
    private ListView mAppChooseListView;
    private AppListAdapter mAppListAdapter;
    private AppChooseActivityInitHelper mInitHelper;
    /**
     * Set when the loading dialog is cancelled, so a result that arrives late does not touch the
     * views of a finishing screen.
     */
    private boolean mCanceled;
    private TextView mSelectPercentTextView;
    private CheckBox mSelectAllCheckBox;
    private CommToast mCommToast;
    private OppoNoTitleProgressDialog mProgressDialog;

    private AppChooseActivityInitHelper.InitListener mInitListener = new AppChooseActivityInitHelper.InitListener() {
        
        public void initStart() {
            mProgressDialog.show();
        }
        
        // The first result builds the adapter over the list. Later results come from each onStart
        // call and swap data into the existing adapter. A null list leaves the views as they were
        // but still dismisses the dialog.
        public void initCompleted(List<AppItemModle> appItems) {
            if(!mCanceled){
                if(appItems != null){
                    mAppListItems = appItems;
                    if(mAppListAdapter == null){
                        mAppListAdapter = new AppListAdapter(appItems, AppChooseActivity.this, AppListAdapter.APP_CHOOSE_ACTIVITY);
                        mAppChooseListView.setAdapter(mAppListAdapter);
                    } else {
                        mAppListAdapter.changeDataSet(mAppListItems);
                    }
                    updateSelectPercent();
                }
                mProgressDialog.dismiss();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_choose_layout);
        initElements();
        initViews();
    }
    
    private void initViews(){
        mAppChooseListView = (ListView) findViewById(R.id.lv_choose_app_items);
        mAppChooseListView.setOnItemClickListener(mOnItemClickListener);
        mProgressDialog = new OppoNoTitleProgressDialog(this);
        mProgressDialog.setMessage(R.string.loading_data);
        mProgressDialog.setCanceledOnTouchOutside(false);
        // Outside touches are disabled, so this runs on an explicit cancel; it stops result
        // delivery before closing.
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            
            public void onCancel(DialogInterface dialog) {
                mCanceled = true;
                mInitHelper.setInitListener(null);
                finish();
            }
        });
        mSelectPercentTextView = (TextView) findViewById(R.id.tv_select_percent);
        mSelectAllCheckBox = (CheckBox) findViewById(R.id.cb_select_all);
        mSelectAllCheckBox.setOnCheckedChangeListener(mOnChangeListener);
        mCommToast = new CommToast(this);
    }
    
    private void initElements(){
        mInitHelper = new AppChooseActivityInitHelper(this);
        mInitHelper.setInitListener(mInitListener);
        mSelectApps = new ArrayList<>();
    }
    
    private CompoundButton.OnCheckedChangeListener mOnChangeListener = new CompoundButton.OnCheckedChangeListener() {
        
        // Before the list has loaded this does nothing. Checking copies every item into
        // mSelectApps and unchecking empties it, so both stay consistent with the flags.
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(mAppListItems != null){
                if(isChecked){
                    for (AppItemModle _item : mAppListItems) {
                        _item.isSelected = true;
                    }
                    mAppListAdapter.notifyDataSetChanged();
                    mSelectApps.clear();
                    mSelectApps.addAll(mAppListItems);
                } else {
                    for (AppItemModle _item : mAppListItems) {
                        _item.isSelected = false;
                    }
                    mAppListAdapter.notifyDataSetChanged();
                    mSelectApps.clear();
                }
                updateSelectPercent();
            }
        }
    };
    
    /**
     * For example, 3 of 10 selected shows "( 3/10 )"; nothing is shown until both lists exist.
     */
    private void updateSelectPercent(){
        if(mSelectApps != null && mAppListItems != null){
            String percentString = "( "+mSelectApps.size()+"/"+mAppListItems.size()+" )";
            mSelectPercentTextView.setText(percentString);
        }
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        // Posted to the current thread's queue with a 10 ms delay, so the load starts after
        // onStart has returned rather than inside it.
        new Handler().postDelayed(new Runnable() {
            
            public void run() {
                mInitHelper.start();
            }
        }, 10);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detached so a load finishing after destruction does not call back into released views.
        mInitHelper.setInitListener(null);
    }
    
    public void ok(View v){
        if(mSelectApps.size() == 0){
            mCommToast.showMessage(R.string.choose_what_app_to_back);
        } else {
            Intent data = new Intent();
            data.putParcelableArrayListExtra(SELECT_APPS, mSelectApps);
            setResult(RESULT_OK, data);
            finish();
        }
    }
    
    public void cancel(View v){
        // No result is set, so the caller gets the default RESULT_CANCELED.
        finish();
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes mAppListItems directly because the adapter was built over that
            // same list.
            AppItemModle clickedItem = mAppListItems.get(position);
            clickedItem.isSelected = !clickedItem.isSelected;
            mAppListAdapter.notifyDataSetChanged();
            if(clickedItem.isSelected){
                mSelectApps.add(clickedItem);
            } else {
                mSelectApps.remove(clickedItem);
            }
            updateSelectPercent();
            // The listener is detached around setChecked so the programmatic change does not run
            // mOnChangeListener. That handler would rewrite every item's flag; for example,
            // deselecting one item out of a full 10/10 would otherwise clear all ten.
            mSelectAllCheckBox.setOnCheckedChangeListener(null);
            // Equal sizes mean every item is selected, so 10/10 checks the box and 9/10 unchecks
            // it.
            if(mAppListItems.size() == mSelectApps.size()){
                mSelectAllCheckBox.setChecked(true);
            } else {
                mSelectAllCheckBox.setChecked(false);
            }
            mSelectAllCheckBox.setOnCheckedChangeListener(mOnChangeListener);
        }
    };
}
