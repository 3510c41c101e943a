/*
 * Posts a JSON body to the pull server and reads a JSON reply. postJson creates a new client per
 * call, buffers the response entity in memory, then shuts the client down, so the returned
 * response stays readable afterwards. parseJson turns that buffered body into a JSONObject. Both
 * methods log failures and return null.
 */
package com.nearme.pull.util;

import android.content.Context;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与拉取服务器的HTTP交互
 */
public class HttpUtil {

    /** 以JSON消息体POST请求，失败时返回null */
    public static HttpResponse postJson(Context context, String url,
        JSONObject json) {
        HttpResponse result = null;
        DefaultHttpClient client = new DefaultHttpClient();

        try {
            HttpPost post = new HttpPost(url);
            StringEntity entity = new StringEntity(json.toString(), "UTF-8");
            entity.setContentType("application/json");
            post.setEntity(entity);
            HttpResponse response = client.execute(post);
            if (response.getEntity() != null) {
                // Buffering has to happen before the finally block shuts down the connection
                // manager, otherwise parseJson would read from a released connection.
                response.setEntity(new BufferedHttpEntity(response.getEntity()));
            }
            result = response;
        }
        catch (IOException e) {
            PullLogUtil.logException(e);
        }
        finally {
            client.getConnectionManager().shutdown();
        }

        return result;
    }

    /** 解析响应的JSON消息体，失败时返回null */
    public static JSONObject parseJson(HttpResponse response) {
        JSONObject result = null;

        // Only IOException and JSONException are caught; a null response or a response without an
        // entity is not handled here, so callers check postJson's result first.
        try {
            result = new JSONObject(EntityUtils.toString(
                response.getEntity(), "UTF-8"));
        }
        catch (IOException e) {
            PullLogUtil.logException(e);
        }
        catch (JSONException e) {
            PullLogUtil.logException(e);
        }

        return result;
    }
}
