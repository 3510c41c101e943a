/*
 * Two process-wide mutable strings, null until some code assigns them.
 */
package com.oppo.upgrade.util;

/**
 * 本次升级检查的包名和新版本下载地址
 */
public class UpgradeTarget {
    public static String PACKAGE_NAME;
    public static String DOWNLOAD_NEW_URL;
}
