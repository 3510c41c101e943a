/*
 * Sends one GET of the list method with path, by and order, then parses each entry of the reply's
 * list array with parseFileInfo; a failed call or a reply without list leaves the list empty.
 */
package com.baidu.pcs;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONObject;

/** Lists the files and folders of a remote folder. */
public class BaiduPCSList extends BaiduPCSActionBase {

	public BaiduPCSActionInfo.PCSListInfoResponse list(String path, String by, String order) {
		BaiduPCSActionInfo.PCSListInfoResponse ret = new BaiduPCSActionInfo.PCSListInfoResponse();
		JSONObject json = readJson(new HttpGet(buildUrl("file", "list", "path", path, "by", by, "order", order)),
				ret.status);
		JSONArray list = json == null ? null : json.optJSONArray("list");
		for (int i = 0; list != null && i < list.length(); i++) {
			ret.list.add(parseFileInfo(list.optJSONObject(i)));
		}
		return ret;
	}
}
