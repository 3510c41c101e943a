package com.baidu.pcs;

import android.content.Context;

/** Public entry to the process-wide file transfer client. */
public final class BaiduPCSClient {

	private BaiduPCSClient() {
	}

	/** The file client, built for the account and its token on the first call after a destroy. */
	public static BaiduPCSFileClient getFileClient(Context context, int uploadCount, int downloadCount,
			String accessToken, String accountID) {
		BaiduPCSFileClient client = BaiduPCSFileClient.getInstance(context, uploadCount, downloadCount,
				accessToken, accountID);
		BaiduPCSCommon.getInstance().setAccessToken(accessToken);
		return client;
	}

	public static void destroyBaiduPCSFileClient() {
		BaiduPCSFileClient.getInstance().destroy();
	}
}
