/*
 * Builds Apache HttpClient instances with 30-second connect and read timeouts, and holds a context
 * and a retry handler for subclasses. create() returns a new client on every call and does not set
 * requestRetryHandler on it.
 */
package com.nearme.priravel.net.http;

import android.content.Context;

import com.nearme.ocloud.detection.sms.helper.SystemAttrProvider;

import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 创建访问服务器用的HttpClient
 */
public class BaseHttpClient {
    /**
     * 30,000 ms, used for both the connection timeout and the socket read timeout.
     */
    private static final int TIMEOUT = 30 * 1000;

    protected Context ctx;
    /** 失败时最多重试3次，已发出的请求不重发 */
    protected HttpRequestRetryHandler requestRetryHandler = new DefaultHttpRequestRetryHandler(3, false);

    public BaseHttpClient(Context ctx) {
        this.ctx = ctx;
    }

    public DefaultHttpClient create() {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, TIMEOUT);
        return new DefaultHttpClient(params);
    }

    /**
     * Delegates to SystemAttrProvider; the context argument is used instead of the stored ctx.
     */
    public boolean isMobileActive(Context context) {
        return SystemAttrProvider.isMobileActive(context);
    }
}
