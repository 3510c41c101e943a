/*
 * Holds the title parsed from msgContent for type 1 messages, which is shown as notification text.
 */
package com.nearme.priravel.promotion.modle;

/**
 * Notify类型对应的消息体
 *
 */
public class NotifyMsgModle {
    private String msgTitle;

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

}
