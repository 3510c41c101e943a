/*
 * Loads the app backup screen's data on background threads and delivers the results through a
 * handler on the thread that built the helper. start() fetches the server backup list with the
 * stored stamp, syncs or reads the local record table according to the request result, maps the
 * records to installed applications and posts backup time, total size and app items. reload()
 * repeats the fetch and sync without building app items and reports only time and size. Each run
 * posts a start message before its network call and a completed message after it, and the handler
 * forwards both to whichever listener is set when the message arrives.
 */
package com.nearme.ocloud.br.application.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.nearme.ocloud.account.OcloudAccountAgent;
import com.nearme.ocloud.br.application.dboperation.BackupRecordDBOperation;
import com.nearme.ocloud.br.application.enums.AppListRequestResult;
import com.nearme.priravel.br.application.modle.AppBackupRecord;
import com.nearme.priravel.br.application.modle.AppItemModle;
import com.nearme.priravel.ctx.PriraVelApplication;
import com.nearme.ocloud.net.HttpEngine;
import com.nearme.ocloud.util.PrefUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppBackupActivityInitHelper {

	private Context mContext;
	private InitHandler mInitHandler;
	private InitListener mInitListener;
	private ReloadListener mReloadListener;

	private static final int MSG_INIT_START = 1;
	private static final int MSG_INIT_COMPLETED = 2;
	private static final int MSG_RELOAD_START = 3;
	private static final int MSG_RELOAD_COMPLETED = 4;
	
	/**
	 * Bundle keys shared by the worker threads that fill the completion message and the handler
	 * that reads it.
	 */
	private static final String BACKUP_ITEMS = "backup_items";
	private static final String BACKUP_TIME = "backup_time";
	private static final String TOTAL_SIZE = "total_size";
	public AppBackupActivityInitHelper(Context context) {
		mContext = context;
		// The handler binds to the constructing thread's looper, so the helper must be built on a
		// looper thread and every listener callback runs there.
		mInitHandler = new InitHandler(this);

	}
	
	public void start(){
		 new InitThread().start();
	}
	
	public void reload(final ReloadListener listener){
		// Replaces any listener set earlier through setReloadListener.
		mReloadListener = listener;
		new Thread() {

			@Override
			public void run() {
				mInitHandler.sendEmptyMessage(MSG_RELOAD_START);
				long backupTime = -1;
				List<AppBackupRecord> backupList = null;

				long totalSize = 0;
				long updateStamp = PrefUtil.getLongData(
						"p_app_back_stamp", -1);
				Map<String, Object> map = HttpEngine.downloadBackupList(
						mContext, updateStamp);
				AppListRequestResult requestResult = (AppListRequestResult) map
						.get("requestResult");
				switch (requestResult) {
				case SUCESSED:
					// The backup time is read back from the stored stamp after the download call
					// rather than taken from the request argument.
					backupTime = PrefUtil
							.getLongData("p_app_back_stamp",
									-1);
					backupList = (List<AppBackupRecord>) map
							.get("data");
					String userName = OcloudAccountAgent
							.getNameByProvider(PriraVelApplication.mContext);
					// Deletes the account's old records before inserting the fresh list, so the
					// table holds only the latest server list.
					BackupRecordDBOperation.getInstance().delAll(userName);

					BackupRecordDBOperation.getInstance().intsert(backupList,
							OcloudAccountAgent.getNameByProvider(mContext));
					break;
				case NO_CHANGE:
					backupTime = PrefUtil
							.getLongData("p_app_back_stamp",
									-1);
					backupList = BackupRecordDBOperation.getInstance().readAll(
							OcloudAccountAgent.getNameByProvider(mContext));
					break;
				case FAILED:
					// -1 for failure and 0 for no content let receivers tell a failed request from
					// an account with no backups.
					backupTime = -1;
					break;
				case NO_CONTENT:
					//无备份记录
					backupTime = 0;
					break;

				}

				if (backupList != null && backupList.size() != 0) {
					for (AppBackupRecord modle : backupList) {
						// Sums both sizes per record; for example records of apk 10 and data 5
						// plus apk 20 and data 0 give 35.
						totalSize += modle.dataSize + modle.apkSize;
					}
				}

				Message msg = new Message();
				// The reload result carries only time and size, no item list.
				msg.what = MSG_RELOAD_COMPLETED;

				Bundle bundle = new Bundle();
				bundle.putLong(BACKUP_TIME, backupTime);
				bundle.putLong(TOTAL_SIZE, totalSize);
				msg.setData(bundle);
				mInitHandler.sendMessage(msg);

			}
			
		}.start();
	}

	/**
	 * Worker for start(); unlike reload it also resolves each record's package into installed
	 * application info.
	 */
	private class InitThread extends Thread {

		@Override
		public void run() {
			mInitHandler.sendEmptyMessage(MSG_INIT_START);

			List<AppBackupRecord> backupList = null;

			List<ApplicationInfo> infoList = new ArrayList<ApplicationInfo>();
			long backupTime = -1;
			long totalSize = 0;
			long updateStamp = PrefUtil
					.getLongData("p_app_back_stamp", -1);
			Map<String, Object> map = HttpEngine.downloadBackupList(mContext,
					updateStamp);
			AppListRequestResult requestResult = (AppListRequestResult) map
					.get("requestResult");
			switch (requestResult) {
			case SUCESSED:
				backupList = (List<AppBackupRecord>) map
						.get("data");
				backupTime = PrefUtil
						.getLongData("p_app_back_stamp", -1);
				// delete the old
				String userName = OcloudAccountAgent
						.getNameByProvider(PriraVelApplication.mContext);
				BackupRecordDBOperation.getInstance().delAll(userName);
				BackupRecordDBOperation.getInstance().intsert(backupList,
						OcloudAccountAgent.getNameByProvider(mContext));
				break;
			case NO_CHANGE:
				// unchanged, so the stamp used for the request still holds
				backupTime = updateStamp;
				backupList = BackupRecordDBOperation.getInstance().readAll(
						OcloudAccountAgent.getNameByProvider(mContext));
				break;
			case FAILED:
				backupTime = -1;
				break;
			case NO_CONTENT:
				//无备份记录
				backupTime = 0;
				break;

			}

			if (backupList != null && backupList.size() != 0) {
				for (AppBackupRecord modle : backupList) {
					String packageName = modle.packageName;
					// The size is added before the package lookup, so a record whose app is not
					// installed still counts toward totalSize but adds no item.
					totalSize += modle.dataSize + modle.apkSize;
					try {
						ApplicationInfo info = PriraVelApplication.mPackageManager
								.getApplicationInfo(packageName,
										PackageManager.GET_ACTIVITIES);
						infoList.add(info);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				}
			} else {
				// With no records, the item list is built from all user apps instead.
				infoList = AppHelper.getUserAppInfoList(mContext);
			}

			// Also falls back to all user apps when records existed but none of their packages are
			// installed.
			if (infoList.size() == 0) {
				infoList = AppHelper.getUserAppInfoList(mContext);
			}

			ArrayList<AppItemModle> appList = AppHelper.getAppListItems(
					infoList, mContext);

			Message msg = new Message();
			msg.what = MSG_INIT_COMPLETED;

			Bundle bundle = new Bundle();
			bundle.putLong(BACKUP_TIME, backupTime);
			bundle.putParcelableArrayList(BACKUP_ITEMS, appList);
			bundle.putLong(TOTAL_SIZE, totalSize);
			msg.setData(bundle);
			mInitHandler.sendMessage(msg);

		}

	}

	/**
	 * Static and holding the helper weakly so queued messages do not keep it alive; once it is
	 * collected, messages are dropped.
	 */
	private static class InitHandler extends Handler {

		private WeakReference<AppBackupActivityInitHelper> mWeakReference;

		public InitHandler(AppBackupActivityInitHelper helper) {
			mWeakReference = new WeakReference<AppBackupActivityInitHelper>(
					helper);
		}

		@Override
		public void handleMessage(Message msg) {
			AppBackupActivityInitHelper helper = mWeakReference.get();
			if (helper == null) {
				return;
			}
			// The listener is read when the message is handled, so one set after start() still
			// receives both callbacks.
			InitListener listener = helper.mInitListener;
			long backupTime;
			ArrayList<AppItemModle> itemList;
	
			long totalSize;
			switch (msg.what) {
			case MSG_INIT_START:
				if (listener != null) {
					listener.initStart();
				}
				break;
			case MSG_INIT_COMPLETED:
				Bundle bundle = msg.getData();
				backupTime= bundle.getLong(BACKUP_TIME);
				totalSize = bundle.getLong(TOTAL_SIZE);
				itemList = bundle.getParcelableArrayList(BACKUP_ITEMS);
				if (listener != null) {
					listener.initCompleted(backupTime,totalSize ,itemList);
				}
				break;
				
			case MSG_RELOAD_START:
				if (helper.mReloadListener !=null){
					helper.mReloadListener.reloadStart();
				}
				break;
			case MSG_RELOAD_COMPLETED:
				bundle = msg.getData();
				backupTime= bundle.getLong(BACKUP_TIME);
				totalSize = bundle.getLong(TOTAL_SIZE);
				// Unlike the init cases, the reload listener is read straight from the helper at
				// this point.
				if (helper.mReloadListener !=null){
					helper.mReloadListener.reloadCompleted(backupTime,totalSize);
				}
			}
		}

	}

	public void setInitListener(InitListener listener) {
		mInitListener = listener;
	}
	
	public void setReloadListener(ReloadListener listener) {
		mReloadListener = listener;
	}

	public interface InitListener {

		public void initCompleted(long backupTime,long totalSize,ArrayList<AppItemModle> itemList);

		public void initStart();

	}
	
	public interface ReloadListener {

		public void reloadCompleted(long backupTime,long totalSize);
		
		public void reloadStart();

	}
}
