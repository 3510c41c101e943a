/*
 * Shared string constants for the backup and restore modules, with no methods. They cover setting
 * keys for unlock and Wi-Fi state, system property keys for the theme, keys for call, alarm and
 * message URIs and file paths, file suffixes, and one intent action per backup module.
 */
package com.nearme.priravel.br.common;

public abstract class CommonUtil {
	public static final String CURRENT_UNLOCK_SERVICE="oppo_unlock_change_pkg";
	public static final String CURRENT_UNLOCK_PROCESS="oppo_unlock_change_process";
	public static final String CURRENT_BACK_SERVICE="oppo_unlock_pkg_back";
	public static final String CURRENT_BACK_PROCESS="oppo_unlock_process_back";
	public static final String WIFI_ON = "wifi_on";
	public static final String WIFI_SLEEP_POLICY = "wifi_sleep_policy";
	public static final String WIFI_NOTIFICATION_ON = "wifi_notification_on";
	/**
	 * Keys starting with "persist.sys." follow the Android convention for system properties that
	 * are kept across reboots.
	 */
	public static final String THEME_KEY_SKIN = "persist.sys.skin";
	public static final String THEME_KEY_UUID = "persist.sys.oppo.theme_uuid";
	public static final String CALL_URI = "call_uri";
	public static final String ALARM_URI = "alarm_uri";
	public static final String MESSAGE_URI = "message_uri";
	public static final String CALL_FILE_PATH = "call_file_path";
	public static final String ALARM_FILE_PATH = "alarm_file_path";
	public static final String MESSAGE_FILE_PATH = "message_file_path";
	public static final String OPPO_LOCKMANAGER_PACKAGE_NAME = "com.oppo.lockmanager";
	/**
	 * Suffixes for archive files and for config files; each includes the leading dot, so it is
	 * appended directly to a base name.
	 */
	public static final String TAR_SUFFIX = ".tar";
	public static final String CONFIG_FILE_SUFFIX = ".cf";
	/**
	 * 数据同步模块的相关常量定义
	 */
	public static final String INTENT_CALENDAR_BACKUP_AND_RESTORE= "com.nearme.priravel.br.CALENDAR";
	/**
	 * Each action string is the package prefix plus one module name in capitals, so every module
	 * gets its own action.
	 */
	public static final String INTENT_THEME_BACKUP_AND_RESTORE= "com.nearme.priravel.br.THEME";
	public static final String INTENT_RINGTONE_BACKUP_AND_RESTORE= "com.nearme.priravel.br.RINGTONE";
	public static final String INTENT_LOCKSCREEN_BACKUP_AND_RESTORE= "com.nearme.priravel.br.LOCKSCREEN";
	public static final String INTENT_LAUNCHER_BACKUP_AND_RESTORE= "com.nearme.priravel.br.LAUNCHER";
	public static final String INTENT_WIFI_BACKUP_AND_RESTORE= "com.nearme.priravel.br.WIFI";
}
