/*
 * Pairs a bank's code with its display name, as listed by PiaoJuInfo.
 */
package com.fentadex.industrialpay.entity;

public class BankInfo {
	public String code;  //代号
	public String codeName; //银行名称
}
