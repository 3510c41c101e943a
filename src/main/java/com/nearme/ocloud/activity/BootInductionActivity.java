/*
 * Boot-time setup step that offers two options, find-phone and contacts backup, with both checked
 * at first. Previous simply finishes. Next posts a delayed start of the find-phone service (50 ms)
 * and of a contacts backup through BackupRestoreService (55 ms) for each checked box, opens the
 * boot registration completion page and finishes. The posted runnables are never removed, so they
 * still run after the activity has finished.
 */
package com.nearme.ocloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;

import com.nearme.priravel.R;
import com.nearme.ocloud.br.helper.HintHelper;
import com.nearme.ocloud.br.manager.BRStateManager;
import com.nearme.ocloud.br.manager.WorkQueue;
import com.nearme.ocloud.br.modle.BRinfo;
import com.nearme.priravel.br.service.BackupRestoreService;
import com.nearme.priravel.ctx.PriraVelApplication;
import com.nearme.ocloud.util.ActionBarUtil;

import java.util.ArrayList;
import java.util.List;

public class BootInductionActivity extends Activity {

    private Handler mHandler = new Handler();
    private CheckBox mFindphoneCheckBox;
    private CheckBox mBRCheckBox;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boot_induction);
        initViews();
        PriraVelApplication.addActiveActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PriraVelApplication.removeActiveActiviey(this);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return ActionBarUtil.handleHomeAsUp(this, item) ? true : super.onMenuItemSelected(featureId, item);
    }
    private void initViews() {
        // Up navigation is set here directly rather than depending on an action bar check.
        ActionBarUtil.setHomeAsUp(this);
        mFindphoneCheckBox = (CheckBox) findViewById(R.id.cb_find_phone);
        mFindphoneCheckBox.setChecked(true);
        mBRCheckBox = (CheckBox) findViewById(R.id.cb_br);
        mBRCheckBox.setChecked(true);
        findViewById(R.id.btn_pre_step).setOnClickListener(this.mOnClickListener);
        findViewById(R.id.btn_next_step).setOnClickListener(this.mOnClickListener);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View arg0) {
            switch (arg0.getId()) {
                case R.id.btn_pre_step:
                    finish();
                    break;
                case R.id.btn_next_step:
                    // Each option runs only if its box is still checked when Next is pressed; the
                    // backup is posted 5 ms after find-phone, so find-phone starts first.
                    if(mFindphoneCheckBox.isChecked()) {
                        mHandler.postDelayed(new FindphoneRunnable(), 50);
                    }
                    if(mBRCheckBox.isChecked()) {
                        mHandler.postDelayed(new BRRunnable(), 55);
                    }
                        // Any failure to start the completion page, such as no activity handling
                        // the action, is swallowed so the step still finishes.
                        try {
                            Intent intent = new Intent();
                            intent.setAction("com.oppo.bootreg.CompletePage");
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra("activityfrom", 0);
                            startActivity(intent);
                        } catch (Exception e) {
                        }
                    finish();
                    break;
            }
        }
    };
    
    /**
     * Starts the find-phone service by its action name.
     */
    private class FindphoneRunnable implements Runnable{
		public void run() {
            Intent intent = new Intent();
            intent.setAction("com.oppo.findmyphone.service.BootOpenService");
            BootInductionActivity.this.startService(intent);
		}
    	
    }
    
    /**
     * Builds and starts a contacts backup with no UI. The contacts action is placed in "actions"
     * only if package "com.nearme.sync" offers a service for the filter action; otherwise an empty
     * list is sent.
     */
    private class BRRunnable implements Runnable{
        public void run() {
			ArrayList<String> actions = new ArrayList<String>();
			List<String> filters = new ArrayList<String>();
			Intent intentFilter = new Intent();
			intentFilter.setAction("com.nearme.ocloud.FILTER");
			List<ResolveInfo> list = getPackageManager().queryIntentServices(
					intentFilter, 40);
			// Collects the package name of every service that answered the filter query.
			for (int i = 0; i < list.size(); ++i) {
				ResolveInfo info = list.get(i);
				ServiceInfo serviceInfo = info.serviceInfo;
				String pkg = serviceInfo.packageName;
				filters.add(pkg);
			}

			if (filters.contains("com.nearme.sync")) {
				actions.add("com.nearme.sync.contacts.OCLOUDSERVICE");
			}
			Intent intent = new Intent();
			List<String> names = new ArrayList<String>();
			names.add(getString(R.string.one_key_category_data));
			// BRStateManager gets one category holding one contacts entry whether or not the
			// action was added above, and its listener is attached to WorkQueue before the service
			// starts, so progress is tracked from the first update.
			List<List<BRinfo>> infos = new ArrayList<List<BRinfo>>();
			List<BRinfo> brInfos = new ArrayList<BRinfo>();
			BRinfo info = new BRinfo();
			info.setAction("com.nearme.sync.contacts.OCLOUDSERVICE");
			info.setTitle(getString(R.string.one_key_contact));
			info.setHint(HintHelper.getWorkingHint(BootInductionActivity.this));
			brInfos.add(info);
			infos.add(brInfos);
			BRStateManager.getInstance().init(names, infos);
			WorkQueue.getInstance().addWorkStateListener(
					BRStateManager.getInstance().getWorkStateListener());
			intent.putExtra("type", 1);
			intent.putExtra("need_show_ui", false);
			intent.putStringArrayListExtra(
					"actions", actions);
			intent.setClass(getApplicationContext(),
					BackupRestoreService.class);
			BootInductionActivity.this.startService(intent);
    	}

    }
}
