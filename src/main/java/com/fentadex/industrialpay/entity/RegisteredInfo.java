package com.fentadex.industrialpay.entity;

import java.io.Serializable;

/**
 * Customer profile and bank account details, serializable with a fixed version. Every field is a
 * string, ids and bank codes included.
 */
public class RegisteredInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String certificatesId;	// 证件号(三证合一)
	public String status;	// 状态码(0000：处理成功0001：处理失败)
	public String bankTypeName;	// 账户银行名称
	public String account;	// 账户
	public String bankCity;	// 账户开户地区
	public String msg;	// 消息
	public String areaName;	// 地区名称
	public String userState;	//用户状态 
	public String imagePath;	// 图片路径
	public String bankTypeCode;	// 账户银行type码
	public String personalId;	// 身份证
	public String juristicMobile;	// 法人电话
	public String cellphone;	// 联系电话
	public String postAddr;	// 通讯地址
	public String realName;	// 真实名称
	public String areaId;	// 地区id
	public String bankName;	// 账户银行开户行
	public String userName;	// 用户名称
	public String email;	// 电子邮箱
	public String contactName;	// 联系人姓名
	public String userId;	// 用户id
}
