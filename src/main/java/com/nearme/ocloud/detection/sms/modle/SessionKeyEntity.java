/*
 * Carries the session reply: the key, the server's result code and the HTTP status.
 */
package com.nearme.ocloud.detection.sms.modle;

public class SessionKeyEntity {
    private String sessionKey;
    private int result;
    private int statusCode;

    /**
     * The defaults describe a failure: result 1, an empty key and status 0. SMSDetectionHelper
     * rejects these because it needs status 200 and result 0.
     */
    public SessionKeyEntity() {
        super();
        setResult(1);
        setSessionKey("");
        statusCode = 0;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
