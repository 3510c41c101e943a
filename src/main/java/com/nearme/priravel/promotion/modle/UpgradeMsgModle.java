/*
 * Serializable bean for an app-upgrade message body that names the target app by code, display
 * name and package name. It can travel as a Serializable extra, with serialVersionUID fixed at 1L.
 */
package com.nearme.priravel.promotion.modle;

import java.io.Serializable;

/**
 * 应用升级类型对应的消息体
 *
 */
public class UpgradeMsgModle implements Serializable {
    private static final long serialVersionUID = 1L;
    private String appCode;
    private String appName;
    private String packageName;

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

}
