/*
 * Reads the gallery provider's auto-upload switch and can turn it on. detection() runs on a new
 * thread, reads the first row's autoupload value, and scores full marks only when that value is 1.
 * It inserts a row with value 2 when the table is empty. modify() writes 1 on a background thread
 * and reports the regained score to its listener. cancel() only raises a flag that modify's thread
 * checks after the update, so a cancelled modify still writes the switch but reports nothing.
 */
package com.nearme.priravel.detection.photo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.nearme.priravel.R;
import com.nearme.ocloud.detection.BaseDetection;
import com.nearme.priravel.detection.constant.Constant;
import com.nearme.priravel.detection.denum.DetectionResult;
import com.nearme.priravel.detection.denum.DetectionType;
import com.nearme.priravel.detection.listener.ModifyCancelListener;
import com.nearme.priravel.detection.listener.ModifyProceedingListener;
import com.nearme.priravel.detection.listener.OneKeyOperationListener;

/**
 * @Description: 图片检测开关
 */

public class PhotoSwitchDetection extends BaseDetection implements OneKeyOperationListener {
    private static final String AUTHORITY = "com.oppo.gallery3d.albumsprovider";
    private static final Uri AUTO_UPLOAD_URI = Uri.parse("content://" + AUTHORITY + "/autoupload");
    private static final String COL_AUTOUPLOAD = "autoupload";
    private static final String[] PROJECTION = new String[]{COL_AUTOUPLOAD};

    /**
     * Set by cancel() and read by the modify thread just before it reports; reset to false at the
     * start of each modify().
     */
    private boolean mCalceled;

    /**
     * Kept in a field so the worker thread started by modify() can reach it.
     */
    private ModifyProceedingListener mModifyProceedingListener;

    public PhotoSwitchDetection(Context context) {
        super(context);
        setInitialScore(Constant.INITIAL_SCORE_PHOTO_SWITCH);
    }

    @Override
    public DetectionType getDetectionType() {
        return DetectionType.SWITCH;
    }

    @Override
    public String getDescription() {
        return getContext().getString(R.string.photo_switch);
    }

    @Override
    public String getSubDescription() {
        return getContext().getString(R.string.wifi_auto_back_photo);
    }

    @Override
    public int getIconId() {
        return R.drawable.icon_album;
    }

    @Override
    protected void detection() {
        new Thread() {
            @Override
            public void run() {
                int isOpen = detectSwitchIsOpen();
                // Any value other than 1 counts as closed, including the default 0 after a failed
                // query and the 2 written for an empty table.
                if (1 == isOpen) {
                    //没有变化即没有关闭
                    setDetectionResult(DetectionResult.OPEN_OR_NO_CHANGE);
                    setFinalScore(getInitialScore());
                } else {
                    setDetectionResult(DetectionResult.CLOSE_OR_HAS_CHANGE);
                    setDetectionResultHint(getContext().getString(R.string.photo_switch_closed));
                    setFinalScore(0);
                }

                detectionEnd();
            }
        }.start();

    }

    /**
     * Description:返回图库开关状态
     */
    private int detectSwitchIsOpen() {
        Cursor cursor = null;
        // Stays 0 when the cursor is null, empty or the query throws.
        int switchIsOpen = 0;
        try {
            cursor = getContext().getContentResolver().query(AUTO_UPLOAD_URI, PROJECTION, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    // Only the first row is read.
                    switchIsOpen = cursor.getInt(cursor.getColumnIndex(COL_AUTOUPLOAD));
                }
            }

            // An empty table gets a row with value 2; this call still returns 0, so this run
            // reports the switch as closed.
            if (cursor != null && cursor.getCount() == 0) {
                ContentValues values = new ContentValues();
                values.put(COL_AUTOUPLOAD, 2);
                getContext().getContentResolver().insert(AUTO_UPLOAD_URI, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return switchIsOpen;
    }


    @Override
    public void modify(ModifyProceedingListener modifyProceedingListener) {
        mModifyProceedingListener = modifyProceedingListener;
        mCalceled = false;
        new Thread() {
            @Override
            public void run() {
                if (mModifyProceedingListener != null) {
                    mModifyProceedingListener.modifyStart();
                }
                // -1 marks a failed update; update() returns a row count of 0 or more, so any
                // non-throwing update, even one matching no rows, counts as success.
                int result = -1;
                ContentValues values = new ContentValues();
                values.put(COL_AUTOUPLOAD, 1);
                try {
                    result = getContext().getContentResolver().update(AUTO_UPLOAD_URI, values, null, null);
                } catch (Exception e) {
                    //如果result有问题，就是没修改好
                }

                if (mModifyProceedingListener != null) {
                    int score = 0;
                    if (result > -1) {
                        // Regained points equal initial minus final score: if detection scored 0,
                        // the full initial score is reported; if the switch was already open, 0.
                        score = getInitialScore() - getFinalScore();
                    }

                    // Checked after the update, so cancelling does not undo the write; it only
                    // suppresses modifyCompleted.
                    if (mCalceled) {
                        return;
                    }
                    mModifyProceedingListener.modifyCompleted(score);
                }

            }
        }.start();
    }

    @Override
    public void cancel(ModifyCancelListener modifyCancelListener) {
        // The cancel listener is notified at once, without waiting for a running modify thread.
        mCalceled = true;
        if (modifyCancelListener != null) {
            modifyCancelListener.cancelCompleted();
        }
    }
}
