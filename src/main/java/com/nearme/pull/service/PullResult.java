/*
 * Wraps a fetch outcome: the success flag plus the first app entry.
 */
package com.nearme.pull.service;

/**
 * 拉取结果
 */
public class PullResult {

    /** 结果是否成功 */
    public boolean success;

    /** 拉取结果 */
    public AppPullState data;

    /** 获取下次拉取时间 */
    public Long getNextFetchTime() {
        // Returns the server's interval, not an absolute time; it is null when no app entry was
        // parsed.
        Long result;

        if (data != null) {
            result = data.nextFetchInterval;
        }
        else {
            result = null;
        }

        return result;
    }
}
