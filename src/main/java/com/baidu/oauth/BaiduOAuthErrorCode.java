/*
 * Integer error codes for the OAuth response holders, grouped by value: small numbers for
 * API-level faults, 31xxx and 33xxx for authorization-server, login, parameter and network errors,
 * and 36xxx for quota and expiry limits.
 */
package com.baidu.oauth;

public class BaiduOAuthErrorCode {
	// 无错误
	public static final int No_Error = 0;
	// 默认错误值
	public static final int Error_DefaultError = -1;
	// 无效的method 调用不存在的接口
	public static final int Error_Unsupported_API = 3;
	// 该用户没有执行该操作的权限
	public static final int Error_No_Permission = 4;
	// 未经授权的IP操作，IP授权是一个可选配置
	public static final int Error_Unauthorized_IP = 5;

	//授权服务器层面错误码(自定义)
	// null
	public static final int Error_null = 33501;
	// Conflict
	public static final int Error_Conflict = 33503;
	
	// 访问oauth2认证服务器错误
	public static final int Error_Access_Server = 31022;
	// 输入参数为空，或非法参数
	public static final int Error_Param = 31023;
	// AppId为空
	public static final int Error_AppId_Empty = 31024;
	// 无效的授权参数
	public static final int Error_Invalid_Bduss = 31041;;
	// 用户未登录
	public static final int Error_User_Not_Login = 31042;
	// 用户没有激活百度账号
	public static final int Error_User_Not_Active = 31043;
	// 用户未授权第三方应用操作百度账号
	public static final int Error_User_Not_Authorized = 31044;
	// 用户名不存在
	public static final int Error_User_Not_Exist = 31045;
	// 内部服务错误
	public static final int Error_Internal = 33206;
	// 网络异常
	public static final int Error_Network = 31021;
	
	// 分享次数超过限制
	public static final int Error_Quota_Exceed = 36002;
	// 添加次数超过限制
	public static final int Error_Add_Times_Exceed = 36003;
	// 已过期
	public static final int Error_Expire = 36004;
	
	// 缺少参数
	public static final int Error_Param_Lack = 31310;
	// 鉴权签名错误
	public static final int Error_Param_Sign = 31311;
	// 重复的参数sn
	public static final int Error_Param_Sn_Exist = 31312;
	// 参数model错误
	public static final int Error_Param_Model = 31313;
	// 登录chunlei错误
	public static final int Error_Param_Chunlei = 31314;
}
