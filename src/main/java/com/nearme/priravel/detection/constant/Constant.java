package com.nearme.priravel.detection.constant;

/**
 * 关于检测过程中的常量
 */
public class Constant {

    /** 两周时间 毫秒*/
    public static final long DIS_TWO_WEEK_MILLISECOND = 14 * 24 * 3600 * 1000;
    /** 一个月时间 毫秒 */
    public static final long DIS_ONE_MONTH_MILLISECOND = 30L * 24 * 3600 * 1000;
    /** 一天时间 毫秒 */
    public static final long DIS_ONE_DAY_MILLISECOND = 24 * 3600 * 1000;
    /**   通话记录的初始分数 */
    public static final int INITIAL_SCORE_CALLLOG = 5;
    /** 黑名单的初始分数*/
    public static final int INITIAL_SCORE_BLACKLSIT = 5;
    /** 授权使用网盘的初始分数 */
    public static final int INITIAL_SCORE_WHO_USE_NETDIS = 5;
    /** 短信的初始分数*/
    public static final int INITIAL_SCORE_SMS = 10;
    /** 联系人的初始分数*/
    public static final int INITIAL_SCORE_CONTACT = 10;
    /** 便签的初始分数*/
    public static final int INITIAL_SCORE_NOTE = 10;
    /** 应用的初始分数*/
    public static final int INITIAL_SCORE_APP = 10;
    /**  照片的初始分数*/
    public static final int INITIAL_SCORE_PHOTO = 10;
    /**   照片开关的初始分数*/
    public static final int INITIAL_SCORE_PHOTO_SWITCH = 5;
    /** 收藏夹的初始分数*/
    public static final int INITIAL_SCORE_BOOKMARKS = 5;
    /**  查找手机的初始分数*/
    public static final int INITIAL_SCORE_FIND_PHONE = 5;
}
