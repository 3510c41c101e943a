/*
 * Represents one checklist item. It holds the item's status, result, failure reason, scores, hint
 * and list position, and reports begin and end to an optional progress listener. startDetection
 * marks the item RUNNING and notifies detectionBegin. It then either settles the result itself,
 * when the account is logged out or the network is missing for a non-SWITCH item, or hands off to
 * the subclass's detection(). Every path has to reach detectionEnd(), which sets END and notifies
 * the listener unless cancel() was called first.
 */
package com.nearme.ocloud.detection;

import android.content.Context;

import com.nearme.ocloud.account.OcloudAccountAgent;
import com.nearme.priravel.detection.denum.DetectionFailedReason;
import com.nearme.priravel.detection.denum.DetectionResult;
import com.nearme.priravel.detection.denum.DetectionStatus;
import com.nearme.priravel.detection.denum.DetectionType;
import com.nearme.ocloud.util.Util;

public abstract class BaseDetection implements Cloneable{
	private Context mContext;
	private DetectionStatus mDetectionStatus;
	private DetectionResult mDetectionResult;
	private DetectionFailedReason mFailedReason;
	private DetectionProgressListener mDetectionProgressListener;
	/** 初始分数 */
	private int mInitialScore;
	/** 自己修复后的分数 */
	private int mFinalScore;
	/** 检查结果提示 */
	private String mDetectionResultHint;
	/** 当前检查项是否处于打开状态 */
	private boolean mIsOpen;
	/** 此检查项在列表当中的索引 */
	private int mIndex;
	/**
	 * Set only by cancel(). Once true, detectionEnd no longer moves the status to END or calls the
	 * listener.
	 */
	private boolean mCanceled;

	/**
	 * Runs only when the account is logged in and either the network is up or the type is SWITCH.
	 * It must set the result and final score and then call detectionEnd, possibly later from a
	 * callback.
	 */
	protected abstract void detection();
	public abstract DetectionType getDetectionType();
	public abstract String getDescription();
	public abstract String getSubDescription();
	public abstract int getIconId();

	public void setDetectionProgressListener(DetectionProgressListener detectionProgressListener) {
		mDetectionProgressListener = detectionProgressListener;
	}

	public BaseDetection(Context context) {
		mContext = context;
		// Each item stays WAITING until startDetection runs.
		mDetectionStatus = DetectionStatus.WAITING;
	}

	public void setFinalScore(int score){
		mFinalScore = score;
	}

	public int getFinalScore(){
		return mFinalScore;
	}

	public void setInitialScore(int score) {
		mInitialScore = score;
	}

	public int getInitialScore() {
		return mInitialScore;
	}

	public void setDetectionResultHint(String detectionResult){
		mDetectionResultHint = detectionResult;
	}

	public String getDetectionResultHint(){
		return mDetectionResultHint;
	}

	public void setIsOpen(boolean isOpen){
		mIsOpen = isOpen;
	}

	public boolean isOpen(){
		return mIsOpen;
	}

	public void setIndex(int index){
		mIndex = index;
	}

	public int getIndex(){
		return mIndex;
	}

	public DetectionResult getDetectionResult(){
		return mDetectionResult;
	}

	public void setDetectionResult(DetectionResult detectionResult){
		mDetectionResult = detectionResult;
	}

	public DetectionStatus getDetectionStatus(){
		return mDetectionStatus;
	}

	public DetectionFailedReason getFailedReason(){
		return mFailedReason;
	}

	public void setFailedReason(DetectionFailedReason reason){
		mFailedReason = reason;
	}

	public void startDetection() {
		mDetectionStatus = DetectionStatus.RUNNING;
		if(mDetectionProgressListener != null){
			mDetectionProgressListener.detectionBegin(BaseDetection.this);
		}
		// Logged out: the item counts as CLOSE_OR_HAS_CHANGE with score 0 and its description as
		// the hint, and detection() is skipped.
		if(!OcloudAccountAgent.isLogin(mContext)){
			setDetectionResult(DetectionResult.CLOSE_OR_HAS_CHANGE);
			setFinalScore(0);
			setDetectionResultHint(getDescription());
			detectionEnd();
		}else{
			// SWITCH items run even offline. All other types end at once as FAILED with
			// NET_NOT_CONNECTED and score 0.
			if(Util.checkNetworkConnection(mContext) || getDetectionType() == DetectionType.SWITCH){
				detection();
			}else{
				setDetectionResult(DetectionResult.FAILED);
				setFailedReason(DetectionFailedReason.NET_NOT_CONNECTED);
				setFinalScore(0);
				detectionEnd();
			}
		}
	}

	protected void detectionEnd() {
		if(!mCanceled){
			mDetectionStatus = DetectionStatus.END;
			if(mDetectionProgressListener != null){
				mDetectionProgressListener.detectionEnd(BaseDetection.this);
			}
		}
	}

	public Context getContext(){
		return mContext;
	}

	/**
	 * Only suppresses the end notification. It does not stop a detection() that is already
	 * running.
	 */
	public void cancel(){
		mCanceled = true;
	}

	public interface DetectionProgressListener{
		public void detectionBegin(BaseDetection detection);
		public void detectionEnd(BaseDetection detection);
	}
}
