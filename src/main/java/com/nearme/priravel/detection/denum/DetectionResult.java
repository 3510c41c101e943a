/*
 * Outcome of one item's check; the detections here set it before calling detectionEnd().
 */
package com.nearme.priravel.detection.denum;

/**
 * 单个项目（如联系人）检测后的结果
 */
public enum DetectionResult {
    OPEN_OR_NO_CHANGE,          // 打开或者未修改
    CLOSE_OR_HAS_CHANGE,        // 关闭或者已有修改
    FAILED                      // 检测失败
}
