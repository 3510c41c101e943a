/*
 * Kinds of detected item: a switch, or backups that can or cannot be fixed in one step.
 */
package com.nearme.priravel.detection.denum;

public enum DetectionType {

    SWITCH,                 // 检测的内容是开关
    BACK_CAN_ONE_KEY,      // 修改备份但可一键改善
    BACK_NO_CAN             // 修改备份但不能一键修改
}
