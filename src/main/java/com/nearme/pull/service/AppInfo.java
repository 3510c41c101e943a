/*
 * Pairs an app package with its push-system ID; isValid accepts it only when the ID is positive
 * and the package is non-null.
 */
package com.nearme.pull.service;

/**
 * APP创建/销毁返回信息
 */
public class AppInfo {

    /** 应用Package */
    public String packageName;
    /** 应用在推送系统中的ID */
    public int appId;

    public AppInfo(String pkgName, int id) {
        this.packageName = pkgName;
        this.appId = id;
    }

    public boolean isValid() {
        boolean result = (appId > 0) && (packageName != null);
        return result;
    }
}
