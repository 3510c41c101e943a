/*
 * Holds, for each of the three ringtone kinds (call, message and alarm), a URI string and a file
 * path. The backup task turns all six values into a JSON config, and the restore task builds a new
 * instance from that config.
 */
package com.nearme.priravel.br.ringtone.model;

/**
 * Plain holder with no validation: every field starts as null, and any value, including null or an
 * empty string, is stored exactly as given.
 */
public class RingtoneModel {

	/**
	 * 电话铃声
	 */
	private String callUriStr;

	/**
	 * 电话铃声文件地址
	 */
	private String callFilePath;

	/**
	 * 消息铃声
	 */
	private String messageUriStr;

	/**
	 * 消息铃声文件地址
	 */
	private String messageFilePath;

	/**
	 * 闹钟铃声
	 */
	private String alarmUriStr;

	/**
	 * 闹钟铃声文件地址
	 */
	private String alarmFilePath;

	public String getCallUriStr() {
		return callUriStr;
	}

	public void setCallUriStr(String callUriStr) {
		this.callUriStr = callUriStr;
	}

	public String getCallFilePath() {
		return callFilePath;
	}

	public void setCallFilePath(String callFilePath) {
		this.callFilePath = callFilePath;
	}

	public String getMessageUriStr() {
		return messageUriStr;
	}

	public void setMessageUriStr(String messageUriStr) {
		this.messageUriStr = messageUriStr;
	}

	public String getMessageFilePath() {
		return messageFilePath;
	}

	public void setMessageFilePath(String messageFilePath) {
		this.messageFilePath = messageFilePath;
	}

	public String getAlarmUriStr() {
		return alarmUriStr;
	}

	public void setAlarmUriStr(String alarmUriStr) {
		this.alarmUriStr = alarmUriStr;
	}

	public String getAlarmFilePath() {
		return alarmFilePath;
	}

	public void setAlarmFilePath(String alarmFilePath) {
		this.alarmFilePath = alarmFilePath;
	}

}
