package com.fentadex.industrialpay.entity;

/**
 * Login result. It uses the same status codes as AccountInfo, compared as strings.
 */
public class UserInfo {

	public String realName;	// 用户名
	public String userId;	// 用户id
	public String state;	// 认证状态(1：未认证2：已认证(企业)3：已认证(个人))
	public String msg;	// 消息
	public String status;	// 状态码(0000：处理成功0001：处理失败)
	public String loginId;	// 手机号码
	public String userType;	// 用户类型(1:平台用户2:游客)

}
