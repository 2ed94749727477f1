/*
 * Collects everything entered to confirm a payment made with bills: payer company, phone and bank
 * account, debtor address, amount and service charge, chosen bill ids with their versions, a
 * verification code, up to three files and a list of strings. The single constructor fills every
 * field at once. The object is serializable.
 */
package com.fentadex.industrialpay.entity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

/*
 * 票据订单确认的提交信息
 * */
public class PiaoJuOrderSureInfo implements Serializable{
	
	private static final long serialVersionUID = 1L;

	public String userId;   //用户ID
	public String payCompanyName;   //付款公司名称
	public String payMobile;   //付款人电话
	public String payBankId;   //付款账户银行type码
	public String payBankAccout;   //付款银行账户
	public String debts;   //债务人开票地址
	public String payAmount;   //付款金额
	public String serviceCharge;   //服务费
	public String selfDescription;   //自定义说明
	public String billIds;   //票据IDs
	public String billVersions;   //票据Versions
	public String verifyCode;   //验证码
	public String remark;	// 备注
	public File file1;  //文件1
	public File file2;  //文件2
	public File file3;  //文件3
	/**
	 * Starts as an empty list, but the constructor replaces it with whatever list the caller
	 * passes, even null.
	 */
	public ArrayList<String> gridViewList = new ArrayList<String>();
	
	
	/**
	 * Builds a one-line text of the payment fields and the three files; gridViewList,
	 * txt_company_name and payBankName do not appear in it.
	 */
	@Override
	public String toString() {
		return "PiaoJuOrderSureInfo [userId=" + userId + ", payCompanyName="
				+ payCompanyName + ", payMobile=" + payMobile + ", payBankId="
				+ payBankId + ", payBankAccout=" + payBankAccout + ", debts="
				+ debts + ", payAmount=" + payAmount + ", serviceCharge="
				+ serviceCharge + ", selfDescription=" + selfDescription
				+ ", billIds=" + billIds + ", billVersions=" + billVersions
				+ ", verifyCode=" + verifyCode + ", remark=" + remark
				+ ", file1=" + file1 + ", file2=" + file2 + ", file3=" + file3
				+ "]";
	}

	public String txt_company_name;
	public String payBankName;
	//传值构造方法
	public PiaoJuOrderSureInfo(String userId, String payCompanyName,
			String payMobile, String payBankId, String payBankAccout,
			String debts, String payAmount, String serviceCharge,
			String selfDescription, String billIds, String billVersions,
			String verifyCode, String remark,File file1, File file2,File file3,
			ArrayList<String> gridViewList,String txt_company_name, String payBankName) {
		// Because this is the only constructor, the class has no no-argument constructor, so every
		// instance needs all nineteen values. None of them are checked here.
		super();
		this.userId = userId;
		this.payCompanyName = payCompanyName;
		this.payMobile = payMobile;
		this.payBankId = payBankId;
		this.payBankAccout = payBankAccout;
		this.debts = debts;
		this.payAmount = payAmount;
		this.serviceCharge = serviceCharge;
		this.selfDescription = selfDescription;
		this.billIds = billIds;
		this.billVersions = billVersions;
		this.verifyCode = verifyCode;
		this.remark = remark;
		this.file1 = file1;
		this.file2 = file2;
		this.file3 = file3;
		// Stores the caller's list object itself, so later changes to that list also show up here.
		this.gridViewList = gridViewList;
		this.txt_company_name = txt_company_name;
		this.payBankName = payBankName;
	}
	
}
