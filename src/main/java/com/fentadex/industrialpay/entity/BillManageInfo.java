/*
 * Holds one bill's code, face amount, status text, update time and id as strings, and can be
 * serialized.
 */
package com.fentadex.industrialpay.entity;

import java.io.Serializable;

/**
 * 票据流
 *
 */
public class BillManageInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public String billcode;  //票据号码
	public String billamount;  //票据面额
	public String updatetime; //更新时间
	public String billstatusdisplay;  //票据状态
	public String billId;
	
	
}
