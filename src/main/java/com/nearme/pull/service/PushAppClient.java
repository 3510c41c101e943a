/*
 * Calls the server's app endpoints for query, register and unregister. Each public method builds a
 * JSON body, posts it with HttpUtil and parses the JSON of a 200 reply. Register and unregister
 * share parseRegisterResponse, which needs retCode 1 and an "apps" object. Each returns null on
 * transport failure or a non-200 status, and register and unregister also return null for empty
 * input.
 */
package com.nearme.pull.service;

import android.content.Context;
import android.text.TextUtils;

import com.nearme.pull.util.HttpUtil;
import com.nearme.pull.util.PullLogUtil;
import com.nearme.pull.util.ReportUtil;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器的App操作接口
 */
public class PushAppClient {

    /**
     * 取消注册
     * @param context
     * @param apps 应用列表
     */
    public static AppInfo unregisterApps(Context context,
        AppInfo... apps) {
        AppInfo result = null;

        do {
            // When no apps are given, nothing is sent and null is returned.
            if ((apps == null) || (apps.length <= 0)) {
                break;
            }

            String url = ServerUrls.getUnregisterUrl();
            JSONObject request = buildUnregisterRequest(context, apps);
            String requestStr = request.toString();
            ReportUtil.reportError(context, "unregister:" + requestStr);
            HttpResponse response = HttpUtil.postJson(context, url, request);

            if (response == null) { // 请求失败
            	ReportUtil.reportError(context, "unregister:response is null");
                break;
            }
            else if (response.getStatusLine().getStatusCode() != 200) {
                ReportUtil.reportError(context, "unregister:response is null");
                break;
            }

            JSONObject entity = HttpUtil.parseJson(response);
            // Parsed exactly like a register reply, so success needs retCode 1 and an "apps"
            // object. entity may be null, which also gives null.
            result = parseAppInfo(entity);

            ReportUtil.reportError(context, "unregister:" + entity);
        } while (false);

        return result;
    }

    /**
     * 应用Package注册
     * @param context
     * @param packages 应用Package列表
     */
    public static AppInfo registerApps(Context context, String... packages) {
        AppInfo result = null;

        do {
            if ((packages == null) || (packages.length <= 0)) {
                break;
            }

            String url = ServerUrls.getRegisterUrl();
            JSONObject request = buildRegisterRequest(context, packages);
            String requestStr = request.toString();
            ReportUtil.reportError(context, "register:" + requestStr);
            HttpResponse response = HttpUtil.postJson(context, url, request);

            if (response == null) {
                ReportUtil.reportError(context, "response is null");
                break;
            }
            else if (response.getStatusLine().getStatusCode() != 200) {
                ReportUtil.reportError(context, "response is null");
                break;
            }

            JSONObject entity = HttpUtil.parseJson(response);
            // null unless retCode is 1 and "apps" is present. The returned AppInfo can still fail
            // isValid if package or appId is missing.
            result = parseRegisterResponse(entity);

            ReportUtil.reportError(context, "register:" + entity);
        } while (false);

        return result;
    }

    /** 解析注册响应 */
    private static AppInfo parseRegisterResponse(JSONObject json) {
        AppInfo result = null;

        do {
            if (json == null) {
                break;
            }

            try {
                // optInt gives 0 when retCode is missing, which counts as failure.
                int retCode = json.optInt("retCode");
                boolean isSucceed = (retCode == 1);

                if (!isSucceed) {
                    break;
                }

                // getJSONObject throws when "apps" is absent or is not an object; the catch then
                // leaves result null.
                JSONObject app = json.getJSONObject("apps");
                // Missing fields become "" and 0, which is why callers check isValid.
                String pkgName = app.optString("package");
                int appId = app.optInt("appId");
                result = new AppInfo(pkgName, appId);
            }
            catch (JSONException e) {
                PullLogUtil.logException(e);
            }
        } while (false);

        return result;
    }

