package com.baidu.pcs;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Base of the SDK's REST actions: the access token, the query building, the request and the error reply. */
public abstract class BaiduPCSActionBase {

	private static final String TAG = "ActionBase";

	protected static final String PCS_URL = "https://pcs.baidu.com/rest/2.0/pcs/";

	/** Times a request is sent before giving up when no response comes. */
	protected int maxRetries = 3;

	private String mAccessToken = null;

	static class PCSRawHTTPResponse {
		HttpResponse response = null;
		String message = null;
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public void setAccessToken(String accessToken) {
		mAccessToken = accessToken;
	}

	protected String buildParams(List<NameValuePair> params) {
		return URLEncodedUtils.format(params, "utf-8");
	}

	/** One body parameter holding the paths as {"list":[{"path":...},...]}. */
	/** Url of a storage command with the access token, the method and its parameters given as name, value pairs. */
	protected String buildUrl(String command, String method, String... nameValues) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("method", method));
		params.add(new BasicNameValuePair("access_token", getAccessToken()));
		for (int i = 0; i + 1 < nameValues.length; i += 2) {
			params.add(new BasicNameValuePair(nameValues[i], nameValues[i + 1]));
		}
		return PCS_URL + command + "?" + buildParams(params);
	}

	protected List<NameValuePair> buildBodyParamsWithList(List<String> paths, String key) {
		JSONArray array = new JSONArray();
		try {
			for (String path : paths) {
				array.put(new JSONObject().put("path", path));
			}
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair(key, new JSONObject().put("list", array).toString()));
			return params;
		} catch (JSONException e) {
			throw new IllegalArgumentException(e.getMessage());
		}
	}

	/** Sends a request once and returns the response, or the failure's message. */
	PCSRawHTTPResponse sendHttpRequest(HttpRequestBase request) {
		PCSRawHTTPResponse ret = new PCSRawHTTPResponse();
		HttpClient client = HttpClientFactory.makeHttpClient();
		for (int i = 0; null == ret.response && i < maxRetries; i++) {
			try {
				ret.response = client.execute(request);
			} catch (IOException e) {
				ret.message = e.getMessage();
			}
		}
		return ret;
	}

	/** Reads a JSON reply; null with the status filled when the request failed or the server answered an error. */
	protected JSONObject readJson(HttpRequestBase request, BaiduPCSActionInfo.PCSSimplefiedResponse status) {
		return readJson(sendHttpRequest(request), status);
	}

	static JSONObject readJson(PCSRawHTTPResponse raw, BaiduPCSActionInfo.PCSSimplefiedResponse status) {
		if (raw.response == null) {
			status.errorCode = 39008;
			status.message = raw.message;
			return null;
		}
		try {
			JSONObject json = new JSONObject(EntityUtils.toString(raw.response.getEntity(), "utf-8"));
			status.errorCode = json.optInt("error_code", 0);
			status.message = json.optString("error_msg", null);
			return 0 == status.errorCode ? json : null;
		} catch (Exception e) {
			status.message = e.getMessage();
			return null;
		}
	}

	protected BaiduPCSActionInfo.PCSSimplefiedResponse parseSimplefiedResponse(HttpResponse response) {
		BaiduPCSActionInfo.PCSSimplefiedResponse ret = new BaiduPCSActionInfo.PCSSimplefiedResponse();
		PCSRawHTTPResponse raw = new PCSRawHTTPResponse();
		raw.response = response;
		readJson(raw, ret);
		return ret;
	}

	protected static BaiduPCSActionInfo.PCSCommonFileInfo parseFileInfo(JSONObject json) {
		BaiduPCSActionInfo.PCSCommonFileInfo info = new BaiduPCSActionInfo.PCSCommonFileInfo();
		info.path = json.optString("path", null);
		info.mTime = json.optLong("mtime");
		info.cTime = json.optLong("ctime");
		info.blockList = json.optString("block_list", null);
		info.size = json.optLong("size");
		info.isDir = 1 == json.optInt("isdir");
		info.hasSubFolder = 1 == json.optInt("ifhassubdir");
		return info;
	}

	protected void closeRandomAccessFile(RandomAccessFile file) {
		if (file != null) {
			try {
				file.close();
			} catch (IOException e) {
				BaiduPCSLog.e(TAG, e.getMessage());
			}
		}
	}
}
