/*
 * Sends a pull request to the message endpoint and turns the JSON reply into a PullResult.
 * fetchPullResult builds the request body from recent message IDs and app IDs and posts it. A 200
 * reply goes to parseResult, which reads retCode and passes the appMsgs array to parseFirstApp.
 * parseApp reads one app entry, and for state 1 parseMessages builds PullMessage objects, keeping
 * only those whose body passes the MD5 check. All methods are static and keep no state between
 * calls.
 */
package com.nearme.pull.service;

import android.content.Context;

import com.nearme.pull.util.BinaryUtil;
import com.nearme.pull.util.DateUtil;
import com.nearme.pull.util.HttpUtil;
import com.nearme.pull.util.PullLogUtil;
import com.nearme.pull.util.Md5Util;
import com.nearme.pull.util.ReportUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * APP拉取消息
 */
public class MessageFetcher {

    /** 选出首个可申请的结果 */
    private static AppPullState parseFirstApp(JSONArray rawApps)
        throws JSONException {
        AppPullState result;
        AppPullState firstValid = null;
        // A missing array counts as empty, so the loop is skipped and null is returned.
        int count = (rawApps == null) ? 0 : rawApps.length();

        for (int i = 0; i < count; i++) {
            Object rawApp = rawApps.opt(i);
            JSONObject rawAppJson = (JSONObject) rawApp;

            result = MessageFetcher.parseApp(rawAppJson);

            // parseApp either returns a new object or throws, so the first array element is always
            // taken and the loop ends after one pass.
            if ((firstValid == null) && (result != null)) {
                firstValid = result;
                break;
            }
        }

        return firstValid;
    }

    /**
     * 消息拉取请求
     * @param context
     * @param recentMsgs 最近处理过的消息列表
     * @param apps 已注册的应用ID列表
     */
    public static PullResult fetchPullResult(
        Context context, List recentMsgs, int... apps) {
        // Stays null unless a 200 reply is parsed. Callers therefore get null for a transport
        // failure and a PullResult with success false when the server rejects the request.
        PullResult result = null;
        String url = ServerUrls.getFetchMsgUrl();
        JSONObject request = buildRequest(recentMsgs, apps);
        String requestStr = request.toString();
        ReportUtil.reportError(context, "pull:" + requestStr);
        HttpResponse response = HttpUtil.postJson(context, url, request);

        // The do/while(false) lets each failure check break straight to the return.
        do {
            if (response == null) {
                ReportUtil.reportError(context, "response is null");
                break;
            }
            else if (response.getStatusLine().getStatusCode() != 200) {
                ReportUtil.reportError(context, "response is null");
                break;
            }

            JSONObject entity = HttpUtil.parseJson(response);

            // A body that HttpUtil cannot parse leaves result null.
            if (entity != null) {
                result = parseResult(entity);
            }

            ReportUtil.reportError(context, "pull:" + entity);
        } while (false);

        return result;
    }

    /** 结果解析 */
    private static PullResult parseResult(JSONObject json) {
        // Returned even when retCode is not 1, with success left false and data left null.
        PullResult result = new PullResult();

        try {
            // optInt yields 0 for a missing or non-numeric retCode, so only an explicit 1 counts
            // as success.
            int retCode = Integer.valueOf(json.optInt("retCode")).intValue();
            boolean isSuccess = (retCode == 1);

            if (isSuccess) {
                result.success = true;
                JSONArray rawApps = json.optJSONArray("appMsgs");
                result.data = MessageFetcher.parseFirstApp(rawApps);
            }
        }
        catch (JSONException e) {
            // A text message without msgBody makes getString throw inside parseMessages. The
            // exception lands here, leaving success true but data null.
            PullLogUtil.logException(e);
        }

        return result;
    }

    /** 列表转字符串 */
    private static String joinList(List list) {
        // Each element is appended in its string form, with commas only between items. For
        // example, [5, 9] gives "5,9", and a null or empty list gives an empty string.
        StringBuffer sb = new StringBuffer();

        if (list != null) {
            int count = list.size();

            for (int i = 0; i < count; i++) {
                Object raw = list.get(i);
                sb.append(raw);

                if (i != (count - 1)) {
                    sb.append(",");
                }
            }
        }

        return sb.toString();
    }

