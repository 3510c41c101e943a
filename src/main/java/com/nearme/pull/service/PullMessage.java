/*
 * Holds one pulled message: its ID, start and end times, and body text. PullService checks
 * isActive before storing and broadcasting it.
 */
package com.nearme.pull.service;

import android.text.TextUtils;

/**
 * 消息拉取结果
 */
public class PullMessage {

    /** 消息ID */
    public int msgId;

    /** 推送开始的时间 */
    public long startTime;

    /** 推送结束的时间 */
    public long endTime;

    /** 消息内容 */
    public String body;

    /** 消息是否有效 */
    public boolean isActive() {
        // Active means a positive ID, a non-empty body and an end time later than
        // currentTimeMillis; startTime is not checked.
        long now = System.currentTimeMillis();
        boolean result = (msgId > 0) &&
        !TextUtils.isEmpty(body) && (endTime > now);
        return result;
    }

    public PullMessage(int id, long startTime,
        long endTime, String body) {

        this.msgId = id;
        this.startTime = startTime;
        this.endTime = endTime;
        this.body = body;
    }
}
