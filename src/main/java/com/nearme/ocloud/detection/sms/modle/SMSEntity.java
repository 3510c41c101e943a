/*
 * Holds one message read from the SMS database as plain fields. Only id, address and date have
 * getters, so the other fields can be written but not read back through this class.
 */
package com.nearme.ocloud.detection.sms.modle;

/**
 * 短信数据库中的一条短信
 */
public class SMSEntity {
    private int smsID;
    private String address;
    private long date;
    private String protocol;
    /**
     * read, status and type are stored as the ints given; no meaning for their values is defined
     * here.
     */
    private int read;
    private int status;
    private int type;
    /**
     * Kept as a String under the column's underscored name.
     */
    private String reply_path_present;
    private String body;

    public int getSmsID() {
        return smsID;
    }

    public void setSmsID(int smsID) {
        this.smsID = smsID;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setReply_path_present(String reply_path_present) {
        this.reply_path_present = reply_path_present;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
