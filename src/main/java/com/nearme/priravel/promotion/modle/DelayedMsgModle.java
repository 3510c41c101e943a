/*
 * Plain bean for one delayed message, holding an id, a display window from startTime to endTime
 * and the message text. It has a getter and setter for each field and does no checks, so nothing
 * stops endTime from being set before startTime.
 */
package com.nearme.priravel.promotion.modle;

/**
 * 延迟显示的消息(delayed_msg表的一行)
 *
 */
public class DelayedMsgModle {
    private int id;
    private long startTime;
    private long endTime;
    private String message;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
