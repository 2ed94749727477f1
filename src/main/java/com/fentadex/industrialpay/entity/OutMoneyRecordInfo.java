package com.fentadex.industrialpay.entity;

/**
 * Bid record. The bid value and rate are strings; parse them before arithmetic.
 */
public class OutMoneyRecordInfo {
	public String username;	// 竞拍人
	public String postaddr;	// 发行人地址
	public String cellphone;	// 手机号码
	public String billstatus;	// 票据状态
	public String facevalue;	// 出价
	public String bidrate;	// 年利率
	public String bidtime;	// 竞拍时间
	public String billname;	// 票据名称
}
