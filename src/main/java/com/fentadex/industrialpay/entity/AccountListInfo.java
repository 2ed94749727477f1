package com.fentadex.industrialpay.entity;

//销售搭账列表
public class AccountListInfo {
	/**
	 * The amount and the state and type codes are all strings, so compare codes as text.
	 */
	public String orderNo;	// 订单编号
	public String orderTime;	// 订单时间
	public String orderAmount;	// 金额
	public String orderState;	// 订单状态(0：未支付1：已支付2：处理中3：待审核4：处理失败5：订单失效)
	public String orderType;	// 订单类型(1.买单支付与提现/2.会员/3.交易佣金)
}
