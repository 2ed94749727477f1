package com.fentadex.industrialpay.entity;

public class MyTradingPayMent {

	/**
	 * payAmount, serviceCharge and total are separate strings; convert them before adding.
	 */
	public String payAmount;//付款金额
	public String payStatus;	// 订单状态(0：未付款，1：已付款,2:等待复核，3：付款失败)
	public String endTime;	// 完成时间
	public String orderNo;	// 付款单号
	public String tradeMethod;	// 付款方式
	public String payeeCompanyName;	// 公司名称
	public String id;	
	public String selfDescription;	// 自定义字符 
	public String total;	// 付款总额
	public String serviceCharge;//服务费
}
