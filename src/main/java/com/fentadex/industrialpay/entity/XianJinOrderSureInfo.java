/*
 * Collects what is entered to confirm a cash payment: payer company, phones, bank account, area
 * and address, amount and service charge, purpose and remark, the bill's bank, dates and area, a
 * verification code and up to three files. The one constructor sets every field, and the object is
 * serializable. It does not override toString.
 */
package com.fentadex.industrialpay.entity;

import java.io.File;
import java.io.Serializable;

/*
 * 现金订单确认的提交信息
 * */
public class XianJinOrderSureInfo implements Serializable{
	
	private static final long serialVersionUID = 1L;

	public String userId;   //用户ID
	public String payCompanyName;   //付款公司名称
	public String payMobile;   //付款人电话
	public String payBankId;   //付款账户银行id
	public String payTotal;   //收款账号
	public String payBankAccout;   //付款账户
	public String payAreaId;   //付款地区id
	public String payAddress;   //付款地址
	public String payTel;   //付款人联系电话
	public String payAmount;   //付款金额
	public String serviceCharge;   //服务费
	public String selfDescription;   //用途
	public String remark;	// 备注
	
	/**
	 * These five fields describe the bill side of the order and are kept apart from the payer
	 * fields above.
	 */
	public String acceptBankId;   //票据领取银行Id
	public String drawDate;   //票据收款人
	public String endDate;   //剩余期限
	public String payTime;   //付款时间
	public String billAreaId;   //票据申请地区Id
	
	
	public String verifyCode;   //验证码
	public File file1;  //文件1
	public File file2;  //文件2
	public File file3;  //文件3

	public String txt_company_name;
	public String payBankName;
	//传值构造方法

	public XianJinOrderSureInfo(String userId, String payCompanyName,
			String payMobile, String payBankId, String payBankAccout,
			String payAreaId, String payAddress, String payTel,
			String payAmount, String serviceCharge, String selfDescription,
			String remark, String acceptBankId, String drawDate,
			String endDate, String payTime, String billAreaId,
			String verifyCode, File file1, File file2, File file3,
			String txt_company_name, String payBankName,String payTotal) {
		// This is the only constructor, so each instance needs all twenty-four values, none of
		// them validated. The parameter order does not follow the field order: payTotal is
		// declared fifth but passed last, so callers must match by position in this list.
		super();
		this.userId = userId;
		this.payCompanyName = payCompanyName;
		this.payMobile = payMobile;
		this.payBankId = payBankId;
		this.payBankAccout = payBankAccout;
		this.payAreaId = payAreaId;
		this.payAddress = payAddress;
		this.payTel = payTel;
		this.payAmount = payAmount;
		this.serviceCharge = serviceCharge;
		this.selfDescription = selfDescription;
		this.remark = remark;
		this.acceptBankId = acceptBankId;
		this.drawDate = drawDate;
		this.endDate = endDate;
		this.payTime = payTime;
		this.billAreaId = billAreaId;
		this.verifyCode = verifyCode;
		this.file1 = file1;
		this.file2 = file2;
		this.file3 = file3;
		this.txt_company_name = txt_company_name;
		this.payBankName = payBankName;
		this.payTotal = payTotal;
	}
	
}