    /** ID列表转字符串 */
    private static String joinIds(int... ids) {
        // Uses the same layout for ints: {3, 7} gives "3,7", and no IDs gives an empty string.
        StringBuffer sb = new StringBuffer();

        if (ids != null) {
            int count = ids.length;

            for (int i = 0, size = ids.length; i < size; i++) {
                sb.append(ids[i]);

                if (i != (count - 1)) {
                    sb.append(",");
                }
            }
        }

        return sb.toString();
    }

    /** 构建消息拉取请求的消息体 */
    private static JSONObject buildRequest(List recentMsgs, int... apps) {
        // Both fields are sent as comma-joined strings, not JSON arrays. If put fails, the
        // exception is logged and the partly filled object is still returned.
        JSONObject json = new JSONObject();

        try {
            String allApps = joinIds(apps);
            String allMsgs = joinList(recentMsgs);
            json.put("registeredApps", allApps);
            json.put("recentMsgs", allMsgs);
        }
        catch (JSONException e) {
            PullLogUtil.logException(e);
        }

        return json;
    }

    /** 解析APP应用 */
    private static AppPullState parseApp(JSONObject json)
        throws JSONException {
        // optInt leaves 0 for any missing field, so an entry without appState gets no messages.
        int appId = 0;
        int appState = 0;
        int nextFetchInterval = 0;

        appId = json.optInt("appId");
        appState = json.optInt("appState");
        nextFetchInterval = json.optInt("nextFetchInterval");

        List<PullMessage> messages = null;

        // Messages are parsed only for state 1. For any other state the list stays null, which
        // sendMessages treats as nothing to send.
        if (appState == 1) {
            JSONArray rawMsgs = json.optJSONArray("msgs");
            messages = parseMessages(rawMsgs);
        }

        AppPullState result = new AppPullState(appId, appState,
            messages, nextFetchInterval);

        return result;
    }

    /** 解析消息列表，只保留校验通过的消息 */
    private static List parseMessages(JSONArray rawMsgs)
        throws JSONException {
        // Holds only messages whose MD5 matches. An empty or missing array yields an empty list,
        // never null.
        List result = new ArrayList();
        int count = (rawMsgs == null) ? 0 : rawMsgs.length();

        for (int i = 0; i < count; i++) {
            Object rawMsg = rawMsgs.opt(i);
            JSONObject msgJson = (JSONObject) rawMsg;

            int msgId = 0;
            String msgBody = null;
            String startTimeStr = null;
            String endTimeStr = null;
            String msgVerify = null;
            String msgType = null;

            msgId = msgJson.optInt("msgId");
            startTimeStr = msgJson.optString("startTime");
            endTimeStr = msgJson.optString("endTime");
            msgVerify = msgJson.optString("msgMd5");
            msgType = msgJson.optString("msgType");

            // A binary body is taken from a byte[] value and decoded by BinaryUtil; when msgBody
            // is not a byte[], the decoder is passed null.
            if ("binary".equals(msgType)) {
                byte[] bytesBody = null;

                Object rawBody = msgJson.opt("msgBody");

                if (rawBody instanceof byte[]) {
                    bytesBody = (byte[]) rawBody;
                }
                msgBody = BinaryUtil.decode(bytesBody);
            }
            else if ("text".equals(msgType)) {
                // getString throws when msgBody is absent, which aborts the whole list and
                // propagates up to parseResult.
                msgBody = msgJson.getString("msgBody");
            }

            // The body must match msgMd5. An unrecognised msgType reaches this check with a null
            // body.
            boolean isMatch = Md5Util.checkMd5(msgBody, msgVerify);

            if (isMatch) {
                // Start and end times use a 14-digit year-to-second pattern; endTime later decides
                // PullMessage.isActive.
                long startTime = DateUtil.parseTime(
                    "yyyyMMddHHmmss", startTimeStr);
                long endTime = DateUtil.parseTime(
                    "yyyyMMddHHmmss", endTimeStr);
                PullMessage msg = new PullMessage(msgId,
                    startTime, endTime, msgBody);
                result.add(msg);
            }
        }

        return result;
    }
}
