/*
 * Describes the theme item among system-data detections. It supplies the label and icon resources,
 * the backup directory from BRConstant and the broadcast action string. It has no sub-description,
 * so getSubDescription returns null.
 */
package com.nearme.ocloud.detection.theme;

import android.content.Context;

import com.nearme.priravel.R;
import com.nearme.ocloud.br.constant.BRConstant;
import com.nearme.ocloud.detection.SystemDataDetection;

public class ThemeDetection extends SystemDataDetection {
	public ThemeDetection(Context context) {
		super(context);
	}

	@Override
	public String getDescription() {
		return getContext().getString(R.string.detection_theme);
	}

	@Override
	public String getSubDescription() {
		return null;
	}

	@Override
	public int getIconId() {
		return R.drawable.icon_theme;
	}

	@Override
	public String getStorePath() {
		return BRConstant.THEME_BR_DIR;
	}

	@Override
	public String getAction() {
		return "com.nearme.priravel.br.THEME";
	}
}
