package com.oppo.upgrade.util.http;

/**
 * 升级服务器的应答：HTTP 状态码、内容，以及检查结果码（0 有升级，304 无升级）
 */
public class UpgradeResponse {
    public int statusCode;
    public String content;
    public int code;
}
