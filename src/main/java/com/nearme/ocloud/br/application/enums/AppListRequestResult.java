package com.nearme.ocloud.br.application.enums;

import java.io.Serializable;

public enum AppListRequestResult implements Serializable{

	//请求成功
	SUCESSED,
	//没有变化
	NO_CHANGE,
	//无内容
	NO_CONTENT,
	//请求失败
	FAILED,
}
