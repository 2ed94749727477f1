/*
 * Keeps every server endpoint URL as a public static string, each built from one base host plus
 * the shared pay/api/ prefix and a path. The paths fall into customer, payment, bill, bankcard,
 * financing, message, billproduct, billorder and calculator calls. Several financing paths come in
 * pairs: a get call and an up call under the same folder. None of the fields are final, so any
 * code can reassign them.
 */
package com.fentadex.industrialpay.net;

 public class IP {
	/**
	 * Base host for every URL below. The derived strings are concatenated once, when the class is
	 * initialized, so changing IP later leaves them pointing at the old host.
	 */
	public static String IP = "https://www.service-host.example/";

	/**
	 * Private shared prefix, so callers only ever see finished URLs. For example, LoginUrl is this
	 * host, then pay/api/, then customer/login.
	 */
	private static String Interface = IP + "pay/api/";

	// 客户注册
	public static String RegisterUrl = Interface + "customer/save";
	// 登录的url
	public static String LoginUrl = Interface + "customer/login";
	// 更新验证码
	public static String VerifyCodeUrl = Interface
			+ "customer/generateVerifyCode";
	// 重置密码
	public static String ResetPasswordUrl = Interface
			+ "customer/resetPassword";

	// 获取当前基准利率
	public static String GetRateUrl = Interface + "payment/getRate";
	// 获取待支付票据列表
	public static String GetBillsUrl = Interface + "payment/getBills";
	// 根据客户ID和金额、票据IDs计算服务费
	public static String ComputeBillServiceFeeUrl = Interface
			+ "payment/computeBillServiceFee";

	// 票据支付
	public static String BillPaymentUrl = Interface + "payment/billPayment";
	// 根据客户ID和金额计算服务费
	public static String ComputeCashServiceFeeUrl = Interface
			+ "payment/computeCashServiceFee";

	// 现金支付
	public static String CashPaymentUrl = Interface + "payment/cashPayment";
	// 获取短信验证码
	public static String GetSmsVerificationCodeUrl = Interface
			+ "bill/getSmsVerificationCode";
	// 添加客户银行卡信息
	public static String AddBankCardUrl = Interface
			+ "customer/bankcard/addBankCard";
	// 获取银行
	public static String GetBanksUrl = Interface + "customer/getBanks";
	// 获取地区信息
	public static String GetAreasUrl = Interface + "customer/getAreas";
	// 获取银行(带参数)
	public static String GetBanksByAreaUrl = Interface
			+ "customer/getBanksByArea";
	// 显示当前客户信息userId
	public static String ShowCustomerInfoUrl = Interface
			+ "customer/showCustomerInfo";
	// 根据客户Id查询订单记录
	public static String GetOrderListByPageUrl = Interface
			+ "customer/getOrderListByPage";
	// 实名认证--更新客户信息
	public static String UpdateCustomerInfoUrl = Interface
			+ "customer/updateCustomerInfo";
	// 三证合一认证--保存客户信息
	public static String SaveCustomerInfoUrl = Interface
			+ "customer/saveCustomerInfo";
	// 修改头像
	public static String UpdateHeadPhotoUrl = Interface
			+ "customer/updateHeadPhoto";

	// 客户买单管理／／买单设置
	public static String GetBillPaymentUrl = Interface
			+ "financing/BillPayment/getBillPayment";
	/**
	 * Partner of GetBillPaymentUrl under financing/BillPayment; the two differ only in their last
	 * path segment.
	 */
	public static String UpBillPaymentUrl = Interface
			+ "financing/BillPayment/upBillPayment";

	// 客户融资产品
	public static String GetFinancProductUrl = Interface
			+ "financing/FinancProduct/getFinancProduct";
	/**
	 * Partner of GetFinancProductUrl under financing/FinancProduct, differing only in the final
	 * segment.
	 */
	public static String UpFinancProductUrl = Interface
			+ "financing/FinancProduct/upFinancProduct";

	// 客户融资竞价
	public static String GetFinancProductBuyUrl = Interface
			+ "financing/FinancProductBuy/getFinancProductBuy";
	/**
	 * Partner of GetFinancProductBuyUrl under financing/FinancProductBuy, differing only in the
	 * final segment.
	 */
	public static String UpFinancProductBuyUrl = Interface
			+ "financing/FinancProductBuy/upFinancProductBuy";

	// 票据项目
	public static String GetBillProductUrl = Interface
			+ "financing/BillProduct/getBillProduct";
	/**
	 * Partner of GetBillProductUrl under financing/BillProduct, differing only in the final
	 * segment.
	 */
	public static String UpBillProductUrl = Interface
			+ "financing/BillProduct/upBillProduct";

	// 客户票据购买
	public static String GetBillBuyUrl = Interface
			+ "financing/BillBuy/getBillBuy";
	/**
	 * Partner of GetBillBuyUrl under financing/BillBuy, differing only in the final segment.
	 */
	public static String UpBillBuyUrl = Interface
			+ "financing/BillBuy/upBillBuy";

	// 客户票据出售
	public static String GetBillSellUrl = Interface
			+ "financing/BillSell/getBillSell";
	/**
	 * Partner of GetBillSellUrl under financing/BillSell, differing only in the final segment.
	 */
	public static String UpBillSellUrl = Interface
			+ "financing/BillSell/upBillSell";

	// 商城消息
	public static String GetBazMessageListUrl = Interface
			+ "message/getBazMessageList";
	// 系统消息
	public static String GetSysMessageListUrl = Interface
			+ "message/getSysMessageList";
	// 获取人工竞拍的票据产品
	public static String GetAuctionProductUrl = Interface
			+ "financing/AuctionProduct/getAuctionProduct";
	// 修改密码
	public static String UpdatePasswordtUrl = Interface
			+ "customer/updatePassword";

	// 获取客户持有票据数量
	public static String GetBillCountUrl = Interface
			+ "financing/BillCount/getBillCount";

	// 票据流维护－－可用
	public static String GetBillManageAvailableUrl = Interface
			+ "financing/BillManage/getBillManageAvailable";
	// 冻结／处理中票据
	public static String GetBillManageFreezeUrl = Interface
			+ "financing/BillManage/getBillManageFreeze";
	// 已售票据(已售未过户,已售已过户,已售到期票据)
	public static String GetBillManageSoldUrl = Interface
			+ "financing/BillManage/getBillManageSold";
	// 生成票据放款信息
	public static String GetBillReleaseUrl = Interface
			+ "financing/BillManage/getBillRelease";
	// 保存票据放款信息
	public static String SaveBillReleaseUrl = Interface
			+ "financing/saveBillRelease";

	// 获取我的交易票据列表
	public static String GetBillProductListUrl = Interface
			+ "billproduct/getBillProductList";
	// 获取项目详情
	public static String GetBillProductInfoUrl = Interface
			+ "billproduct/getBillProductInfo";
	// 获取项目评论
	public static String GetBillProductCommentUrl = Interface
			+ "billproduct/getBillProductComment";
	// 获取竞拍列表
	public static String GetProductAuctionUrl = Interface
			+ "billproduct/getProductAuction";
	// banner广告数据
	public static String GetFirstShowUrl = Interface
			+ "billproduct/getFirstShow";
	// 提交订单
	public static String SubmitOrderUrl = Interface + "billorder/submitOrder";
	// 确认付款单
	public static String AffirmOrderUrl = Interface + "billorder/affirmOrder";
	

	// 理财计算器--私人定制
	public static String PrivateCustomProfitUrl = Interface
			+ "calculator/privateCustomProfit";
	// 理财计算器--固定利率
	public static String FixRateProfitUrl = Interface
			+ "calculator/fixRateProfit";
	// 银行汇款充值
	public static String RechargeUrl = Interface
			+ "customer/recharge";
	// 客户提现
	public static String TakeCashUrl = Interface
			+ "customer/takeCash";
	// 提交提现申请
		public static String SubmitTakeCashUrl = Interface
				+ "customer/submitTakeCash";
}
