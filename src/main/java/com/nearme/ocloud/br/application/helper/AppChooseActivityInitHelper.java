/*
 * Builds the list of user apps for the app choose screen on a worker thread and hands it to a
 * listener through a handler bound to the constructing thread's looper. The worker posts a start
 * message, stores the built items in a field, then posts a completed message, so the field is set
 * before the handler reads it for the callback.
 */
package com.nearme.ocloud.br.application.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Message;

import com.nearme.priravel.br.application.modle.AppItemModle;

import java.lang.ref.WeakReference;
import java.util.List;

public class AppChooseActivityInitHelper {
	private Context mContext;
	private InitHandler mInitHandler;
	private InitListener mInitListener;
	
	private List<AppItemModle> mAppListItems;


	private static final int MSG_INIT_START = 1;
	private static final int MSG_INIT_COMPLETED = 2;

	public AppChooseActivityInitHelper(Context context) {
		mContext = context;
		mInitHandler = new InitHandler(this);

	}

	public void start() {
		new InitThread().start();
	}
	
	private class InitThread extends Thread {

		@Override
		public void run() {
			mInitHandler.sendEmptyMessage(MSG_INIT_START);

			
			List<ApplicationInfo> infoList = AppHelper.getUserAppInfoList(mContext);

			// Written on the worker thread and read only by the handler after the completed
			// message, which is queued after this assignment.
			mAppListItems= AppHelper.getAppListItems(infoList, mContext);
			
			mInitHandler.sendEmptyMessage(MSG_INIT_COMPLETED);

		}
	}
	
	public void setInitListener(InitListener listener) {
		mInitListener = listener;
	}


	/**
	 * Holds the helper weakly so pending messages do not keep it alive; messages after collection
	 * are ignored.
	 */
	private static class InitHandler extends Handler {
	
		private WeakReference<AppChooseActivityInitHelper> mWeakReference;

		public InitHandler(AppChooseActivityInitHelper helper) {
			mWeakReference = new WeakReference<AppChooseActivityInitHelper>(helper);
		}
		
		@Override
		public void handleMessage(Message msg) {
			AppChooseActivityInitHelper helper = mWeakReference.get();
			if (helper == null) {
				return;
			}
			// Read at handling time, so a listener set after start() still gets both callbacks.
			InitListener listener = helper.mInitListener;
			switch (msg.what) {
			case MSG_INIT_START:
				if (listener!=null){
					listener.initStart();
				}
				break;

			case MSG_INIT_COMPLETED:
				if (listener!=null){
					listener.initCompleted(helper.mAppListItems);
				}
				break;
			}
		}
		
	}
	
	public interface InitListener{
		
		public void initCompleted(List<AppItemModle> itemList);
		
		public void initStart();
		
	}
}
