/*
 * Holds a response status and message with the user id, the payable bills and the banks.
 */
package com.fentadex.industrialpay.entity;

import java.util.ArrayList;

public class PiaoJuInfo {

	public ArrayList<BillsInfo> bills;
	public ArrayList<BankInfo> banks;
	public String msg;	// 消息
	public String status;	// 状态码(0000：处理成功0001：处理失败)
	public String userId;	// 用户id
}
