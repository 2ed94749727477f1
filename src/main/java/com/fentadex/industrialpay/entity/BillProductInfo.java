package com.fentadex.industrialpay.entity;

import java.io.Serializable;

//我的交易票据列表
public class BillProductInfo  implements Serializable {

	private static final long serialVersionUID = 3081772382283758246L;
	public String productId;  //项目ID
	public String billName;//票据名称
	public String bankName;
	public String rate; //赎回年利率
	/**
	 * The share counts are ints and remainTime is a long. Money and rate fields stay strings.
	 */
	public int sellQuantity;////已售份数
	public String price; //总价
	public long remainTime;//剩余时间
	public String productDays; //锁定期
	public String totalAmount;//总面值
	public String productState;//项目状态(-1：作废0：未放款1：已放款2：项目结束)
	public int totalQuantity;//总份数
	public String productImg;// 产品图片
}
