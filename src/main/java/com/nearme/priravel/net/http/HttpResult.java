/*
 * Holds the outcome of a request, namely the HTTP status code and the response body text, plus
 * named status constants that callers compare statusCode against.
 */
package com.nearme.priravel.net.http;

public class HttpResult {
	public static final int HTTP_OK = 200;//OK
	public static final int HTTP_NOT_ACCEPT_ACTION = 404;//不支持的操作
	public static final int HTTP_LOGIN_ERROR = 401;
	public static final int HTTP_NAME_PWD_VER_NULL = 422;//请求中缺少用户名、密码或版本
	public static final int HTTP_MSG_TOO_BIG = 413;//请求太大，请分批请求。
	public static final int HTTP_NOT_ACCEPT_ACCESS1 = 406;//请求不接受，例如不支持算法。
	public static final int HTTP_NOT_ACCEPT_ACCESS2 = 415;//请求不接受，例如版本错误
	public static final int HTTP_SERVER_ERROR = 500;//服务端错误
	public static final int CODE_ERROR = -1;

	/**
	 * FinderHttpClient fills only statusCode and content.
	 */
	public String content="";
	public String message="";
	public int code = -1;
	public int statusCode = 0;

}
