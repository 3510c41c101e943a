/*
 * Requests a session from the server using the account token and the device identity. askForResult
 * posts the XML from getSessionRequest to the user-check URL and, on HTTP 200, parses the result
 * code and session id. Any other status is kept on a default entity, and a missing response or a
 * parse error leaves status 0. SMSDetectionHelper calls this before NetSMSQuery so it can append
 * the returned session id to that URL.
 */
package com.nearme.ocloud.detection.sms.network;

import android.content.Context;

import com.nearme.ocloud.account.OcloudAccountAgent;
import com.nearme.ocloud.detection.sms.helper.SystemAttrProvider;
import com.nearme.ocloud.detection.sms.modle.SessionKeyEntity;
import com.nearme.ocloud.detection.sms.util.Utilities;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

public class NetSessionKey {
    /**
     * Each NetSessionKey has its own helper object, but the client underneath is the shared static
     * one.
     */
    HttpCreateHelper httpCreateHelper;
    private Context mContext;

    public NetSessionKey(Context context) {
        super();
        httpCreateHelper = new HttpCreateHelper(context);
        mContext = context;
    }

    public SessionKeyEntity askForResult() {
        SessionKeyEntity sessionKeyEntity;
        String body = getSessionRequest(mContext, 1);
        HttpResponse httpResponse = null;
        byte[] responseBody;
        String url = UrlProvider.getUrl(UrlProvider.CHECK_USER);
        if (body.equals("")) {
            sessionKeyEntity = new SessionKeyEntity();

        } else {
            try {
                httpResponse = httpCreateHelper.excuteHttpRequest(body, url);
                // Only a 200 reply is parsed, and the body's result element still decides success
                // because SMSDetectionHelper also needs result 0.
                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    responseBody = httpCreateHelper.getResponseBody(httpResponse.getEntity());
                    sessionKeyEntity = XMLParser.parseSessionKey(Utilities.getStringBody(responseBody));
                    sessionKeyEntity.setStatusCode(httpResponse.getStatusLine().getStatusCode());

                } else {
                    sessionKeyEntity = new SessionKeyEntity();
                    sessionKeyEntity.setStatusCode(httpResponse.getStatusLine().getStatusCode());
                }

            } catch (Exception e) {
                // A null response from excuteHttpRequest throws at getStatusLine and ends here,
                // which gives the default status 0 and result 1.
                e.printStackTrace();
                sessionKeyEntity = new SessionKeyEntity();
            }
        }
        return sessionKeyEntity;
    }

    /**
     * Builds the session request XML from the account token, device model and IMEI.
     */
    private String getSessionRequest(Context context, int version) {
        // The token, model and IMEI are inserted unescaped, and a null value is appended as the
        // text null by StringBuffer.
        String token = OcloudAccountAgent.getTokenByProvider(context);
        StringBuffer sessionKeyRequestBuffer = new StringBuffer();
        sessionKeyRequestBuffer.append("<").append("request version=\"").append(version).append("\"").append(">")
                .append("<").append("ukey").append(">").append(token).append("<").append("/ukey").append(">")
                .append("<").append("mobile").append(">").append(SystemAttrProvider.getMobileModel()).append("<").append("/mobile").append(">")
                .append("<").append("imei").append(">").append(SystemAttrProvider.getImei(context)).append("<").append("/imei").append(">")
                .append("<").append("/request").append(">");
        return sessionKeyRequestBuffer.toString();
    }
}
