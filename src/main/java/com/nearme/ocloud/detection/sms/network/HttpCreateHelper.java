package com.nearme.ocloud.detection.sms.network;

import android.content.Context;
import android.net.Proxy;
import android.text.TextUtils;

import com.nearme.ocloud.detection.sms.helper.SystemAttrProvider;
import com.nearme.ocloud.detection.sms.util.GzipUtil;
import com.nearme.ocloud.detection.sms.util.Utilities;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;

@SuppressWarnings("deprecation")
public class HttpCreateHelper {
    private static DefaultHttpClient mClient = null;
    private HttpUriRequest mLastOp;
    private Context mContext;

    public HttpCreateHelper(Context context) {
        mContext = context;
    }

    public HttpResponse excuteHttpRequest(String body, String url) {
        HttpResponse response = null;
        boolean useGZip;
        try {
            if (mClient == null) {
                mClient = createHttpClient();
            }

            useGZip = !TextUtils.isEmpty(body);
            mLastOp = new HttpPost(url);
            if (useGZip) {
                HttpPost httpPost = (HttpPost) mLastOp;
                ByteArrayEntity be = new ByteArrayEntity(GzipUtil.compress(body));
                be.setContentEncoding("gzip");
                be.setContentType("text/xml; charset=UTF-8");
                httpPost.setEntity(be);
            }

            response = mClient.execute(mLastOp);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    public void close() {
        mLastOp.abort();
    }

    public byte[] getResponseBody(HttpEntity he) {
        byte[] responseBody = null;
        InputStream is = null;

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int size = -1;
            byte[] buf = new byte[2048];

            // 读取Http响应流
            is = he.getContent();
            while ((size = is.read(buf)) != -1) {
                baos.write(buf, 0, size);
            }
            // 获取Http响应流数据
            responseBody = baos.toByteArray();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return responseBody;
    }

    String getResponseBodyAsString(HttpEntity he) {
        return Utilities.getUTF8String(getResponseBody(he));
    }

    /**
     * 创建Http客户端
     */
    public DefaultHttpClient createHttpClient() {
        SchemeRegistry supportedSchemes = new SchemeRegistry();
        SocketFactory sf = PlainSocketFactory.getSocketFactory();
        supportedSchemes.register(new Scheme("http", sf, 80));
        supportedSchemes.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

        HttpParams httpParams = new BasicHttpParams();
        if (SystemAttrProvider.isMobileActive(mContext)) {
            String host = Proxy.getDefaultHost();
            int port = Proxy.getDefaultPort();
            if (host != null) {
                HttpHost proxy = new HttpHost(host, port);
                httpParams.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
            }
        }

        HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(httpParams, HTTP.UTF_8);
        // 不设置HTTP请求期望为" Expect-continue "
        HttpProtocolParams.setUseExpectContinue(httpParams, false);

        HttpConnectionParams.setConnectionTimeout(httpParams, 30 * 1000);
        HttpConnectionParams.setSoTimeout(httpParams, 30 * 1000);

        ClientConnectionManager ccm = new ThreadSafeClientConnManager(
                httpParams, supportedSchemes);
        DefaultHttpClient httpClient = new DefaultHttpClient(ccm, httpParams);
        httpClient.setHttpRequestRetryHandler(new HttpRequestRetryHandler() {
            public boolean retryRequest(IOException exception,
                                        int executionCount, HttpContext context) {
                if (executionCount > 3) {
                    // Reached max retries
                    return false;
                }

                if (exception instanceof NoHttpResponseException) {
                    // Retry if the server dropped the connection
                    return true;
                } else if (exception instanceof SSLHandshakeException) {
                    // Do not retry on SSL handshake failure
                    return false;
                }

                HttpRequest request = (HttpRequest) context
                        .getAttribute(ExecutionContext.HTTP_REQUEST);
                boolean idempotent = (request instanceof HttpEntityEnclosingRequest);
                if (!idempotent) {
                    // Retry requests that carry no entity
                    return true;
                }

                return false;
            }
        });

        return httpClient;
    }

    public static void releaseHttpClient() {
        if (mClient != null) {
            mClient.getConnectionManager().shutdown();
            mClient = null;
        }
    }
}
