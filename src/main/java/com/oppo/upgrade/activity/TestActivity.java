/*
 * Shows a layout, configures a CheckUpgrade for a fixed package with fixed extension, device and
 * product values, and starts an upgrade check whose force-upgrade cancel callback closes this
 * activity.
 */
package com.oppo.upgrade.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.nearme.priravel.R;
import com.oppo.upgrade.main.CheckUpgrade;
import com.oppo.upgrade.model.ForceUpgradeCancelCallBack;

public class TestActivity extends Activity
{
	
	
	Context ctx;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_app_restore_progress);

		setTitle("更新维护 ");
		
		ctx = this;
		CheckUpgrade checkUpgrade = new CheckUpgrade(this,"com.nearme.gamecenter");
		checkUpgrade.setExtSystem("extsys1");
		checkUpgrade.setExtUser("extuser2");
		checkUpgrade.setMoblieName("U701");
		checkUpgrade.setProductCode("1000");
	
		
		/**
		 * 调用检查升级的几个参数
		 */
		
		checkUpgrade.checkUpgrade(0, "0", "testupgrade", new ForceUpgradeCancelCallBack() {
			
			@Override
			public void OnForceUpgradeCancel() {
				TestActivity.this.finish();		//强制升级取消后关闭界面
			}
		});
		

	}

	@Override
	protected void onDestroy() {
		
		// Ends the whole process before super.onDestroy runs.
		System.exit(0);
		
		super.onDestroy();
	}
}
