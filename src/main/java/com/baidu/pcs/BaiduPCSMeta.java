/*
 * GETs the meta method for one path and takes the first entry of the reply's list; with no entry
 * the default info stays, with size -1.
 */
package com.baidu.pcs;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONObject;

/** Reads the meta data of a remote file or folder. */
public class BaiduPCSMeta extends BaiduPCSActionBase {

	public BaiduPCSActionInfo.PCSMetaResponse meta(String path, boolean withBlockList) {
		BaiduPCSActionInfo.PCSMetaResponse ret = new BaiduPCSActionInfo.PCSMetaResponse();
		JSONObject json = readJson(new HttpGet(buildUrl("file", "meta", "path", path)), ret.status);
		JSONArray list = json == null ? null : json.optJSONArray("list");
		if (list != null && list.length() > 0) {
			ret.commonFileInfo = parseFileInfo(list.optJSONObject(0));
			// The block list is kept only when the caller asks for it.
			if (!withBlockList) {
				ret.commonFileInfo.blockList = null;
			}
		}
		return ret;
	}
}
