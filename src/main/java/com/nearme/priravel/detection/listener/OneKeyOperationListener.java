package com.nearme.priravel.detection.listener;

/**
 *    一键修改与取消的接口
 */
public interface OneKeyOperationListener {

    /**
     * 一键修改
     */
    void modify(ModifyProceedingListener listener);

    /**
     * 取消修改
     */
    void cancel(ModifyCancelListener listener);
}
