/*
 * Keeps one eagerly built instance for the whole process; BaiduPCSClient.getFileClient writes the
 * token here after building the file client.
 */
package com.baidu.pcs;

import android.content.Context;

/** Process-wide state of the SDK: the context, the access token and the account whose tasks are loaded. */
public final class BaiduPCSCommon {

	private static final BaiduPCSCommon sInstance = new BaiduPCSCommon();

	private Context mContext = null;
	private String mAccessToken = "";
	private String mAccountID = "";

	private BaiduPCSCommon() {
	}

	public static BaiduPCSCommon getInstance() {
		return sInstance;
	}

	public Context getContext() {
		return mContext;
	}

	public void setContext(Context context) {
		mContext = context;
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public void setAccessToken(String accessToken) {
		// Null is stored as empty, so the token and account getters never return null.
		mAccessToken = accessToken == null ? "" : accessToken;
	}

	public String getAccountID() {
		return mAccountID;
	}

	public void setAccountID(String accountID) {
		mAccountID = accountID == null ? "" : accountID;
	}

	/**
	 * Puts every field back to its initial value.
	 */
	public void destroy() {
		mContext = null;
		mAccessToken = "";
		mAccountID = "";
	}
}
