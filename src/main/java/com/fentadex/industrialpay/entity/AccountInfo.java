package com.fentadex.industrialpay.entity;

/**
 * Account summary for the current user. The monthly item counts are boxed Long and may be null.
 * Money values are kept as strings.
 */
public class AccountInfo {
	public Long payedFaCount;  //本月已经还款费用项数
	public Long payingFaCount;  //本月应还费用项数
	public Long payingBoCount;  //本月应收买单项数
	public Long payedBoCount;  //本月已收买单项数
	public Long payingPmtMCount;  //本月应付会员服务费项数
	public Long payedPmtMCount;  //本月已付会员服务费项数
	public Long payingPmtPCount;  //本月应付交易佣金项数
	public Long payedPmtPCount;  //本月已付交易佣金项数
	public String juristic;	// 自然人
	public String state;	// 认证状态(1：未认证2：已认证(企业)3：已认证(个人))
	public String msg;	// 消息
	public String status;	// 状态码(0000：处理成功0001：处理失败)
	public String loginId;	// 手机号码
	public String userType;	// 用户类型(1:平台用户2:游客)
	public String totalCapital;	// 总资金
	/**
	 * Starts as an empty string rather than null, unlike every other field here.
	 */
	public String userHeadImage = "";   //用户头像
	public String income;	// 总收益
	public String freezeCapital;	// 冻结资金
	public String realName;	// 用户名
	public String payeeAccount;	// 收款账号
	public String personalId;	// 身份证
	public String validCapital;	// 可用资金
}
