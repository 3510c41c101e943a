/*
 * A shared pool of constants: companion package names, intent extra keys and action strings, view
 * pager indexes, integer action codes and the USER_PWD_PATTERN regex. Interface fields are
 * implicitly public static final. The String and int values are compile-time constants, so they
 * are inlined into the classes that read them, and changing one needs those classes recompiled
 * too.
 */
package com.nearme.ocloud.util;

import java.util.regex.Pattern;

public interface Constants {

    String NetworkDiskPackageName = "com.oppo.filemanager";
    /**
     * AlbumPackageName and SyncPackageName hold the same string, so a lookup by either name finds
     * the same package.
     */
    String AlbumPackageName = "com.nearme.sync";
    String SyncPackageName = "com.nearme.sync";
    String NotesPackageName = "com.nearme.note";
    /**
     * This is a regex metacharacter, and DataFormatUtil.Format quotes it before splitting.
     */
    String Separator = "+";
    /**
     * Built from SyncPackageName and NotesPackageName, so it has exactly two entries. Array
     * constants in an interface stay mutable, and a write to an element is seen by every reader.
     */
    String[] AppPackages = {
            SyncPackageName, NotesPackageName
    };

    /**
     * Holds four entries, indexed independently of AppPackages.
     */
    int[] AppType = {
            1, 0, 0, 0
    };

    // notify intent type
    public static final String EXTRAS_PROMOTION_URL = "extras_promotion_url";
    /**
     * The EXTRAS_ keys name intent extras, and a reader finds a value only under the exact same
     * key string.
     */
    public static final String EXTRAS_MESSAGE = "message";
    public static final String EXTRAS_TYPE = "type";
    public static final String EXTRAS_DISLOG_MSG_MODELE = "extras_dialog_msg_modle";
    public static final String EXTRAS_ACTIONS = "actions";
    public static final String EXTRAS_UPGRADE_DATA = "extras_upgrade_data";
    public static final String EXTRAS_MAIN_FROM = "extras_main_from";

    public static final int FROM_NOTIFY = 9;

    // main activity viewPager index
    public static final int PAGER2 = 2;

    /**
     * The pager index constants run upward from PAGER2 in steps of one.
     */
    public static final int PAGER3 = 3;

    public static final int PAGER4 = 4;

    public static final int PAGER5 = 5;

    public static final int PAGER6 = 6;

    public static final int PAGER7 = 7;

    public static final int PAGER8 = 8;

    // actionbar menu actions

    public static final int ACITONBAR_CHECKBOX = 20110204;// checkbox

    /**
     * The action codes are plain ints, so a switch or comparison can tell them apart only by
     * value.
     */
    public static final int MAIN_MENU = 20110203;// 三个大的选项：云空间、云恢复、防丢失

    public static final int ANTI_LOST = 20110403;// 手机检测：防丢失

    public static final int ANTI_LOST_CANCEL = 20110404;// 手机检测：防丢失开关关闭

    public static final int ANTI_LOST_JUMP_ALUMS = 20110405;// 设置phone，相册推荐选择

    public static final int ANTI_LOST_JUMP_APP = 20110406;// 设置phone，APP推荐选择

    public static final int DETECTION = 20110401;// 手机检测：手机检测

    public static final int DETECTION_CANCEL = 20110402;// 手机检测：手机检测开关关闭

    public static final int CHOOSE_APP = 20110306;

    public static final int BACKUP = 20110205;// 买家版top菜单，点击了云空间

    public static final int RECOVER = 20110206;// 买家版top菜单，点击了云恢复

    public static final int PULL_NOTIFY = 20110100;// 2.0下拉通知栏引导

    public static final int PULL_NOTIFY_READ = 20110101;// 2.0下拉通知栏，点击了通知栏

    public static final int PULL_UPGRADE = 20110102;// 2.0下拉升级通知引导

    public static final int PULL_UPGRADE_SLECTED = 20110103;// 2.0下拉升级通知，点击了立即更新选框

    public static final int PULL_UPGRADE_UNSLECTED = 20110104;// 2.0下拉升级通知，点击取消选框

    public static final int PULL_PROMOTION = 20110105;// 2.0下拉升级推广引导

    public static final int PULL_PROMOTION_READ = 20110106;// 2.0下拉升级推广，点击“查看”

    public static final int PULL_DIALOG = 20110107;// 2.0下拉提醒引导

    public static final int PULL_DIALOG_READ = 20110108;// 2.0下拉提醒弹出少于2个按钮

    public static final int PULL_DIALOG_SINGLE_BUTTON = 20110109;// 2.0下拉提醒弹出单个按钮

    public static final int PULL_DIALOG_DOUBLE_BUTTON = 20110110;// 2.0下拉提醒弹出两个按钮

