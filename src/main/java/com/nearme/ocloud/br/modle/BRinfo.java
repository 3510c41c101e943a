/*
 * Holds one entry of the backup and restore list as plain fields that callers set and read.
 * Nothing here checks or derives a value.
 */
package com.nearme.ocloud.br.modle;

/**
 * 备份恢复列表中的一项
 */
public class BRinfo {
    private String action;
    private String title;
    private String hint;
    /**
     * Progress is kept as text exactly as passed to setPercent; nothing here parses it.
     */
    private String percent;
    private String reason;
    private int state;
    /**
     * There is a setter but no getter, so the index can be written but not read back through this
     * class.
     */
    private int index;
    private boolean enable;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
