/*
 * Grades how recently a module was backed up, and offers the same one-key backup flow as the
 * person-data items. detection() reads the local backup-restore row for getAction(). Without a
 * positive last-backup time it lists getStorePath() on the cloud service and uses the first
 * entry's time. handleResult maps -1 to failure, 0 to no backup, and any other value to an
 * age-based score and hint. modify() and the provider-change query report progress and completion.
 * cancel() also clears cloud tasks and writes state 3 on a worker thread.
 */
package com.nearme.ocloud.detection;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.nearme.cs.CloudServiceFacade;
import com.nearme.cs.CloudServiceResponse;
import com.nearme.priravel.R;
import com.nearme.ocloud.br.dboperation.BackupRestoreDBHelper;
import com.nearme.ocloud.br.modle.BackupRestoreModle;
import com.nearme.priravel.db.observer.PriraVelProviderObserverHelper;
import com.nearme.priravel.detection.denum.DetectionResult;
import com.nearme.priravel.detection.denum.DetectionType;
import com.nearme.priravel.detection.listener.ModifyCancelListener;
import com.nearme.priravel.detection.listener.ModifyProceedingListener;
import com.nearme.priravel.detection.listener.OneKeyOperationListener;
import com.nearme.ocloud.util.LogUtil;

import java.util.List;

public abstract class SystemDataDetection extends BaseDetection implements OneKeyOperationListener{
	private ModifyProceedingListener mModifyProceedingListener;
	private boolean mCanceled;
	private boolean isNotifyed;

	public SystemDataDetection(Context context) {
		super(context);
		
		// Each system-data item starts at 5 points, and handleResult deducts from this.
		setInitialScore(5);

	}
	
	public abstract String getAction();
	public abstract String getStorePath();

	@Override
	public DetectionType getDetectionType() {
		return DetectionType.BACK_CAN_ONE_KEY;
	}

	@Override
	protected void detection() {
		String module = getAction();
		if (!TextUtils.isEmpty(module)) {

			BackupRestoreModle modle = BackupRestoreDBHelper.readSingleRow(getContext(), module);
			// no local record: fall back to asking the cloud storage
			long lastBackupTime = modle != null ? modle.getLastBackupTime() : 0;
			// Only a positive local time is used directly. A missing row or a time of 0 falls
			// through to the cloud listing.
			if (lastBackupTime > 0) {
				handleResult(lastBackupTime);
			} else {
				String path = getStorePath();
				if(!TextUtils.isEmpty(path)){
					// The answer arrives in onSuccess after detection() has returned, so
					// handleResult and detectionEnd run from that callback.
					CloudServiceFacade.list(path, new com.nearme.cs.Callback<CloudServiceResponse>() {
						@Override
						protected void onSuccess(CloudServiceResponse response) {
							int result = response.status.errorCode;
							if (result == 0) {
								List<CloudServiceResponse.CSFileInfo> list = response.list;
								if (list.size() > 0) {
									// Only the first listed entry counts. mTime is multiplied by
									// 1000 so it can be compared with currentTimeMillis.
									long time = list.get(0).mTime*1000L;
									handleResult(time);
								}else{
									handleResult(0);
								}
							} else if (31066 == result) {
								handleResult(0);
							} else {
								handleResult(-1);
							}
						}
					});
				}else{
					// With an empty store path the cloud cannot be asked, so the check fails.
					handleResult(-1);
				}
			}
		} else {
			handleResult(-1);
		}

	}
	
	private void handleResult(long lastBankupTime){
		// -1 gives FAILED but keeps the full initial score, and no new hint is set.
		if (-1 == lastBankupTime) {
			setDetectionResult(DetectionResult.FAILED);
			setFinalScore(getInitialScore());
			detectionEnd();
		} else if (0 == lastBankupTime) {
			// The "-" in the no_back text is replaced by the item's description. The score drops
			// to 0.
			String str = getContext().getString(R.string.no_back);
			str = str.replace("-", getDescription());
			setDetectionResultHint(str);
			setDetectionResult(DetectionResult.CLOSE_OR_HAS_CHANGE);
			setFinalScore(0);
			detectionEnd();
			LogUtil.e(getDescription() + " no backup");
		} else {
			long now = System.currentTimeMillis();
			long diff = now - lastBankupTime;
			String str = "";
			// Example with initial 5: a 3-day-old backup keeps 5 and OPEN_OR_NO_CHANGE, a
			// 20-day-old one scores 3, and one 30 days or older scores 0. A time in the future
			// gives a negative diff and lands in this first branch.
			if (diff < DateUtils.WEEK_IN_MILLIS * 2) {//两周内未变	
				setFinalScore(getInitialScore());
				setDetectionResult(DetectionResult.OPEN_OR_NO_CHANGE);
				// This literal has no "-", so the replace below leaves it unchanged.
				str = getDescription() + "no changed in one month";
			} else if (DateUtils.WEEK_IN_MILLIS * 2 <= diff && diff < DateUtils.DAY_IN_MILLIS * 30) {
				setFinalScore(getInitialScore() -2);
				setDetectionResult(DetectionResult.CLOSE_OR_HAS_CHANGE);
				str = getContext().getString(R.string.no_back_two_week);
			} else {
				setFinalScore(0);
				setDetectionResult(DetectionResult.CLOSE_OR_HAS_CHANGE);
				str = getContext().getString(R.string.no_back_one_month);
			}
			str = str.replace("-", getDescription());
			setDetectionResultHint(str);
			detectionEnd();
			LogUtil.e(str);
		}
	}

	@Override
	public void modify(ModifyProceedingListener listener) {
		mModifyProceedingListener = listener;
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
	public void cancel(final ModifyCancelListener listener) {
		mCanceled = true;
		PriraVelProviderObserverHelper.getInstance().removeProviderChangedListener(mOnProviderChangedListener);
		new Thread(){
			@Override
			public void run() {
				if(listener != null){
					listener.cancelStart();
				}
				CloudServiceFacade.removeAllTask();
				ContentValues cv = new ContentValues();
				// State 3 is the value the query task maps to failure.
				cv.put("state", Integer.valueOf(3));
				BackupRestoreDBHelper.update(getContext(), cv, getAction());
				if(listener != null){
					listener.cancelCompleted();
				}
			}
		}.start();
	}

	private PriraVelProviderObserverHelper.OnProviderChangedListener mOnProviderChangedListener = new PriraVelProviderObserverHelper.OnProviderChangedListener() {

		@Override
		public void onChange(boolean selfChange, Uri uri) {
			if(!mCanceled){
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
			if(modle == null ){
				//这种情况相当全部备份已经完成
				notifyCompleted(true);
			}else{
				// Same state handling as the person-data items: 2 or 4 is success, 3 is failure, 1
				// is progress, and others are ignored.
				switch (modle.getState()) {
					case 2:
					case 4:{
						notifyCompleted(true);
						break;
					}
					case 1:{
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
		if(mModifyProceedingListener != null){
			int realCheckScore = 0;
			if (success) {
				// Reports the points regained. For example, initial 5 and final 3 reports 2. A
				// failure reports 0.
				realCheckScore = getInitialScore() - getFinalScore();
			}
			mModifyProceedingListener.modifyCompleted(realCheckScore);
		}
		PriraVelProviderObserverHelper.getInstance().removeProviderChangedListener(mOnProviderChangedListener);
	}

}