    public static final int PULL_DIALOG_DOUBLE_BUTTON_CLICK = 20110111;// 2.0下拉提醒，点击的是两个按钮中的哪一个

    public static final int BACKUP_ACTIVIY_IN = 20110200;// 进入到备份界面

    public static final int RECOVER_ACTIVITY_IN = 20110201;// 进入到恢复界面

    public static final int BACK_APP_IN = 20110301;// 进入到备份应用界面

    public static final int RESTORE_APP_IN = 20110301;// 进入到恢复应用界面

    public static final int BACKUP_APP = 20110302;// 开始备份应用

    public static final int BACKUP_APP_CANCEL = 20110303;// 取消备份应用

    public static final int RESTORE_APP = 20110304;// 开始恢复应用

    public static final int RESTORE_APP_CANCEL = 20110305;// 取消恢复应用

    public static final int NEARME_CLOUD_ACTION_LOGIN = 20110000;// 登录

    public static final int NEARME_CLOUD_ACTION_SYNC_CONTACTS = 20110001;// 通讯录云同步

    public static final int NEARME_CLOUD_ACTION_SYNC_SMS = 20110002;// 短信云同步

    public static final int NEARME_CLOUD_ACTION_CLOUD_PHOTOS = 20110003;// 进入云相册

    public static final int NEARME_CLOUD_ACTION_CLOUD_DRIVE = 20110004;// 进入云端磁盘

    public static final int NEARME_CLOUD_ACTION_NEARME_NOTES = 20110005;// 进入云记事本

    public static final int NEARME_CLOUD_ACTION_FIND_PHONE = 20110006;// 进入手机防盗

    public static final int NEARME_CLOUD_ACTION_PERSON_INFO = 20110007;// 进入个人信息

    public static final int NEARME_CLOUD_ACTION_STORAGE_SPACE = 20110008;// 进入存储空间

    public static final int NEARME_CLOUD_ACTION_HELP = 20110009;// 进入帮助

    public static final int NEARME_CLOUD_ACTION_HELP_FIND_PHONE = 20110010;// 进入手机防盗帮助

    public static final int NEARME_CLOUD_ACTION_HELP_CLOUD_PHOTOS = 20110011;// 进入云相册帮助

    public static final int NEARME_CLOUD_ACTION_HELP_CLOUD_DRIVE = 20110012;// 进入云端磁盘帮助

    public static final int NEARME_CLOUD_ACTION_HELP_SYNC_CONTACTS = 20110013;// 进入通讯录同步帮助

    public static final int NEARME_CLOUD_ACTION_HELP_SYNC_SMS = 20110014;// 进入短信同步帮助

    public static final int NEARME_CLOUD_ACTION_HELP_NEARME_NOTES = 20110015;// 进入云记事本帮助

    /**
     * Android matches action strings and package names by exact text, so these strings must match
     * the other side's declarations character for character.
     */
    public static final String ACTION_DELAYED_MSG_MANAGE = "com.oppo.priravel.service.delayedmsgmanage";
    
    public static final String ACTION_FILTER_ACTION = "com.nearme.ocloud.FILTER";

    public static final String ACTION_REGISTER = "oppo.intent.action.regcheckmobile";

    public static final String ACTION_TOKEN_CHANGE = "com.oppo.service.account.intent.changetoken";

    public static final String ACTION_LOGOUT = "com.oppo.usercenter.intent.logout";

    public static final String ACTION_USERCENTER_SELECT_ACCOUNT = "oppo.intent.action.select.account";

    public static final String ACTION_USERCENTER_FUC_ACTIVITY = "oppo.intent.action.functionnavigation";

    public static final String INTENT_ACTION_FINDMYPHONE_ON = "com.findmyphone.intent.TURN_ON";

    public static final String INTENT_ACTION_FINDMYPHONE_OFF = "com.findmyphone.intent.TURN_OFF";

    /**
     * FindMyPhone holds the same string as this constant.
     */
    public static final String FindPhonePackageName = "com.oppo.findmyphone";

    /**
     * Begins with FindPhonePackageName, and NotesStartActivityPath likewise begins with
     * NotesPackageName.
     */
    public static final String FindPhoneStartActivityPath = "com.oppo.findmyphone.activity.FindPhoneSetting";

    public static final String NotesStartActivityPath = "com.nearme.note.view.SetAndCheckPasswordActivity";

    public static final String FindMyPhone = "com.oppo.findmyphone";

    public static final int EXTRA_KEY_NEARME_CLOUD_ID = 2011;

    /**
     * Anchored at both ends, it accepts 6 to 16 characters that are ASCII letters, digits or
     * underscores. "abc_12" matches, "abc12" fails on length, and "abc-123" fails on the hyphen.
     */
    public static final Pattern USER_PWD_PATTERN = Pattern.compile("^[a-zA-Z0-9\\_]{6,16}$");
}
