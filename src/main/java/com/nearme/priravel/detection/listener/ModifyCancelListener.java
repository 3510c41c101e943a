/*
 * Cancellation callbacks; FindPhoneDetection.cancel calls only cancelCompleted, never cancelStart.
 */
package com.nearme.priravel.detection.listener;

/**
 * 取消的时候用于通知检测值修改了值
 */
public interface ModifyCancelListener {
    void cancelStart();
    void cancelCompleted();
}
