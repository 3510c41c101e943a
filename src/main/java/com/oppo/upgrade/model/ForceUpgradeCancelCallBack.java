/*
 * Single-method callback run when a forced-upgrade flow is left, for example from the maintenance
 * dialog's confirm button.
 */
package com.oppo.upgrade.model;

/**
 * 强制升级被取消时的回调（例如关闭调用方界面）
 */
public interface ForceUpgradeCancelCallBack {
    void OnForceUpgradeCancel();
}
