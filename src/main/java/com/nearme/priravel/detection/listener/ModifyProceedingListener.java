/*
 * Progress callbacks for a one-key modification; modifyCompleted receives the points regained.
 */
package com.nearme.priravel.detection.listener;

/**
 * 一键修改的时候用于通知检测值修改了值
 */
public interface ModifyProceedingListener {
    void modifyStart();

    void modifyPercent(String percent);

    void modifyCompleted(int score);
}
