/*
 * Starts an upgrade check for the app described by the UpgradeMsgModle in the launching intent,
 * then finishes at once without showing any UI of its own.
 */
package com.nearme.priravel.promotion.activity;

import android.os.Bundle;

import com.nearme.ocloud.activity.BaseActivity;
import com.nearme.priravel.promotion.modle.UpgradeMsgModle;
import com.oppo.upgrade.main.CheckUpgrade;
import com.oppo.upgrade.model.ForceUpgradeCancelCallBack;

public class UpgradeActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UpgradeMsgModle modle = (UpgradeMsgModle) getIntent().getSerializableExtra("extras_upgrade_data");

		if(modle != null){
			String appCode = modle.getAppCode();
			if(appCode != null && !"".equals(appCode)){
				// The checker gets the application context rather than this activity, which
				// finishes right after the check starts. A missing model or an empty app code
				// skips the check.
				CheckUpgrade checkUpgrade = new CheckUpgrade(getApplicationContext(), modle.getPackageName());
				checkUpgrade.setProductCode(appCode);
				checkUpgrade.setProductName(modle.getAppName());
				checkUpgrade.checkUpgrade(0,  "0", "NearMePriravel", new ForceUpgradeCancelCallBack() {
					@Override
					public void OnForceUpgradeCancel() {
						
					}
				});
			}
		}
		finish();
	}
}
