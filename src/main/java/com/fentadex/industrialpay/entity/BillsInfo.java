package com.fentadex.industrialpay.entity;

/**
 * One bill offered for payment. Amount and dates are kept as strings.
 */
public class BillsInfo {
	public String updateVersion;  //版本号
	public String amount;  //总价格
	public String acceptDate; //承兑日期
	public String drawDate; //票据日期
	public String billName; //票据名称
	public String billCode; //票据编号
	public String billId; //票据ID
}
