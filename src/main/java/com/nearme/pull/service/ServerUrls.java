/*
 * Supplies the four server endpoint addresses used by PushAppClient and MessageFetcher. Each
 * getter compares the fixed ENV constant with ENV_TEST to choose between a test host and a release
 * host. Both hosts share the same port and path prefix and differ only in the final action
 * segment.
 */
package com.nearme.pull.service;

/**
 * 生产环境接口封装
 */
public class ServerUrls {
    /** 测试环境 */
    private static final int ENV_TEST = 1;

    /** 生产环境 */
    private static final int ENV_RELEASE = 2;

    /** 当前使用的环境 */
    private static final int ENV = ENV_RELEASE;

    /** APP应用注册接口 */
    public static final String getRegisterUrl() {
        // With ENV set to ENV_RELEASE the second address is returned; changing ENV switches all
        // four getters at once.
        return (ENV == ENV_TEST)
                ? "http://203.0.113.10:10086/MessagePullCenterV2.0/registerAppAction"
                : "http://msg.example:10086/MessagePullCenterV2.0/registerAppAction";
    }

    /** 取消应用注册接口 */
    public static final String getUnregisterUrl() {
        return (ENV == ENV_TEST)
                ? "http://203.0.113.10:10086/MessagePullCenterV2.0/unregisterAppAction"
                : "http://msg.example:10086/MessagePullCenterV2.0/unregisterAppAction";
    }

    /** 查询应用是否注册接口 */
    public static final String getFetchRegisteredAppsUrl() {
        return (ENV == ENV_TEST)
            ? "http://203.0.113.10:10086/MessagePullCenterV2.0/fetchRegisteredAppsAction"
            : "http://msg.example:10086/MessagePullCenterV2.0/fetchRegisteredAppsAction";
    }

    /** 消息拉取接口 */
    public static final String getFetchMsgUrl() {
        return (ENV == ENV_TEST)
                ? "http://203.0.113.10:10086/MessagePullCenterV2.0/fetchMsgAction"
                : "http://msg.example:10086/MessagePullCenterV2.0/fetchMsgAction";
    }
}
