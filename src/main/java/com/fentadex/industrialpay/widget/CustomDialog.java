/*
 * A title-less dialog for choosing between bill payment (0) and cash payment (1). Tapping either
 * row updates its tick images and the which field. The confirm button passes the dialog and the
 * current choice to the listener set through setPositiveButton.
 */
package com.fentadex.industrialpay.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.fentadex.industrialpay.R;
import com.fentadex.industrialpay.utils.BaseTool;

/**
 * 承兑支付方式选择框：票据支付或现金支付
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private String positiveButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		/**
		 * This is shared by the click handlers of the last dialog created.
		 */
		private int which = 0;// 0票据支付,1现金支付

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * 确定按钮，回调的which为所选支付方式：0票据支付,1现金支付
		 */
		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(BaseTool.getDialogContext(context));
			// The choice resets to 0 on each create, so a reused Builder does not carry over an
			// earlier dialog's choice.
			which = 0;
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_chengxian);
			final ImageView img_piaoju = (ImageView) dialog.findViewById(R.id.img_piaoju);
			final ImageView img_xianjin = (ImageView) dialog.findViewById(R.id.img_xianjin);
			dialog.findViewById(R.id.linear_piaoju).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only which and the two tick images change here; the listener is not called
					// until confirm.
					which = 0;
					img_piaoju.setImageResource(R.drawable.sign_dialog_true);
					img_xianjin.setImageResource(R.drawable.sign_dialog_false);
				}
			});
			dialog.findViewById(R.id.linear_xianjin).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					which = 1;
					img_piaoju.setImageResource(R.drawable.sign_dialog_false);
					img_xianjin.setImageResource(R.drawable.sign_dialog_true);
				}
			});
			Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
			positiveButton.setText(positiveButtonText);
			positiveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is not dismissed here, so the listener must dismiss it. Without a
					// listener, the button does nothing.
					if (positiveButtonClickListener != null) {
						positiveButtonClickListener.onClick(dialog, which);
					}
				}
			});
			return dialog;
		}
	}
}
