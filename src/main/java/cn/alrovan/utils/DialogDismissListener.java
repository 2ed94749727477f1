/*
 * Clears DialogUtils.isBankCardHelpShowing when a dialog closes, so showBankCardHelpDialog can
 * open another.
 */
package cn.alrovan.utils;

import android.content.DialogInterface;

/**
 * 监听Dialog消失。
 *
 */
class DialogDismissListener implements DialogInterface.OnDismissListener {

	@Override
	public void onDismiss(DialogInterface dialog) {
		DialogUtils.isBankCardHelpShowing = false;
	}
}
