/*
 * Sends HTTP POST requests through Apache HttpClient and packs the outcome into an HttpResult. One
 * method sends a UTF-8 string as the request body, and the other form-encodes name/value pairs
 * into the URL query string. Both set the same headers and timeouts, and both route through the
 * system default proxy when isMobileActive reports true. Both read the body only on status 200 and
 * shut down the client's connection manager before returning. A status of 500 stands for a real
 * server error and for any local failure alike.
 */
package com.nearme.priravel.net.http;

import android.content.Context;
import android.net.Proxy;
import android.os.Build;

import com.nearme.ocloud.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class FinderHttpClient extends BaseHttpClient
{
    /**
     * Socket timeout in milliseconds that is first put on each request. The later setSoTimeout
     * call writes the same parameter, so 5000 ms is what takes effect.
     */
    public static final int CONNECTION_TIMEOUT = 4000;

    /**
     * Static and shared by every instance: whatever was last assigned is sent as the Ext-System
     * and Ext-User headers on each request from both methods.
     */
    public static String ExtSystem = "";
    public static String ExtUser = "";

    
    public FinderHttpClient(Context ctx)
    {
        super(ctx);
    }

    public HttpResult httpPost(String url, String requestBody,
            String contentType) throws Exception
    {
        // Starts at 500 so that a null response leaves the caller with the error code and empty
        // content.
        HttpResult finderResponse = new HttpResult();
        finderResponse.statusCode = HttpResult.HTTP_SERVER_ERROR;    // 500;

        DefaultHttpClient httpClient = create();
        HttpPost httpPost = new HttpPost(url);
        
        httpPost.addHeader("Ext-System", ExtSystem);
        httpPost.addHeader("Ext-User", ExtUser);
        httpPost.addHeader("User-Agent", Build.MODEL);
        
        httpPost.getParams().setParameter(
                HttpConnectionParams.SO_TIMEOUT, new Integer(
                        CONNECTION_TIMEOUT));
        httpPost.setHeader("Content-Type", contentType);
        
        // The body is encoded here, before the try block, so an encoding failure reaches the
        // caller as an exception rather than as a 500 result.
        HttpEntity entity = new StringEntity(requestBody, "UTF-8");
        httpPost.setEntity(entity);

        HttpConnectionParams.setConnectionTimeout(httpPost.getParams(),
                5 * 1000);
        HttpConnectionParams.setSoTimeout(httpPost.getParams(), 5 * 1000);
        httpClient.setHttpRequestRetryHandler(requestRetryHandler);
        
        // On mobile data the request goes through the system default proxy when one is set. A null
        // host means no proxy is configured, and the client connects directly.
        if(isMobileActive(ctx)) {
            String proxyHost = Proxy.getDefaultHost();
            int proxyPort = Proxy.getDefaultPort();
            if(proxyHost != null) {
                HttpHost p = new HttpHost(proxyHost, proxyPort);
                httpClient.getParams().setParameter(
                        ConnRoutePNames.DEFAULT_PROXY, p);
            }
        }
        try
        {
            HttpResponse response = httpClient.execute(httpPost);
            if (response != null)
            {
                finderResponse = new HttpResult();
                int initStatusCode = response.getStatusLine().getStatusCode();
                finderResponse.statusCode = initStatusCode;
                if (initStatusCode == HttpResult.HTTP_OK)
                {
                	ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[2*1024];
                    InputStream inputStream = response.getEntity().getContent();
                    int count = 0;
                    // count starts at 0, so the first pass writes nothing and only primes the
                    // read. Each later pass writes the bytes just read, until read returns -1 at
                    // the end of the stream; a 5000-byte body is read as 2048, 2048, 904, then -1.
                    while((count != -1) ) 
                    {
                    	baos.write(buffer, 0, count);
                    	count = inputStream.read(buffer);
                    }
                    byte[] ResponseBody = baos.toByteArray();
                    String temp = Util.getUTF8String(ResponseBody);
                    finderResponse.content = temp;
                }
            }
        }
        catch (Exception e)
        {
            // Any failure from execute or from reading the body, such as a timeout, overwrites the
            // status with 500, even one already set to 200.
            finderResponse.statusCode = HttpResult.HTTP_SERVER_ERROR;    // 500;
            e.printStackTrace();
        }
        // This runs on both the success and the failure path, because the catch block swallows the
        // exception.
        if (httpClient != null)
        {
            if (httpClient.getConnectionManager() != null)
            {
                httpClient.getConnectionManager().shutdown();
            }
        }
        return finderResponse;
    }
    
    /**
     * Builds a query string from requestBody, whose items UrlEncodedFormEntity expects to be
     * NameValuePair, and appends it to url after '?'. No entity is set on the POST, though the
     * Content-Type header is still sent. For a url ending in /p with pairs a=1 and b set to "x y",
     * the target ends in /p?a=1&b=x+y. Response handling matches httpPost.
     */
    public HttpResult httpPostforstorage(String url, ArrayList requestBody, String contentType)
    		throws Exception 
    {
        HttpResult finderResponse = new HttpResult();
        finderResponse.statusCode = HttpResult.HTTP_SERVER_ERROR;    // 500;
        // Like the StringEntity in httpPost, this sits outside the try block, so an encoding error
        // is thrown to the caller.
        HttpEntity entity = new UrlEncodedFormEntity(requestBody, "utf8");
        DefaultHttpClient httpClient = create();
        HttpPost httpPost = new HttpPost(url+"?"+EntityUtils.toString(entity));
        
        httpPost.addHeader("Ext-System", ExtSystem);
        httpPost.addHeader("Ext-User", ExtUser);
        httpPost.addHeader("User-Agent", Build.MODEL);
        
        httpPost.getParams().setParameter(
                HttpConnectionParams.SO_TIMEOUT,
                new Integer(CONNECTION_TIMEOUT));
        httpPost.setHeader("Content-Type", contentType);
        HttpConnectionParams.setConnectionTimeout(httpPost.getParams(),
                5 * 1000);
        HttpConnectionParams.setSoTimeout(httpPost.getParams(), 5 * 1000);
        httpClient.setHttpRequestRetryHandler(requestRetryHandler);
        
        if(isMobileActive(ctx)) {
            String proxyHost = Proxy.getDefaultHost();
            int proxyPort = Proxy.getDefaultPort();
            if(proxyHost != null) {
                HttpHost p = new HttpHost(proxyHost, proxyPort);
                httpClient.getParams().setParameter(
                        ConnRoutePNames.DEFAULT_PROXY, p);
            }
        }
        try
        {
            HttpResponse response = httpClient.execute(httpPost);
            if (response != null)
            {
                finderResponse = new HttpResult();
                int initStatusCode = response.getStatusLine().getStatusCode();
                finderResponse.statusCode = initStatusCode;
                if (initStatusCode == HttpResult.HTTP_OK)
                {
                	ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[2*1024];
                    InputStream inputStream = response.getEntity().getContent();
                    int count = 0;
                    while((count != -1) ) {
                    	baos.write(buffer, 0, count);
                    	count = inputStream.read(buffer);
                    }
                    byte[] ResponseBody = baos.toByteArray();
                    finderResponse.content= Util.getUTF8String(ResponseBody);
                    
                }
            }
        }
        catch (Exception e)
        {
            finderResponse.statusCode = HttpResult.HTTP_SERVER_ERROR;    // 500;
            e.printStackTrace();
        }
        if (httpClient != null)     {
            if (httpClient.getConnectionManager() != null){
                httpClient.getConnectionManager().shutdown();
            }
        }
        return finderResponse;
    }
}
