package com.nearme.priravel.detection.denum;

/**
 * 检测失败的类型
 */
public enum DetectionFailedReason {
    /**
     *  数据库不存在
     */
    DB_NOT_EXISTS,
    /**
     * 网络不通
     */
    NET_NOT_CONNECTED,
    /**
     * 服务器错误
     */
    SERVER_ERROE,
    /**
     * 私有云没有登录
     */
    NO_LOGION;
}
