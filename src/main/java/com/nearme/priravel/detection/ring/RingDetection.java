/*
 * Ring detection only supplies its description text, icon, backup directory constant and intent
 * action. Its checking and scoring logic comes from the SystemDataDetection superclass. Unlike the
 * photo and SMS detections, its constructor sets no initial score.
 */
package com.nearme.priravel.detection.ring;

import android.content.Context;

import com.nearme.priravel.R;
import com.nearme.ocloud.br.constant.BRConstant;
import com.nearme.ocloud.detection.SystemDataDetection;

/**
 * Description:铃声检测
 */

public class RingDetection  extends SystemDataDetection {
    public RingDetection(Context context) {
        super(context);
    }

    @Override
    public String getDescription() {
        return getContext().getString(R.string.detection_ring);
    }

    @Override
    public String getSubDescription() {
        return null;
    }

    @Override
    public int getIconId() {
        return R.drawable.icon_ring;
    }

    @Override
    public String getStorePath() {
        // Directory constant passed to the superclass for ringtone backup data.
        return BRConstant.RINGTONE_BR_DIR;
    }

    @Override
    public String getAction() {
        // Intent action string handed to the superclass for ringtone backup and restore.
        return "com.nearme.priravel.br.RINGTONE";
    }


}
