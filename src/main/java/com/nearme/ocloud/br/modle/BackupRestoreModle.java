/*
 * Mirrors one row of the backup_restore table as a plain bean. Callers copy columns in and out
 * through the accessors, and no value is checked.
 */
package com.nearme.ocloud.br.modle;

/**
 * backup_restore表的一行
 */
public class BackupRestoreModle {
    /**
     * Only a setter exists, so the row id can be stored but not read back through this class.
     */
    private int id;
    private String action;
    private int type;
    private int state;
    /**
     * Progress is held as a string, as it was given.
     */
    private String percent;
    /**
     * The three times are independent fields, so recording a restore leaves lastBackupTime
     * untouched unless the caller sets it too.
     */
    private long createTime;
    private long lastBackupTime;
    private long lastRestoreTime;

    public void setId(int id) {
        this.id = id;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getLastBackupTime() {
        return lastBackupTime;
    }

    public void setLastBackupTime(long lastBackupTime) {
        this.lastBackupTime = lastBackupTime;
    }

    public long getLastRestoreTime() {
        return lastRestoreTime;
    }

    public void setLastRestoreTime(long lastRestoreTime) {
        this.lastRestoreTime = lastRestoreTime;
    }
}
