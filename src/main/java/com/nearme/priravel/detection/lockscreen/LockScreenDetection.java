/*
 * Gives SystemDataDetection, which this class extends, the lock-screen item's description text,
 * lock icon, backup directory BRConstant.LOCK_SCREEN_BR_DIR and action string
 * com.nearme.priravel.br.LOCKSCREEN. getSubDescription returns null, and unlike the contact and
 * note items the constructor sets no initial score.
 */
package com.nearme.priravel.detection.lockscreen;

import android.content.Context;

import com.nearme.priravel.R;
import com.nearme.ocloud.br.constant.BRConstant;
import com.nearme.ocloud.detection.SystemDataDetection;

/**
 *   锁屏的检测类。
 */
public class LockScreenDetection extends SystemDataDetection {
    public LockScreenDetection(Context context) {
        super(context);
    }

    @Override
    public String getDescription() {
        return getContext().getString(R.string.detection_lock_screen);
    }

    @Override
    public String getSubDescription() {
        return null;
    }

    @Override
    public int getIconId() {
        return R.drawable.icon_lock;
    }

    @Override
    public String getStorePath() {
        return BRConstant.LOCK_SCREEN_BR_DIR;
    }

    @Override
    public String getAction() {
        return "com.nearme.priravel.br.LOCKSCREEN";
    }
}
