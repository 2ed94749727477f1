package com.fentadex.industrialpay.entity;

/**
 * Financing product summary. Prices, dates and status are all strings.
 */
public class MyTradingProtecInfo {

	public String productDateFrom;	// 产品到期日(开始)
	public String productSellStatus;	// 产品状态
	public String financingProductId;	// 融资产品ID
	public String sellStatus;	//项目状态
	public String productDateTo;	// 产品到期日(结束)
	public String financingProductOrderNo;	// 融资产品编号
	public String heightPrice;	//最高成交价
	public String totalMoney;	// 总金额
	
	
	public String lowestBid;
}
