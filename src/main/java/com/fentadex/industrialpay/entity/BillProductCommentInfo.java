package com.fentadex.industrialpay.entity;

/**
 * 项目点评
 *
 */
public class BillProductCommentInfo {
	/**
	 * Every field is a string, dates and status codes included; parse before comparing.
	 */
	public String realName;  //实际名称
	public String areaName;  //区域
	public String status;  //状态
	public String bussType;  //交易类型
	public String fullName;  //全称
	public String bankType;  //银行类型
	public String drawDate;  //票面日期
	public String billEndDate;  //票据到期日
	public String productDateFrom;  //到期日From
	public String msg;  //消息
	public String userState;  //用户状态
	public String productId;  //项目ID
	public String billStatus;  //票据状态
}
