/*
 * Two mutable response holders each pair an error code with a message, starting as the default
 * error and a null message.
 */
package com.baidu.oauth;

public final class BaiduOAuthActionInfo {
	
	public static class OAuthSimplefiedResponse {
		public int errorCode = BaiduOAuthErrorCode.Error_DefaultError;
		public String message = null;
	}
	
	public static class OAuthExpansionResponse {
		public int errorCode = BaiduOAuthErrorCode.Error_DefaultError;
		public String message = null;
	}
}
