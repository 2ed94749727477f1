// Stand-in for the third-party PP payment plugin (not in the project): the entry that takes an
// order and reports its result on the main thread. No payment can be made here, so it always
// answers unpaid, responseData(-2, orderNo); only a test may set answerPaidForTests to have it
// answer paid, responseData(1, orderNo). App code never sets it.
package cn.alrovan.pppayment.global;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class PPPayment {

	public static boolean answerPaidForTests = false;
	/** The amount of the last order handed in, as the plugin would show it to the payer. */
	public static String lastAmount;

	// amount is in fen (分), as a decimal string
	public static void pay(Activity activity, final String orderNo, String userName, String userId,
			String amount, String subject, final ResponseDataToMerchant callback) {
		lastAmount = amount;
		final int resultCode = answerPaidForTests ? 1 : -2;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.responseData(resultCode, orderNo);
			}
		});
	}
}
