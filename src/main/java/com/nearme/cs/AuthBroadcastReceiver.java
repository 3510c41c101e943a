/*
 * Resets the cloud service when a logout broadcast arrives, logging every received action first.
 */
package com.nearme.cs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.pcs.BaiduPCSLog;

public class AuthBroadcastReceiver extends BroadcastReceiver{
	
	private static final String ACTION_LOGOUT = "com.oppo.usercenter.intent.logout";
	/**
	 * 收到退出广播后重置云服务
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		BaiduPCSLog.e("devuser", "logout" + action);
		// Calling equals on the constant keeps a null action from throwing; any other action is
		// only logged.
		if (ACTION_LOGOUT.equals(action)) {
			CloudServiceHelper.reset();
		}
	}
}
