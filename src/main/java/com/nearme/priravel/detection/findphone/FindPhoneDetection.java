/*
 * Reports whether the find-my-phone switch is on and offers a one-key action that starts a
 * find-phone service. On a worker thread, detection() reads findphone_state from the first row of
 * FindphoneStateStable.CONTENT_URI_BR. It gives the full score of 5 when that value equals 1, and
 * 0 otherwise. modify() starts the service and reports the points regained, using the final score
 * left by the last detection; cancel() only raises a flag that suppresses that report.
 */
package com.nearme.priravel.detection.findphone;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.nearme.priravel.R;
import com.nearme.priravel.db.table.FindphoneStateStable;
import com.nearme.ocloud.detection.BaseDetection;
import com.nearme.priravel.detection.constant.Constant;
import com.nearme.priravel.detection.denum.DetectionResult;
import com.nearme.priravel.detection.denum.DetectionType;
import com.nearme.priravel.detection.listener.ModifyCancelListener;
import com.nearme.priravel.detection.listener.ModifyProceedingListener;
import com.nearme.priravel.detection.listener.OneKeyOperationListener;

public class FindPhoneDetection extends BaseDetection implements OneKeyOperationListener {
    private ModifyProceedingListener mModifyProceedingListener;
    /**
     * Set by cancel() and cleared at the start of each modify(); it is read only just before
     * modifyCompleted is sent.
     */
    private boolean mCalceled;

    public FindPhoneDetection(Context context) {
        super(context);
        setInitialScore(Constant.INITIAL_SCORE_FIND_PHONE);
    }

    @Override
    public DetectionType getDetectionType() {
        return DetectionType.SWITCH;
    }

    @Override
    public String getDescription() {
        return getContext().getString(R.string.find_phone_settings);
    }

    @Override
    public String getSubDescription() {
        return getContext().getString(R.string.find_phone_open_hint);
    }

    @Override
    public int getIconId() {
        return R.drawable.icon_findphone;
    }

    @Override
    protected void detection() {
        new Thread() {
            @Override
            public void run() {
                boolean isOpen = false;
                ContentResolver resolver = getContext().getContentResolver();
                // A null cursor, an empty result or any state other than 1 leaves isOpen false, so
                // the item counts as closed.
                Cursor cursor = resolver.query(FindphoneStateStable.CONTENT_URI_BR, null, null, null, null);
                if (cursor != null) {
                    try {
                        if (cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            // getColumnIndexOrThrow throws IllegalArgumentException if the
                            // provider lacks a findphone_state column; the finally block still
                            // closes the cursor.
                            int state = cursor.getInt(cursor.getColumnIndexOrThrow("findphone_state"));
                            if (1 == state) {
                                isOpen = true;
                            }
                        }
                    } finally {
                        cursor.close();
                    }
                }

                if (isOpen) {
                    setDetectionResultHint(null);
                    setDetectionResult(DetectionResult.OPEN_OR_NO_CHANGE);
                    setFinalScore(getInitialScore());
                } else {
                    setDetectionResultHint(getContext().getString(R.string.open_find_phone));
                    setDetectionResult(DetectionResult.CLOSE_OR_HAS_CHANGE);
                    setFinalScore(0);
                }

                detectionEnd();
            }
        }.start();
    }

    @Override
    public void modify(ModifyProceedingListener listener) {
        mModifyProceedingListener = listener;
        mCalceled = false;
        if (mModifyProceedingListener != null) {
            mModifyProceedingListener.modifyStart();
        }
        Intent intent = new Intent();
        intent.setAction("com.oppo.findmyphone.service.BootOpenService");
        getContext().startService(intent);

        if (mModifyProceedingListener != null) {
            // Points regained are initial minus final: 5 - 0 = 5 after a closed result, and 0
            // after an open one.
            int score = getInitialScore() - getFinalScore();
            // modify runs synchronously, so this check only sees a cancel() made from another
            // thread between the flag reset and here.
            if (!mCalceled) {
                mModifyProceedingListener.modifyCompleted(score);
            }
        }
    }

    @Override
    public void cancel(ModifyCancelListener listener) {
        mCalceled = true;
        if (listener != null) {
            listener.cancelCompleted();
        }
    }
}
