/*
 * Provides the one-key action shared by BACK_CAN_ONE_KEY items. modify() starts a service for the
 * item's action with extra type 0 and registers for provider changes. Each change reads the
 * module's backup-restore row in the background, and the row's state drives progress or completion
 * callbacks. Completion is reported at most once per modify() call, and both cancel and completion
 * unregister the provider listener. getAction() serves as both the intent action and the database
 * module key.
 */
package com.nearme.ocloud.detection;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.nearme.ocloud.br.dboperation.BackupRestoreDBHelper;
import com.nearme.ocloud.br.modle.BackupRestoreModle;
import com.nearme.priravel.db.observer.PriraVelProviderObserverHelper;
import com.nearme.priravel.detection.denum.DetectionType;
import com.nearme.priravel.detection.listener.ModifyCancelListener;
import com.nearme.priravel.detection.listener.ModifyProceedingListener;
import com.nearme.priravel.detection.listener.OneKeyOperationListener;

public abstract class PersonDataDetection extends BaseDetection implements OneKeyOperationListener{
	private ModifyProceedingListener mModifyProceedingListener;
	/**
	 * Kept apart from the base class's cancel flag. Set by cancel(ModifyCancelListener) and reset
	 * by modify().
	 */
	private boolean mCanceled;
	private boolean isNotifyed;

	public PersonDataDetection(Context context) {
		super(context);
	}

	@Override
	public DetectionType getDetectionType() {
		return DetectionType.BACK_CAN_ONE_KEY;
	}

	@Override
	public void modify(ModifyProceedingListener listener) {
		mModifyProceedingListener = listener;
		// Both flags are reset before registering, so a cancelled or completed earlier run does
		// not block this run's callbacks.
		mCanceled = false;
		isNotifyed = false;
		PriraVelProviderObserverHelper.getInstance().addProviderChangedListener(mOnProviderChangedListener);
		if(mModifyProceedingListener != null){
			mModifyProceedingListener.modifyStart();
		}
		Intent intent = new Intent();
		intent.putExtra("type", 0);
		intent.setAction(getAction());
		getContext().startService(intent);
	}

	@Override
	public void cancel(ModifyCancelListener listener) {
			mCanceled = true;
			PriraVelProviderObserverHelper.getInstance().removeProviderChangedListener(mOnProviderChangedListener);
			if(listener != null){
				listener.cancelCompleted();
			}
	}

	private PriraVelProviderObserverHelper.OnProviderChangedListener mOnProviderChangedListener = new PriraVelProviderObserverHelper.OnProviderChangedListener() {

		@Override
		public void onChange(boolean selfChange, Uri uri) {
			if(!mCanceled){
				// Each change starts a new task that re-reads the row by action. The changed URI
				// itself is not used.
				new DataQueryAsync().execute(getAction());
			}
		}
	};
	
	private class DataQueryAsync extends AsyncTask<Object, Void, BackupRestoreModle>{

		@Override
		protected BackupRestoreModle doInBackground(Object... params) {
			String module = (String) params[0];
			BackupRestoreModle modle = BackupRestoreDBHelper.readSingleRow(getContext(), module);
			
			return modle;
		}

		@Override
		protected void onPostExecute(BackupRestoreModle modle) {
			if(modle == null){
				//这种情况相当全部备份已经完成
				notifyCompleted(true);
			}else{
				// States 2 and 4 complete as success, 3 completes as failure, and 1 reports
				// progress. Any other state is ignored until the next change.
				switch (modle.getState()) {
					case 2:
					case 4: {
						notifyCompleted(true);
						break;
					}
					case 1: {
						if(mModifyProceedingListener != null){
							mModifyProceedingListener.modifyPercent(modle.getPercent());
						}
						break;
					}
					case 3:{
						notifyCompleted(false);
						break;
					}
				}
			}
		}
	}
	
	private void notifyCompleted(boolean success){
		if (isNotifyed || mCanceled) {
			return;
		}
		isNotifyed = true;
		if(!mCanceled && mModifyProceedingListener != null){
			int realCheckScore = 0;
			if (success) {
				// Reports the points regained. For example, initial 10 and final 4 reports 6. A
				// failure reports 0.
				realCheckScore = getInitialScore() - getFinalScore();
			}
			mModifyProceedingListener.modifyCompleted(realCheckScore);
		}
		PriraVelProviderObserverHelper.getInstance().removeProviderChangedListener(mOnProviderChangedListener);
	}

	public abstract String getAction();
	
	public boolean isRunning() {
		boolean isRunning = false;
		BackupRestoreModle modle = BackupRestoreDBHelper.readSingleRow(getContext(), getAction());
		// Reads the database on the calling thread. States 0, 1 and 5 count as running, and a
		// missing row does not.
		if (modle != null
				&& (5 == modle.getState()
						|| 1 == modle.getState() || modle
						.getState() == 0)) {
			isRunning = true;
		}
		return isRunning;
	}

}
