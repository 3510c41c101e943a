package com.nearme.priravel.detection.denum;

public enum DetectionStatus {
    WAITING,        // 等待
    RUNNING,        // 正在检测
    END             // 已结束
}
