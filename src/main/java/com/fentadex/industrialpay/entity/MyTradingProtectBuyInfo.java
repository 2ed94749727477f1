package com.fentadex.industrialpay.entity;

public class MyTradingProtectBuyInfo {

	/**
	 * bidState is a string code, so compare it with "0", "1" or "2".
	 */
	public String bidState;	// 状态(0:未人工审核,1:人工审核成功,2:人工审核失败)
	public String totalMoney;	// 总金额
	public String bidRate;	// 赎回年利率
	public String auctionId;	// 竞拍ID
	public String bidTime;	// 竞拍时间
	public String financingAuctionOrderNo;	// 融资竞拍编号
	public String lowestBid;	// 最低竞拍价
	public String productId;	// 产品id
	public String productDateTo;	// 产品到期日期
	public String faceValue;	// 面值
}
