/*
 * Holds the parsed reply to the SMS check request: the server's message count, a list of hashes,
 * and the HTTP status code that NetSMSQuery stores after the request.
 */
package com.nearme.ocloud.detection.sms.modle;

import java.util.ArrayList;
import java.util.List;

public class SMSNeedBackupEntity {
    private int smsTotal = 0;
    private int freeSize = 0;
    /**
     * Stays 0 when no response was received or the request body was empty, and SMSDetectionHelper
     * treats 0 as FAILED.
     */
    private int statusCode = 0; // 0: just initiallize,
    private List<String> smsMD5List = new ArrayList<String>();

    public SMSNeedBackupEntity() {
        super();
    }

    public int getSmsTotal() {
        return smsTotal;
    }

    public void setSmsTotal(int smsTotal) {
        this.smsTotal = smsTotal;
    }

    /**
     * Returns the held list itself, so changes the caller makes to it show up in this entity.
     */
    public List<String> getSmsMD5List() {
        return smsMD5List;
    }

    public void setSmsMD5List(List<String> smsMD5List) {
        this.smsMD5List = smsMD5List;
    }

    public void setFreeSize(int freeSize) {
        this.freeSize = freeSize;
    }

    public int getFreeSize() {
        return freeSize;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

}
