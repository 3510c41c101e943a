/*
 * Turns pushed payloads into message models. getJsonString decodes the Base64 payload to JSON
 * text. parseMsgJson reads the outer envelope (package, type, time window) and keeps msgContent as
 * a raw JSONObject. One parse method per message type then reads that object into its own model.
 * Parse errors are printed, not thrown. What a failure returns depends on the method: null, or a
 * partly filled model.
 */
package com.nearme.priravel.promotion.parser;

import android.util.Base64;

import com.nearme.priravel.promotion.modle.DialogMsgModle;
import com.nearme.priravel.promotion.modle.MsgModle;
import com.nearme.priravel.promotion.modle.NotifyMsgModle;
import com.nearme.priravel.promotion.modle.PromotedTweetsModle;
import com.nearme.priravel.promotion.modle.UpgradeMsgModle;
import com.nearme.priravel.promotion.util.PromotionUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json数据解析的公共类
 *
 */
public class JsonParser {

    /**
     * 输出消息实体
     * 
     * @param message
     *            最外层推送过来的数据
     * @return
     */
    public static MsgModle parseMsgJson(String message) {
        // Stays null only when the text is not valid JSON; the model is created before any field
        // is read, so a missing key returns a partly filled model.
        MsgModle msgModle = null;
        try {
            JSONObject jsonObject = new JSONObject(message);
            msgModle = new MsgModle();
            String packageName = jsonObject.getString("packageName");
            String msgType = jsonObject.getString("msgType");
            String startTime = jsonObject.getString("startTime");
            String endTime = jsonObject.getString("endTime");
            msgModle.setMsgType(msgType);
            msgModle.setPackageName(packageName);
            // Both times are turned into longs so they can later be compared with the clock to
            // decide whether the message is due.
            msgModle.setStartTime(PromotionUtil.parseDateToLong(startTime));
            msgModle.setEndTime(PromotionUtil.parseDateToLong(endTime));

            // Kept unparsed because its layout depends on msgType; the receiver picks the matching
            // parse method.
            JSONObject msgContent = jsonObject.getJSONObject("msgContent");
            msgModle.setMsgContent(msgContent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return msgModle;

    }

    /**
     * 解析出 1 类型的消息内容
     * 
     * @param jsonObject
     *            message消息msgContent对应的json
     * @return
     */
    public static NotifyMsgModle parseNotifyMsg(JSONObject jsonObject) {
        NotifyMsgModle modle = null;
        try {
            // Created before the title is read, so a missing msgTitle still returns a model with a
            // null title.
            modle = new NotifyMsgModle();
            String msgTitle = jsonObject.getString("msgTitle");
            modle.setMsgTitle(msgTitle);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return modle;

    }

    /**
     * 解析出 2 类型的消息内容
     * 
     * @param jsonObject
     * @return
     */
    public static UpgradeMsgModle parseUpgradeMsgModle(JSONObject jsonObject) {

        UpgradeMsgModle upgradeMsgModle = null;
        try {
            String appCode = jsonObject.getString("appCode");
            String appName = jsonObject.getString("appName");
            // Created only after both fields are read, so a missing appCode or appName returns
            // null.
            upgradeMsgModle = new UpgradeMsgModle();
            upgradeMsgModle.setAppCode(appCode);
            upgradeMsgModle.setAppName(appName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return upgradeMsgModle;
    }

    /**
     * 解析出 3 类型的消息体
     * 
     * @param jsonObject
     * @return
     */
    public static PromotedTweetsModle parsePromotedTweets(JSONObject jsonObject) {
        PromotedTweetsModle modle = null;
        try {
            modle = new PromotedTweetsModle();
            String msgTitle = jsonObject.getString("msgTitle");
            String msgUrl = jsonObject.getString("msgUrl");
            modle.setMsgTitle(msgTitle);
            modle.setMsgUrl(msgUrl);
        } catch (JSONException e) {
            e.printStackTrace();
            // Reset on failure, so callers get either a complete model or null.
            modle = null;
        }
        return modle;
    }

    /**
     * 解析出 4 类型的消息体
     * 
     * @param jsonObject
     * @return
     */
    public static DialogMsgModle parseDialogMsg(JSONObject jsonObject) {
        DialogMsgModle modle = null;
        try {
            modle = new DialogMsgModle();
            String msgTitle = jsonObject.getString("msgTitle");
            String msgContent = jsonObject.getString("msgContent");
            String dialogTitle = jsonObject.getString("dialogTitle");

            modle.setMsgTitle(msgTitle);
            modle.setMsgContent(msgContent);
            modle.setDialogTitle(dialogTitle);

            // The button is sent as a string that itself holds JSON, so it is parsed a second time
            // below.
            String buttonStr = jsonObject.getString("button");
            // An empty string means the dialog has no extra button.
            if (buttonStr == null || "".equals(buttonStr)) {
                // 证明没有额外的按钮
                modle.setHasExtraButton(false);
            } else {
                // 有额外的按钮
                JSONObject buttonObject = new JSONObject(buttonStr);
                String name = buttonObject.getString("name");
                String action = buttonObject.getString("action");
                modle.setHasExtraButton(true);
                modle.setButtonName(name);
                modle.setButtonAction(action);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // On failure the model is still returned, with whatever fields were set before the
            // error and no extra button, so the dialog falls back to its plain form.
            if (modle != null)
                modle.setHasExtraButton(false);
        }
        return modle;
    }

    /**
     * 将服务端给过来的base64格式的消息体解析出来
     * 
     * @param encryptedString
     * @return
     */
    public static String getJsonString(String encryptedString) {
        String msg = null;
        if (encryptedString != null) {
            // Returns null for null input. Otherwise the decoded bytes become text using the
            // platform default charset, which is UTF-8 on Android.
            byte[] data = Base64.decode(encryptedString, Base64.DEFAULT);
            msg = new String(data);
        }
        return msg;
    }

}
