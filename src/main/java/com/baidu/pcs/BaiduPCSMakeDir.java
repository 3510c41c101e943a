/*
 * POSTs the mkdir method for the path and, on success, parses the reply itself as the new folder's
 * info.
 */
package com.baidu.pcs;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONObject;

/** Makes a remote folder. */
public class BaiduPCSMakeDir extends BaiduPCSActionBase {

	public BaiduPCSActionInfo.PCSFileInfoResponse makeDir(String path) {
		BaiduPCSActionInfo.PCSFileInfoResponse ret = new BaiduPCSActionInfo.PCSFileInfoResponse();
		JSONObject json = readJson(new HttpPost(buildUrl("file", "mkdir", "path", path)), ret.status);
		if (json != null) {
			ret.commonFileInfo = parseFileInfo(json);
			// Forced true whatever the reply's isdir holds.
			ret.commonFileInfo.isDir = true;
		}
		return ret;
	}
}
