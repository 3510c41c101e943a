/*
 * Gives each caller a new DefaultHttpClient; sendHttpRequest makes one per request and reuses it
 * across that request's retries.
 */
package com.baidu.pcs;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/** Builds the HTTP clients of the SDK's requests. */
public final class HttpClientFactory {

	/**
	 * 30 seconds to connect and 60 seconds without data while reading, after which the call fails
	 * with an IOException.
	 */
	private static final int CONNECTION_TIMEOUT = 30 * 1000;
	private static final int SO_TIMEOUT = 60 * 1000;

	private HttpClientFactory() {
	}

	public static HttpClient makeHttpClient() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);
		return new DefaultHttpClient(params);
	}
}
