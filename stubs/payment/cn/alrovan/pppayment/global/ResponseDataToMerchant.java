// Stand-in for the third-party PP payment plugin (not in the project): the callback through which
// the plugin hands the payment result back to the merchant app (1 = paid, -2 = not paid).
package cn.alrovan.pppayment.global;

public interface ResponseDataToMerchant {
	void responseData(int resultCode, String msg);
}
