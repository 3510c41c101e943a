/*
 * Posts one UTF-8 request body to a URL with a fresh Apache DefaultHttpClient per call, and wraps
 * the HTTP status and the UTF-8 decoded body in an UpgradeResponse, or returns null on any
 * failure. Status queries get the short timeout and everything else the long one. The static
 * header values are shared by every instance.
 */
package com.oppo.upgrade.util.http;

import android.content.Context;
import android.os.Build;

import com.oppo.upgrade.util.Util;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * 向升级服务器提交 xml 请求
 */
public class UpgradeHttpClient {
    /** 查询服务器状态只等短时间，失败时照常检查升级 */
    private static final int STATUS_TIMEOUT = 4000;
    /**
     * Fifteen seconds, used for every request that is not a status query.
     */
    private static final int TIMEOUT = 15000;

    public static String ExtSystem = "";
    public static String ExtUser = "";

    Context ctx;

    public UpgradeHttpClient(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * @param statusRequest 是否为服务器状态查询
     * @return 应答；连接失败时返回 null
     */
    public UpgradeResponse httpPost(String url, String body, boolean statusRequest) {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        int timeout = statusRequest ? STATUS_TIMEOUT : TIMEOUT;
        // The same value bounds both connecting and each wait for data, so a stalled read also
        // ends at it.
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), timeout);
        HttpConnectionParams.setSoTimeout(httpClient.getParams(), timeout);
        try {
            HttpPost httpPost = new HttpPost(url);
            httpPost.addHeader("Ext-System", ExtSystem);
            httpPost.addHeader("Ext-User", ExtUser);
            httpPost.addHeader("User-Agent", Build.MODEL);
            httpPost.setEntity(new StringEntity(body, "UTF-8"));
            HttpResponse response = httpClient.execute(httpPost);
            UpgradeResponse res = new UpgradeResponse();
            res.statusCode = response.getStatusLine().getStatusCode();
            res.content = Util.getUTF8String(EntityUtils.toByteArray(response.getEntity()));
            return res;
        } catch (Exception e) {
            Util.debugMsg("httpPost:" + e.getMessage());
            return null;
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }
}
