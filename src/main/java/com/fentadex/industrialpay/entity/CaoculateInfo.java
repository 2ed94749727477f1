package com.fentadex.industrialpay.entity;

/**
 * Calculator result. Profit and period are strings, and status and msg come with it.
 */
public class CaoculateInfo {

	public String profit;	// 预计收益
	public String msg;	// 消息
	public String status;	//状态
	public String profitDay;//交易期
}
