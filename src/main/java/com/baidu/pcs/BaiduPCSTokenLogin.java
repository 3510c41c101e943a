/*
 * Builds a login link carrying the current access token, a redirect target and an MD5 signature of
 * both, after checking that the target's host lies inside the vendor domain.
 */
package com.baidu.pcs;

import android.text.TextUtils;

import com.baidu.pcs.common.StringUtil;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class BaiduPCSTokenLogin extends BaiduPCSActionBase {

	private static final String TAG = "BaiduPCSTokenLogin";
	private String tokenLoginUrl = "https://openapi.baidu.com/phoenix/sso/tokenlogin?";
	private static final String DEFAULT_GO_TO_URL = "http://yun.baidu.com/wap/about";
	private static final String VENDOR = "baidu.com";
	
	/**
	 * get a url, when open this url in a browser, you can log into www.baidu.com
	 * which have the same access_token in your apk
	 * @param apiSecret 百度应用的APISECRET
	 * @param gotoUrl 指定登录后跳转的地址，默认是yun.baidu.com/wap/about, 指定的地址必须是baidu.com域下的，
	 * 如果不是则会抛出异常
	 * @return 登录的链接地址
	 * @throws Exception 指定的url不合法，请输入baidu.com域名下的url
	 */
	public String getTokenLoginUrl(String apiSecret, String gotoUrl) throws Exception {
		
		// An empty secret throws at once, before any URL check.
		if(TextUtils.isEmpty(apiSecret))
			throw new RuntimeException("apiSecret error");
		if(TextUtils.isEmpty(gotoUrl)) {
			gotoUrl = BaiduPCSTokenLogin.DEFAULT_GO_TO_URL;
		}
		// A null or empty gotoUrl has already been replaced by the default, so only the host check
		// can reject it here.
		if(!checkUrlValid(gotoUrl)) {
			throw new Exception("url is invalid");
		}
			
		String accessToken = this.getAccessToken();
		// The signature hashes the token, target and secret together; the query string carries
		// only the token and target alongside it.
		String sign = generateTokenLoginSign(accessToken, apiSecret, gotoUrl);
		
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("access_token", getAccessToken()));
		params.add(new BasicNameValuePair("goto", gotoUrl));
		params.add(new BasicNameValuePair("sign", sign));
		
		return tokenLoginUrl + buildParams(params);
	}
	
	private String generateTokenLoginSign(String accessToken, String apiSecret, String goTo) {
		String md5Before = "access_token" + accessToken + "goto=" + goTo + apiSecret;
		String md5IndexValue = BaiduPCSUtil.md5String(md5Before);
		return md5IndexValue;
	}
	
	private boolean checkUrlValid(String url) {
		if(StringUtil.isNullOrEmpty(url))
			return false;
		String host;
		try {
			// A string with no scheme, such as a bare path, parses with a null host and is
			// rejected below.
			host = new URI(url).getHost();
		} catch (URISyntaxException e) {
			return false;
		}
		if(host == null)
			return false;
		host = host.toLowerCase(Locale.ENGLISH);
		// Host is lowercased with a fixed locale, then must equal VENDOR or end with '.' plus
		// VENDOR; a host that merely ends with the vendor text, with no dot before it, fails.
		if(!host.equals(VENDOR) && !host.endsWith("." + VENDOR))
			return false;
		return true;
	}
}
