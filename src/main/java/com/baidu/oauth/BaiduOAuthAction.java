package com.baidu.oauth;

import com.baidu.pcs.BaiduPCSActionBase;
import com.baidu.pcs.BaiduPCSActionInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Calls of the authorization server: the storage access token of a signed-in account, and the offer of extra
 * storage (may it be shown, and taking it).
 */
public class BaiduOAuthAction extends BaiduPCSActionBase {

	private static final String TOKEN_URL = "https://openapi.baidu.com/oauth/2.0/token";
	private static final String EXPANSION_URL = "https://openapi.baidu.com/rest/2.0/expansion?";

	public static class OAuthTokenResponse {
		public int errorCode = BaiduOAuthErrorCode.Error_DefaultError;
		public String message = null;
		public String accessToken = null;
		public String refreshToken = null;
		/** Seconds the access token lasts. */
		public long expiresIn = 0;
		public String userName = null;
	}

	/** Trades the token of the account signed in on the phone for a storage access token. */
	public OAuthTokenResponse getToken(String accountToken) {
		OAuthTokenResponse ret = new OAuthTokenResponse();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("grant_type", "account_token"));
		params.add(new BasicNameValuePair("account_token", accountToken));
		HttpPost request = new HttpPost(TOKEN_URL);
		try {
			request.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
		} catch (java.io.UnsupportedEncodingException e) {
			ret.message = e.getMessage();
			return ret;
		}
		BaiduPCSActionInfo.PCSSimplefiedResponse status = new BaiduPCSActionInfo.PCSSimplefiedResponse();
		JSONObject json = readJson(request, status);
		ret.errorCode = status.errorCode;
		ret.message = status.message;
		if (json != null) {
			ret.accessToken = json.optString("access_token");
			ret.refreshToken = json.optString("refresh_token");
			ret.expiresIn = json.optLong("expires_in");
			ret.userName = json.optString("user_name");
		}
		return ret;
	}

	/** No_Error when the offer of extra storage may be shown to the account; Error_Add_Times_Exceed once taken. */
	public BaiduOAuthActionInfo.OAuthSimplefiedResponse canExpansion() {
		BaiduOAuthActionInfo.OAuthSimplefiedResponse ret = new BaiduOAuthActionInfo.OAuthSimplefiedResponse();
		BaiduPCSActionInfo.PCSSimplefiedResponse status = call(new HttpGet(expansionUrl("query")));
		ret.errorCode = status.errorCode;
		ret.message = status.message;
		return ret;
	}

	/** Takes the offer: No_Error when granted. */
	public BaiduOAuthActionInfo.OAuthExpansionResponse expansion() {
		BaiduOAuthActionInfo.OAuthExpansionResponse ret = new BaiduOAuthActionInfo.OAuthExpansionResponse();
		BaiduPCSActionInfo.PCSSimplefiedResponse status = call(new HttpPost(expansionUrl("add")));
		ret.errorCode = status.errorCode;
		ret.message = status.message;
		return ret;
	}

	private String expansionUrl(String method) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("method", method));
		params.add(new BasicNameValuePair("access_token", getAccessToken()));
		return EXPANSION_URL + buildParams(params);
	}

	private BaiduPCSActionInfo.PCSSimplefiedResponse call(HttpRequestBase request) {
		BaiduPCSActionInfo.PCSSimplefiedResponse status = new BaiduPCSActionInfo.PCSSimplefiedResponse();
		readJson(request, status);
		if (39008 == status.errorCode) {
			status.errorCode = BaiduOAuthErrorCode.Error_Network;
		}
		return status;
	}
}
