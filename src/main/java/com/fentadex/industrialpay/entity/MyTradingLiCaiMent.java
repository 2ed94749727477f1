package com.fentadex.industrialpay.entity;

public class MyTradingLiCaiMent {

	public String amount;	// 购买金额
	public String billorderno;	// 订单号
	/**
	 * The status is a string, so compare it with "1", not the number 1.
	 */
	public String dealstatus;	// 订单状态(0：待付款，1：已付款，2：已完成，3：已过期)
	public String quantity;	// 购买数量
	public String benefit;	// 收益
	public String ordertime;	// 下单时间
	public String limittime;	// 产品期限
	public String unionpaytime;	//汇款时间
	public String productname;	// 产品名称
	public String totalamount;	// 产品总额
}
