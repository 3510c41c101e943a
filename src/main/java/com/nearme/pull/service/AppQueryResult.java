package com.nearme.pull.service;

/**
 * APP查询结果
 */
public class AppQueryResult {
    /** 查询结果是否成功 */
    public boolean success;
    /** 查询返回的APP信息 */
    public AppInfo app;
}
