/*
 * Bean for a pushed message envelope: its type, the package it belongs to, a display window from
 * startTime to endTime, and the type-specific body kept as a raw JSONObject. The body is stored
 * unparsed. Unlike the dialog and upgrade bodies, this class is not Serializable, and the
 * JSONObject field isn't either, so it cannot be passed as a Serializable extra.
 */
package com.nearme.priravel.promotion.modle;

import org.json.JSONObject;

/**
 * 推送过来的消息：类型、所属应用、显示的时间段和消息内容
 *
 */
public class MsgModle {
    private String msgType;
    private String packageName;
    private long startTime;
    private long endTime;
    private JSONObject msgContent;

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public JSONObject getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(JSONObject msgContent) {
        this.msgContent = msgContent;
    }

}
