/*
 * Sends the list of local message hashes to the server and turns the reply into an
 * SMSNeedBackupEntity. askForResult builds the XML query with getQueryRequest and posts it to the
 * SMS check URL with the session id appended. It parses the body only for status 200 or 507. Any
 * other status yields an entity that carries just that status code, and the status stays 0 when no
 * response came back.
 */
package com.nearme.ocloud.detection.sms.network;

import android.content.Context;

import com.nearme.ocloud.detection.sms.modle.SMSNeedBackupEntity;
import com.nearme.ocloud.detection.sms.util.Utilities;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

public class NetSMSQuery {

    HttpCreateHelper httpCreateHelper;

    public NetSMSQuery(Context context) {
        super();
        httpCreateHelper = new HttpCreateHelper(context);
    }

    /**
     * jesssionid is appended as-is right after the URL's jsessionid= part.
     */
    public SMSNeedBackupEntity askForResult(List<String> smsMD5List, String jesssionid) {
        String url = UrlProvider.getUrl(UrlProvider.CHECK_SMS) + jesssionid;
        String body = getQueryRequest(smsMD5List, 1);
        SMSNeedBackupEntity smsNeedBackupEntity;
        HttpResponse httpResponse = null;
        // An empty body means the list was null or empty; no request is sent and the entity keeps
        // status 0.
        if (body.equals("")) {
            smsNeedBackupEntity = new SMSNeedBackupEntity();

        } else {
            try {
                httpResponse = httpCreateHelper.excuteHttpRequest(body, url);
                // A null response throws here, and a null or failed parse throws below. In both
                // cases the catch returns a fresh entity with status 0.
                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK || httpResponse.getStatusLine().getStatusCode() == 507) {
                    byte[] responseBody = httpCreateHelper.getResponseBody(httpResponse.getEntity());
                    smsNeedBackupEntity = XMLParser.parseSMSNeedBackup(Utilities.getStringBody(responseBody));
                    smsNeedBackupEntity.setStatusCode(httpResponse.getStatusLine().getStatusCode());

                } else {
                    smsNeedBackupEntity = new SMSNeedBackupEntity();
                    smsNeedBackupEntity.setStatusCode(httpResponse.getStatusLine().getStatusCode());
                }

            } catch (Exception e) {
                e.printStackTrace();
                smsNeedBackupEntity = new SMSNeedBackupEntity();
            }
        }
        return smsNeedBackupEntity;
    }

    /**
     * For hashes a and b at version 1 this builds <request
     * version="1"><smsNum>2</smsNum><list><md5>a</md5><md5>b</md5></list></request>. Hashes are
     * inserted without escaping, and a null or empty list gives the empty string.
     */
    private String getQueryRequest(List<String> smsMD5List, int version) {
        String request = "";

        if (null != smsMD5List && smsMD5List.size() > 0) {
            StringBuffer queryRequest = new StringBuffer();
            queryRequest.append("<").append("request version=\"").append(version).append("\"").append(">")
                    .append("<").append("smsNum").append(">").append(smsMD5List.size()).append("<").append("/smsNum").append(">")
                    .append("<").append("list").append(">");
            for (int i = 0; i < smsMD5List.size(); i++) {
                queryRequest.append("<").append("md5").append(">").append(smsMD5List.get(i)).append("<").append("/md5").append(">");
            }
            queryRequest.append("<").append("/list").append(">").append("<").append("/request").append(">");
            request = queryRequest.toString();
            return request;
        }
        return request;
    }
}