    /**
     * 查询应用是否在服务器上注册过
     * @param context
     * @param currPackage 应用Package
     */
    public static AppQueryResult queryApp(Context context,
        String currPackage) {
        // null only on transport failure or a non-200 status; otherwise parseQueryResponse always
        // returns an object.
        AppQueryResult result = null;

        do {
            String url = ServerUrls.getFetchRegisteredAppsUrl();
            JSONObject request = buildPackageRequest(currPackage);
            String requestStr = request.toString();
            ReportUtil.reportError(context, "downLoad:" + requestStr);
            HttpResponse response = HttpUtil.postJson(context, url, request);

            if (response == null) {
                ReportUtil.reportError(context, "response is null");
                break;
            }
            else if (response.getStatusLine().getStatusCode() != 200) {
                ReportUtil.reportError(context, "response is null");
                break;
            }

            JSONObject entity = HttpUtil.parseJson(response);
            result = parseQueryResponse(entity);

            ReportUtil.reportError(context, "downLoad:" + entity);
        } while (false);

        return result;
    }

    /** 生成应用的Package所对应的请求 */
    private static JSONObject buildPackageRequest(String pkgName) {
        JSONObject json = new JSONObject();

        try {
            // org.json drops the key when the value is null, so a null package sends an empty
            // object.
            json.put("package", pkgName);
        }
        catch (JSONException e) {
            PullLogUtil.logException(e);
        }

        return json;
    }

    /**
     * Unregister replies are read in the same format as register replies.
     */
    private static AppInfo parseAppInfo(JSONObject json) {
        return parseRegisterResponse(json);
    }

    /** 构建取消注册请求消息体 */
    private static JSONObject buildUnregisterRequest(Context context,
        AppInfo... apps) {
        JSONObject result = new JSONObject();

        try {
            JSONArray jsonArray = new JSONArray();

            // Builds {"apps": [{"appId": 3, "package": name}, ...]}, with one object per AppInfo.
            for (AppInfo app : apps) {
                JSONObject json = new JSONObject();
                json.put("appId", app.appId);
                json.put("package", app.packageName);
                jsonArray.put(json);
            }

            result.put("apps", jsonArray);
        }
        catch (JSONException e) {
            PullLogUtil.logException(e);
        }

        return result;
    }

    /** 构建注册请求消息体 */
    private static JSONObject buildRegisterRequest(Context context,
        String... packages) {
        JSONObject result = new JSONObject();

        try {
            JSONArray jsonArray = new JSONArray();

            // Produces {"packages": [name, ...]} in the order given.
            for (String pkg : packages) {
                jsonArray.put(pkg);
            }

            result.put("packages", jsonArray);
        }
        catch (JSONException e) {
            PullLogUtil.logException(e);
        }

        return result;
    }

    /** 解析查询结果 */
    private static AppQueryResult parseQueryResponse(JSONObject json) {
        // Always non-null; success stays false for a null body or a retCode other than 1.
        AppQueryResult result = new AppQueryResult();

        do {
            if (json == null) {
                break;
            }

            int retCode = json.optInt("retCode");
            boolean isSucceed = (Integer.valueOf(retCode).intValue() == 1);

            if (!isSucceed) {
                break;
            }

            // success true with app null means the server answered but holds no valid
            // registration, and PullService then saves an unregistered record.
            result.success = true;
            JSONObject app = json.optJSONObject("apps");

            do {
                if (app == null) {
                    break;
                }

                String pkgName = app.optString("package");
                int appId = app.optInt("appId");

                // app is set only for a non-empty package and a positive ID; for example, appId 0
                // leaves it null.
                boolean isValid = (!TextUtils.isEmpty(pkgName)) &&
                    (appId > 0);

                if (!isValid) {
                    break;
                }

                result.app = new AppInfo(pkgName, appId);
            } while (false);
        } while (false);

        return result;
    }
}
