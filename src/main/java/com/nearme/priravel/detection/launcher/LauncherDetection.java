/*
 * Gives SystemDataDetection, which this class extends, the launcher item's description text,
 * launcher icon, backup directory BRConstant.LAUNCHER_BR_DIR and action string
 * com.nearme.priravel.br.LAUNCHER. getSubDescription returns null, and unlike the contact and note
 * items the constructor sets no initial score.
 */
package com.nearme.priravel.detection.launcher;

import android.content.Context;

import com.nearme.priravel.R;
import com.nearme.ocloud.br.constant.BRConstant;
import com.nearme.ocloud.detection.SystemDataDetection;

/**
 * 桌面的检测类。
 */
public class LauncherDetection extends SystemDataDetection {

    public LauncherDetection(Context context) {
        super(context);
    }

    @Override
    public String getStorePath() {
        return BRConstant.LAUNCHER_BR_DIR;
    }

    @Override
    public String getDescription() {
        return getContext().getString(R.string.detection_launcher);
    }

    @Override
    public String getSubDescription() {
        return null;
    }

    @Override
    public int getIconId() {
        return R.drawable.icon_launcher;
    }

    @Override
    public String getAction() {
        return "com.nearme.priravel.br.LAUNCHER";
    }
}
