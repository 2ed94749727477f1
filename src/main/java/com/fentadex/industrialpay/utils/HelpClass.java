/*
 * Static display text for a payment app: an HTML-formatted funds-management rules notice, a
 * per-mille sign, and the labels for a trade listing's filters. Filter categories sit in
 * DealStringArray1, and each category's option labels sit in their own array.
 */
package com.fentadex.industrialpay.utils;

/**
 * Holds only static constants, so callers read them without an instance.
 */
public class HelpClass {

	// 资金管理规定
	public final static String ZiJinManage = ""
			+ "<br>"
			+ "\t1.所有充值提现操作均通过第三方支付完成；<br>"
			+ "\t2.严禁利用充值提现功能进行信用卡套现、匿名转账、虚假交易、洗钱等行为，一经发现，资金将退回原卡并封停账号30天；<br>"
			+ "\t3.第三方支付充值提现具有匿名性，充值提现后未用于投资的提现申请金额，将视情况通过第三方支付平台退回原卡，因银行结算周期需2~7个工作日（实际到账时间以银行通知为准）；<br>"
			+ "\t4.使用第三方支付余额进行充值提现的退款，将退款至第三方支付账户余额；<br>"
			+ "\t5.信用卡退款结算周期根据发卡行不同，可能延至下个或者下下个账单周期；<br>"
			+ "\t6.信用卡套现等恶意违规者一经查实，按照0.5%扣收充值提现手续费并清退原卡；相关资料封存并提交给相关部门备案；<br>"
			+ "\t7.对于从工业支付平台清退的非正常资金，到账周期以第三方支付和清算银行规定为准，资金确认脱离工业支付平台后，工业支付平台恕不承担收款方查询义务；<br>"
			+ "\t8.对于涉嫌网络钓鱼、诈骗的可疑款项，工业支付平台有权对账户余额进行冻结、终止该账户的使用，并将相关资料移交公安机关；<br>"
			+ "\t9.为避免恶意重复操作，您每日免费申请提现的次数不得超过3笔；我们将根据历史提现记录来进行提现转账或转入退款；<br>"
			+ "\t10.为保障资金安全，支付密码错误超过5次，本日账户将被自动锁定；<br>"
			+ "\t11.您不能使用信用卡（贷记卡）进行提现操作；<br>"
			+ "\t12.您需承诺您拥有充值提现银行卡的所有权和其中资金的绝对支配权，并承诺将此卡作为可选资金回收渠道；<br>"
			+ "\t13.充值、提现、退款周期内银行卡状态异常（包括但不限于挂失、销户等）造成的到账延迟或退回，由持卡人自行承担、解决；<br>"
			+ "\t14.您在工业支付平台进行充值提现、提现操作，表示您已经仔细阅读并同意以上资金管理规定条款。";

	/**
	 * Per-mille sign (thousandths), unlike a percent sign.
	 */
	public final static String qianFenHao = "‰";

	// 交易关键词条件 筛选项 String
	public final static String[] DealStringArray1 = { "竞拍状态", "承兑行类型", "金额范围",
			"出价次数", "转手次数", "所在城市" };
	// 竞拍状态 筛选项
	public final static String[] Deal_J_P_StatusArray = { "全部", "正在进行", "即将开始",
			"已结束" };
	/**
	 * Options for the acceptor-bank-type category; "全部" (all) comes first, as in the
	 * auction-status list.
	 */
	public final static String[] Deal_CH_D_Array = { "全部", "国股银行",
			"大型城市银行", "小型城市银行", "农商,农合,农信,其他" };
	/**
	 * Two sort directions for bid count; unlike the status and bank lists, there is no "all"
	 * entry.
	 */
	public final static String[] Deal_C_J_NUM_Array = { "从低到高", "从高到低" };
	/**
	 * Handover-count ranges; the last range is open-ended (five or more).
	 */
	public final static String[] Deal_ZH_S_NUM_Array = { "1-2手", "3-4手", "5手以上" };

}
