/*
 * Public-field pair holding the server status code and the maintenance message text.
 */
package com.oppo.upgrade.model;

/**
 * 服务器状态：server_status 为0时可用，其他为维护中
 */
public class ServerStatusInfo {
    public int server_status;
    public String maintain_msg;
}
