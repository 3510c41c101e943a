/*
 * Shows the backup or restore selection screen: the intent extra picks the mode (0 backup, 1
 * restore), BackupRecoverActivityInitHelper loads category titles and BRinfo items in the
 * background, and its listener builds one checkbox row per item on the UI thread. Selections are
 * kept in mSelectActions, which the per-row click handlers and the action-bar select-all checkbox
 * keep in step. Pressing the button runs back(), which checks network and running-task state, may
 * ask for confirmation off Wi-Fi, then hands the filtered lists to BRStateManager, starts
 * BackupRestoreService with the chosen actions and finishes the activity.
 */
package com.nearme.ocloud.br;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nearme.priravel.R;
import com.nearme.ocloud.activity.BaseActivity;
import com.nearme.ocloud.br.application.manager.AppBackupManager;
import com.nearme.priravel.br.application.manager.AppRestoreManager;
import com.nearme.ocloud.br.helper.BackupRecoverActivityInitHelper;
import com.nearme.ocloud.br.helper.HintHelper;
import com.nearme.priravel.br.helper.OneKeyProvider;
import com.nearme.ocloud.br.manager.BRStateManager;
import com.nearme.ocloud.br.manager.WorkQueue;
import com.nearme.ocloud.br.modle.BRinfo;
import com.nearme.priravel.br.service.BackupRestoreService;
import com.nearme.ocloud.util.ActionBarUtil;
import com.nearme.ocloud.util.Util;
import com.oppo.widget.support.view.CommToast;
import com.oppo.widget.support.view.NearmeAlertDialog;
import com.oppo.widget.support.view.OppoNoTitleProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Class Description :备份恢复页面.
 */
public class BackupRecoverActivity extends BaseActivity {
	/**
	 * Intent extra key for the mode, read here and passed on to BackupRestoreService.
	 */
	public static final String TYPE = "type";
	/** 全选 CheckBox */
    private CheckBox mCheckBox;
	private OppoNoTitleProgressDialog mProgressDialog;
	private CommToast mCommToast;
	private LinearLayout mViewContainer;

