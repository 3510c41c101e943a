/*
 * Checks SMS for changes through SMSDetectionHelper on a background thread and turns the outcome
 * into a result, hint and score. A changed result scores 10 minus one point per two changed
 * messages. No change, or an already running check, keeps the initial score. Any other helper
 * result keeps the initial score and is reported as FAILED. detectionEnd() is called on every
 * path.
 */
package com.nearme.priravel.detection.sms;

import android.content.Context;

import com.nearme.priravel.R;
import com.nearme.ocloud.detection.PersonDataDetection;
import com.nearme.priravel.detection.constant.Constant;
import com.nearme.priravel.detection.denum.DetectionResult;
import com.nearme.ocloud.detection.sms.helper.SMSDetectionHelper;
import com.nearme.ocloud.util.LogUtil;

/**
 * @Description: 短信检测
 */

public class SMSDetection extends PersonDataDetection {

    public SMSDetection(Context context) {
        super(context);
        setInitialScore(Constant.INITIAL_SCORE_SMS);
    }

    @Override
    public String getDescription() {
        return getContext().getString(R.string.detection_sms);
    }

    @Override
    public String getSubDescription() {
        return null;
    }

    @Override
    public int getIconId() {
        return R.drawable.icon_sm;
    }

    @Override
    protected void detection() {
        new Thread() {
            @Override
            public void run() {
                // When isRunning() reports true, the helper is skipped and the result is reported
                // as unchanged with full initial score.
                if (!isRunning()) {
                    // One-element array used as an out parameter for the helper to store the
                    // change count.
                    int change[] = new int[1];
                    DetectionResult result = SMSDetectionHelper.smsHasChanged(getContext(), change);
                    setDetectionResult(result);

                    if (result == DetectionResult.CLOSE_OR_HAS_CHANGE) {
                        setFinalScore(calculateScore(change[0]));
                        String hint = getContext().getString(R.string.sms_has_change);
                        hint = hint.replace("-", String.valueOf(change[0]));
                        setDetectionResultHint(hint);
                        LogUtil.e(hint);
                    } else if (result == DetectionResult.OPEN_OR_NO_CHANGE) {
                        setFinalScore(getInitialScore());
                        setDetectionResultHint(null);
                        LogUtil.e("sms has no change");
                    } else {
                        // Any other helper result, whatever its value, is replaced by FAILED while
                        // the initial score is kept.
                        LogUtil.e("sms failed");
                        setFinalScore(getInitialScore());
                        setDetectionResult(DetectionResult.FAILED);
                    }
                } else {
                    setFinalScore(getInitialScore());
                    setDetectionResult(DetectionResult.OPEN_OR_NO_CHANGE);
                }

                detectionEnd();
            }
        }.start();
    }

    /**
     * Description:每增或减两条就会扣一分
     */
    private int calculateScore(int changeCount) {
        int score = 10;
        // Integer division drops odd remainders: 1 change gives 10, 5 changes give 8, 21 or more
        // give 0 after the clamp.
        score = score - (changeCount / 2) * 1;
        if (score < 0) {
            score = 0;
        }
        return score;
    }

    @Override
    public String getAction() {
        // Intent action string returned to the PersonDataDetection superclass.
        return "com.nearme.sync.sms.OCLOUDSERVICE";
    }
}
