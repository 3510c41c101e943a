/*
 * Bean holding the title and URL of a promotion-link message; the setters accept any value,
 * including null.
 */
package com.nearme.priravel.promotion.modle;

/**
 * 推广链接类型对应的消息体
 *
 */
public class PromotedTweetsModle {
    private String msgTitle;
    private String msgUrl;

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public String getMsgUrl() {
        return msgUrl;
    }

    public void setMsgUrl(String msgUrl) {
        this.msgUrl = msgUrl;
    }

}