	private BackupRecoverActivityInitHelper mInitHelper;
	/** 0-备份，默认 1-恢复 */
	private int mType =0;
	/** 标题列表 */
	private List<String> mTitles;
	/** checkbox 列表 */
	private List<CheckBox> mCheckBoxs;
	/** 数据列表 */
	private List<List<BRinfo>> mBRinfoLists;
	/** 选中的action */
	private Set<String> mSelectActions;
	/**
	 * Select-all handler: unchecking clears every row and the selection, while checking ticks and
	 * selects only enabled items, so disabled rows stay unchecked. It does nothing until loadViews
	 * has created mCheckBoxs.
	 */
	private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener =new CompoundButton.OnCheckedChangeListener(){
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (mCheckBoxs != null) {
				if (!isChecked) {
					mSelectActions.clear();
					for (CheckBox cb : mCheckBoxs) {
						cb.setChecked(isChecked);
					}
				} else {
					// mCheckBoxs is one flat list in category order, so each item's index is the
					// sizes of the earlier categories plus j.
					for (int i = 0; i < mBRinfoLists.size(); i++) {
						List<BRinfo> list = mBRinfoLists.get(i);
						for (int j = 0; j < list.size(); j++) {
							// 在所有分类的 checkbox 列表中的位置
							int position = 0;
							// Example: category sizes [3, 2], i=1, j=1 gives position 3 + 1 = 4,
							// the fifth checkbox.
							for (int k = 0; k < i; k++) {
								position += mBRinfoLists.get(k).size();
							}
							position += j;
							BRinfo info = list.get(j);
							if(info.isEnable()){
								mCheckBoxs.get(position).setChecked(isChecked);
								mSelectActions.add(info.getAction());
							}
						}
					}
				}
			}
		}
	};
	/**
	 * 用户注销
	 */
	private BroadcastReceiver mLogoutBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	/**
	 * 初始化监听器.
	 */
	private BackupRecoverActivityInitHelper.InitDataListener mInitDataListener = new BackupRecoverActivityInitHelper.InitDataListener() {

		// Called by the init helper, possibly off the UI thread, so the dialog is shown through
		// runOnUiThread.
		@Override
		public void initStart() {
			
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					mProgressDialog.show();					
				}
			});
		}

		// Copies the helper's lists into fresh lists on the UI thread before building views, then
		// closes the loading dialog.
		@Override
		public void initCompleted(final List<String> titles,
				final List<List<BRinfo>> briList) {			
			runOnUiThread(new Runnable() {
								
				@Override
				public void run() {
					mTitles = new ArrayList<String>();
					mTitles.addAll(titles);
					mBRinfoLists = new ArrayList<List<BRinfo>>();
					mBRinfoLists.addAll(briList);
					loadViews();
					mProgressDialog.cancel();	
				}
			});
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);		
		// Must run before initViews and initElements, which both read mType.
		getDataFromIntent();		
		setContentView(R.layout.activity_backup_recover);
		initViews();
		initElements();
        // 监听注销广播
        IntentFilter itFilter = new IntentFilter();
        itFilter.addAction("com.oppo.usercenter.intent.logout");
        registerReceiver(mLogoutBroadcastReceiver, itFilter);
        // Loading starts only after onCreate returns, once the dialog, container and listener that
        // the helper's callbacks use already exist.
        new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mInitHelper.start();
			}
		}, 10);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(mLogoutBroadcastReceiver);
		recycle();		
	}
	
	/**
	 * Drops view and data references and stops the init helper so no further load work runs for
	 * this activity.
	 */
	private void recycle(){
		mProgressDialog = null;
		if(mCommToast!=null){
			mCommToast.cancel();
			mCommToast = null;
		}
		mCheckBox = null;
		if(mInitHelper!=null){
			mInitHelper.finish();
			mInitHelper = null;
		 }
		 if(mTitles!=null){
			 mTitles.clear();
			 mTitles = null;
		 }
		 if(mBRinfoLists!=null){
			 mBRinfoLists.clear();
			 mBRinfoLists = null;
		 }
		 if(mCheckBoxs!=null){
			 mCheckBoxs.clear();
			 mCheckBoxs = null;
		 }
		 mViewContainer = null;
		 if(mSelectActions!=null){
			 mSelectActions.clear();
			 mSelectActions = null;
		 }
		
	}

	/**
	 * 从Intent中接收数据过来.
	 */
	private void getDataFromIntent() {
		Intent intent =getIntent();
		// A missing extra leaves mType at its default 0 (backup).
		int type = intent.getIntExtra(TYPE, -1);
		if (type != -1) {
			mType = type;
		}
	}

	// 初始化view
	private void initViews() {
		Button btn = (Button) findViewById(R.id.btn_br);
		// Values other than 0 and 1 leave the default title and button text.
		switch (mType) {
			case 0 :
				setTitle(R.string.menu_backup);
				btn.setText(R.string.backup_to_cloud);
				break;
			case 1 :
				setTitle(R.string.menu_recover);
				btn.setText(R.string.recover_to_phone);
				break;
		}
		ActionBarUtil.setCustomView(this, createCustomView());
		mProgressDialog = new OppoNoTitleProgressDialog(this);
		mProgressDialog.setMessage(R.string.data_loading);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setCancelable(false);
		mCommToast =new CommToast(this);
		mViewContainer = (LinearLayout)findViewById(R.id.ll_br);		
	}
	
	/**
	 * The action-bar checkbox starts checked, matching loadViews, which pre-selects every enabled
	 * item.
	 */
	private View createCustomView() {
		mCheckBox = new CheckBox(this);
		mCheckBox.setChecked(true);
		mCheckBox.setButtonDrawable(R.drawable.all_checkbox_selector);
		mCheckBox.setOnCheckedChangeListener(mOnCheckedChangeListener);
		int paddingRight = getResources().getDimensionPixelSize(R.dimen.oppo_actionbar_switch_padding_right);
		mCheckBox.setPadding(0, 0, paddingRight, 0);
		return mCheckBox;
	}	


	// 初始化辅助类
	private void initElements() {
		mInitHelper =new BackupRecoverActivityInitHelper(this, mType);
		mInitHelper.setInitDataListener(mInitDataListener);
	}
	
	/**
	 * 加载当前页面
	 */
	private void loadViews() {
		// Guarded because the helper may complete without data, and back() checks the same fields
		// before acting.
		if(mTitles!=null&&mBRinfoLists!=null){			
			mCheckBoxs = new ArrayList<CheckBox>();
			mSelectActions = new HashSet<String>();
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			for (int i = 0; i < mBRinfoLists.size(); i++) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				LinearLayout ll = new LinearLayout(this);
				ll.setLayoutParams(lp);
				ll.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
				ll.setDividerDrawable(getResources().getDrawable(R.drawable.divider_horizontal_default));
				ll.setOrientation(LinearLayout.VERTICAL);
				List<BRinfo> list = mBRinfoLists.get(i);
				for (int j = 0; j < list.size(); j++) {
					View view = inflater.inflate(R.layout.br_category_item, null);
					// Only the first row of a category shows the header, so each title appears
					// once above its group.
					if (j == 0) {
						view.findViewById(R.id.ll_category_title).setVisibility(View.VISIBLE);
						TextView categoryTitle = (TextView) view.findViewById(R.id.category_title);
						categoryTitle.setText(mTitles.get(i));
					}
					TextView title = (TextView) view.findViewById(R.id.category_item_title);
					TextView state = (TextView) view.findViewById(R.id.category_item_state);
					final CheckBox cb = (CheckBox) view.findViewById(R.id.br_item_cb);
					mCheckBoxs.add(cb);
					final BRinfo bRinfo =list.get(j);
					title.setText(bRinfo.getTitle());
					state.setText(bRinfo.getHint());
					final String action =bRinfo.getAction();
					// Enabled items start checked and selected. Disabled ones stay unchecked and,
					// when clicked, show their reason in a toast.
					if(bRinfo.isEnable()){
						cb.setChecked(true);
						mSelectActions.add(bRinfo.getAction());
					}
					view.findViewById(R.id.rl_click_area).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Toggles this row by hand and updates mSelectActions, then syncs the
							// select-all box.
							if (bRinfo.isEnable()) {
								boolean checked = true;
								if (cb.isChecked()) {
									checked = false;
								}
								cb.setChecked(checked);
								if (checked) {
									mSelectActions.add(action);
								} else {
									mSelectActions.remove(action);
								}
								// The select-all listener is detached while its state is set,
								// otherwise unchecking it would clear every selection. Example: 3
								// enabled items, the user deselects one, so the sizes are 2
								// against 3 and only the header box turns off.
								mCheckBox.setOnCheckedChangeListener(null);
								if (mSelectActions.size() == getEnabledActionCount()) {
									mCheckBox.setChecked(true);
								} else {
									mCheckBox.setChecked(false);
								}
								mCheckBox.setOnCheckedChangeListener(mOnCheckedChangeListener);
							}else {
									mCommToast.showMessage(bRinfo.getReason());
								}
						}
					});
					ll.addView(view);
				}
				mViewContainer.addView(ll);
			}
			mViewContainer.addView(getFooterView());
		}
		
	}

	/**
	 * Counts distinct enabled actions. Because mSelectActions is also a set, items that share an
	 * action are counted once on both sides of the comparison in the click handler.
	 */
	private int getEnabledActionCount() {
		Set<String> enabled = new HashSet<String>();
		for (List<BRinfo> l : mBRinfoLists) {
			for (BRinfo info : l) {
				if (info.isEnable()) {
					enabled.add(info.getAction());
				}
			}
		}
		return enabled.size();
	}

	/**
	 * Builds the footer hint text with an inline icon for the current mode.
	 */
	private View getFooterView() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.br_listview_bootview, null);
		TextView textView = (TextView)view.findViewById(R.id.tv_br_bootview_hint);
		String text = "";
		Drawable drawable = null;
		if(mType == 0){
			text = getString(R.string.backup_listview_bootview_hint);
			drawable = getResources().getDrawable(R.drawable.backup_data_hint);
		}else if(mType == 1){
			text = getString(R.string.recover_listview_bootview_hint);
			drawable = getResources().getDrawable(R.drawable.recover_data_hint);
		}
		 // The two leading spaces give the ImageSpan a character to replace: span 0..1 covers the
		 // first space, leaving one space before the text.
		 text = "  " + text;
		 int iconw = drawable.getIntrinsicWidth();  
		 int iconh = drawable.getIntrinsicHeight();  
		 drawable.setBounds(0, 0, iconw, iconh);  
		 ImageSpan imgspan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
		 SpannableString spanstr = new SpannableString(text);   
		 spanstr.setSpan(imgspan, 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);   
		 textView.setText(spanstr);
		return view;
	}
	
	// 开始备份或恢复所选项
	public void back(View view) {
        // Checks run in order: network, app backup running or paused, app restore running or
        // paused, data loaded, non-empty selection, no work queue task running, then the non-Wi-Fi
        // confirmation.
        if(!Util.checkNetworkConnection(this)){
        	mCommToast.showMessage(R.string.net_error);
        	return;
        }		
        if(AppBackupManager.getInstance().getCurrentState() == AppBackupManager.STATE_RUNNING ||
        		AppBackupManager.getInstance().getCurrentState() == AppBackupManager.STATE_PAUSE){
        	mCommToast.showMessage(R.string.app_back_running);
        	return;
        }
        // 软件恢复执行中
        if(AppRestoreManager.getInstance().getState() == AppRestoreManager.STATE_RUNNING  || AppRestoreManager.getInstance().getState() == AppRestoreManager.STATE_PAUSE){        			
			mCommToast.showMessage(R.string.app_restore_running);
			return;
		}
		if (mTitles == null || mBRinfoLists == null ||mSelectActions==null) {
			return;
		}		
		ArrayList<String> actions =getSelectActions();
		if(actions.size()>0){
			// 有任务正在执行时提示
			if (WorkQueue.getInstance().getCurrentState() != WorkQueue.STATE_RUNNING) {
				// When confirmation is needed, backOrRestore runs only from the dialog's positive
				// button.
				if (ifNeedHint(actions)) {
					showHintDialog(actions);
					return;
				}				
				backOrRestore(actions);
			} else {
				String hint =HintHelper.getWorkingHint(this);
				mCommToast.showMessage(hint);
			}
			
		}else{
			switch (mType) {
				case 0 :
					mCommToast.showMessage(R.string.choose_item_to_backup);
					break;
				case 1 :
					mCommToast.showMessage(R.string.choose_item_to_recover);
					break;
			}
		}
	}
	
	/**
	 * Returns the selected actions in display order. An action shared by several items appears
	 * once per item.
	 */
	public ArrayList<String> getSelectActions() {
		ArrayList<String> actions =new ArrayList<String>();
		
		for(List<BRinfo> l:mBRinfoLists){
			for(BRinfo bRinfo:l){
				String action=bRinfo.getAction();
				if(mSelectActions.contains(action)){
					actions.add(action);
				}
			}
		}
		return actions;
	}

	// 根据所选的 action 过滤 BRinfo 和标题
	public void getBRLists(List<String> titles,List<List<BRinfo>> bRLists,ArrayList<String> actions) {
		titles.addAll(mTitles);
		// Only the outer list is new. The inner item lists are the same objects as in
		// mBRinfoLists, so the removals below also shrink those lists.
		bRLists.addAll(mBRinfoLists);
		
		for(List<BRinfo> bRinfos:bRLists){
			Iterator<BRinfo> it = bRinfos.iterator();
			if(it.hasNext()){
				BRinfo info =it.next();
				String action = info.getAction();
				if(!actions.contains(action)){
					it.remove();
				}				
			}			
		}
		Iterator<List<BRinfo>> itBrinfo = bRLists.iterator();
		Iterator<String> itTitle = titles.iterator();
		// Walks both iterators together. A category left with no selected items is removed along
		// with its title.
		while(itBrinfo.hasNext()){
			List<BRinfo> bRinfos =itBrinfo.next();
			itTitle.next();
			Iterator<BRinfo> itR = bRinfos.iterator();
			while(itR.hasNext()){
				BRinfo info =itR.next();
				String action = info.getAction();
				if(!actions.contains(action)){
					itR.remove();
				}					
			}
			if(bRinfos.size()==0){
				itBrinfo.remove();
				itTitle.remove();
			}
		}			
	}
		/**
		 * The state listener is registered and BRStateManager is initialized with the filtered
		 * lists before the service starts, so the service's work states reach a prepared
		 * controller.
		 */
		private void backOrRestore(ArrayList<String> actions) {
		//注册监听器，从service中工作状态来初始化controller
			WorkQueue.getInstance().addWorkStateListener(BRStateManager.getInstance().getWorkStateListener());
			List<String> titles =new ArrayList<String>();
			List<List<BRinfo>> bRLists =new ArrayList<List<BRinfo>>();
			getBRLists(titles,bRLists, actions);
			//初始化controller
			BRStateManager.getInstance().init(titles, bRLists);
			//启动service，开始工作线程
			
			Intent intent= new Intent();
			intent.putExtra(BackupRecoverActivity.TYPE, mType);
			intent.putExtra("need_show_ui", true);
			intent.putStringArrayListExtra("actions", actions);
			intent.setClass(getApplicationContext(), BackupRestoreService.class);
			getApplication().startService(intent);
			
			String strs = "";
			for(String str : actions){
				strs = strs + File.separator + str;
			}
			finish();
		}

	/**
	 * Confirmation is needed only off Wi-Fi, and only when a selected action is in the list at
	 * index 1 of OneKeyProvider.getActions().
	 */
	private boolean ifNeedHint(List<String> actions) {
		boolean need =false;
		if(!Util.isWifiState(this)){
			List<String> actionFilter =(List<String>) OneKeyProvider.getActions().get(1);
			for(String action:actionFilter){
				if(actions.contains(action)){
					need =true;
					break;
				}
			}
		}
		return need;
	}
	private void showHintDialog(final ArrayList<String> actions) {
		int id =R.string.backup_gprs_confirm;
		// Any mode other than 0 uses the restore wording.
		if(mType!=0){
			id =R.string.restore_gprs_confirm;
		}
		NearmeAlertDialog dialog = new NearmeAlertDialog.Builder(this)
				.setTitle(R.string.warm_prompt)
				.setMessage(id)
				.setPositiveButton(R.string.goon, new NearmeAlertDialog.OnClickListener() {
					@Override
					public void onClick(int which) {
						backOrRestore(actions);						
					}
				})
				.setNegativeButton(R.string.cancle, new NearmeAlertDialog.OnClickListener() {
					@Override
					public void onClick(int which) {
						
					}
				}).create();
		// The dialog can only be dismissed through its buttons. The negative button does nothing,
		// so the user stays on this screen.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		
	}
}
