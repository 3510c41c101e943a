/*
 * GETs quota info; the reply's quota and used fields become total and used, which stay 0 on
 * failure.
 */
package com.baidu.pcs;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

/** Reads the space of the account: total and used bytes. */
public class BaiduPCSQuota extends BaiduPCSActionBase {

	public BaiduPCSActionInfo.PCSQuotaResponse quota() {
		BaiduPCSActionInfo.PCSQuotaResponse ret = new BaiduPCSActionInfo.PCSQuotaResponse();
		JSONObject json = readJson(new HttpGet(buildUrl("quota", "info")), ret.status);
		if (json != null) {
			ret.total = json.optLong("quota");
			ret.used = json.optLong("used");
		}
		return ret;
	}
}
