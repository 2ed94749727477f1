package com.fentadex.industrialpay.entity;

public class MyYuYueDingZhiInfo {

	public String semandinterest;	//息票年利率
	public String enddate;	// 到期日期
	public String buyBillOrderNo;	// 订单号
	public String transfertimes;	// 过户次数
	public String drawdate;	// 票面日期
	public String areaname;	// 付款人保区域
	public String sellBillOrderNo;	// 票据原订单号
	public String fullname;	// 付款人保全称
	public String facevalue;	// 认购价格
	public String limittime;	// 赎回期限
	/**
	 * billstatus is a string code from 0 to 3; compare it as text, not as a number.
	 */
	public String billstatus;	// 票据交易过户状态(0-可用未交易、1-冻结、2-已售、3-可用处理中)
}
