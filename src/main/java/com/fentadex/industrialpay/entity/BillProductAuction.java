package com.fentadex.industrialpay.entity;

public class BillProductAuction {
	//竞拍列表数据
	public String userName;	// 手机号码
	/**
	 * Share count and amount are strings; parse them before any arithmetic.
	 */
	public String quantity;	// 竞拍份数
	public String orderTime;	// 竞价时间
	public String amount;	// 竞拍金额 
}
