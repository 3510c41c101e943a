/*
 * Holds one app entry from a fetch reply: its ID, state, the parsed messages (filled only for
 * state 1) and the server interval, which scheduleForDelay treats as seconds.
 */
package com.nearme.pull.service;

import java.util.List;

/**
 * 指定APP应用拉取结果
 */
public class AppPullState {

    /** APP ID */
    public int appId;

    /** APP状态 */
    public int appState;

    /** 将要拉取的消息 */
    public List messages;

    /** 下次拉取时间 */
    public long nextFetchInterval;

    public AppPullState(int id, int state,
        List messages, long nextFetchInterval) {

        this.appId = id;
        this.appState = state;
        this.messages = messages;
        this.nextFetchInterval = nextFetchInterval;
    }
}
