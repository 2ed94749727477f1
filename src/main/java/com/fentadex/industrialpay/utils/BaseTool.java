/*
 * Static helpers shared across screens: number parsing and rounding, tinted text,
 * compound-drawable sizing, rounded bitmaps, drawables looked up by name, confirm and list
 * dialogs, and a pass-through to the PP payment plugin. Both dialog helpers build on
 * getDialogContext so that they also work from activities nested in a TabActivity.
 */
package com.fentadex.industrialpay.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import cn.alrovan.pppayment.global.PPPayment;
import cn.alrovan.pppayment.global.ResponseDataToMerchant;
import cn.alrovan.utils.DialogUtils;

import java.math.BigDecimal;

/**
 * 公共工具
 */
public class BaseTool {

	// 确认对话框的回调，只在确认时调用
	public interface OnDialogListener {
		void onDialog();
	}

	// 列表对话框的回调，which为所选项的下标
	public interface OnItemDialogListener {
		void onDialog(int which);
	}

	// null或""
	public static boolean isEmpty(String s) {
		return s == null || s.equals("");
	}

	// 四舍五入保留scale位小数，空或非数字按0
	public static String BigDecimalDouble(String value, int scale) {
		// Empty, null or unparsable input falls back to zero. For example, ("abc", 2) gives
		// "0.00".
		BigDecimal decimal = BigDecimal.ZERO;
		if (!isEmpty(value)) {
			try {
				decimal = new BigDecimal(value);
			} catch (NumberFormatException e) {
				decimal = BigDecimal.ZERO;
			}
		}
		// Rounds half up, so ("2.345", 2) gives "2.35" and ("2.344", 2) gives "2.34".
		// toPlainString avoids exponent form, so "1E+3" becomes "1000.00".
		return decimal.setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	// 文字[start,end)着色
	public static CharSequence getColorSpan(String text, int color, int start, int end) {
		return DialogUtils.createColoredText(text, start, end, color);
	}

	// 设置按钮图标大小（默认25dp）
	public static void setDrawableBounds(Context context, TextView view) {
		setDrawableBounds(context, view, 25, 25);
	}

	// 设置按钮图标大小，宽高单位dp
	public static void setDrawableBounds(Context context, TextView view, int width, int height) {
		float density = context.getResources().getDisplayMetrics().density;
		// getCompoundDrawables always returns four slots (left, top, right, bottom), and any of
		// them may be null.
		Drawable[] drawables = view.getCompoundDrawables();
		for (Drawable drawable : drawables) {
			if (drawable != null) {
				// Converts dp to px and rounds with +0.5. For example, 25 dp at density 2.0 gives
				// 50 px, and at density 1.5 gives 38 px.
				drawable.setBounds(0, 0, (int) (width * density + 0.5f), (int) (height * density + 0.5f));
			}
		}
		// Setting the drawables back is required, because changing their bounds alone does not
		// re-lay out the view.
		view.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
	}

	// 空或非数字返回0
	public static double getDoubleByString(String s) {
		if (isEmpty(s)) {
			return 0;
		}
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// 金额字符串，保留两位小数，不分组
	public static String getDoubleStrByString(String s) {
		// Same rounding as BigDecimalDouble with scale 2. For example, "12.5" gives "12.50" and an
		// empty string gives "0.00".
		return BigDecimalDouble(s, 2);
	}

	// 空或非数字返回0
	public static long getLongByString(String s) {
		if (isEmpty(s)) {
			return 0;
		}
		try {
			return Long.parseLong(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// 圆角图片
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The corner radius is one eighth of the shorter side. A 200x100 bitmap gets a radius of
		// 12.5 px.
		float roundPx = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 8f;
		paint.setAntiAlias(true);
		canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
		// SRC_IN keeps the source bitmap only where the rounded rectangle was already drawn, which
		// cuts off the corners.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	// 按名称取drawable资源
	public static Drawable getDrawableByName(Context context, String name) {
		// getIdentifier returns 0 for an unknown name, and getDrawable then throws
		// Resources.NotFoundException.
		int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		return context.getResources().getDrawable(id);
	}

	// 删除图片的确认框
	public static void dialog(Context context, OnDialogListener listener) {
		dialog(context, "确认要删除这张图片吗?", listener);
	}

	// 确认框，取消时什么都不做
	public static void dialog(Context context, String message, final OnDialogListener listener) {
		new AlertDialog.Builder(getDialogContext(context))
				.setTitle("提示")
				.setMessage(message)
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// This is called only from the confirm button; cancel is wired to null, so
						// it closes the dialog and does nothing else.
						listener.onDialog();
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	public static void listDialog(Context context, String[] items, OnItemDialogListener listener) {
		// Passing a null title gives the list dialog no title bar.
		listDialog(context, items, null, listener);
	}

	// 列表选择框
	public static void listDialog(Context context, String[] items, String title, final OnItemDialogListener listener) {
		new AlertDialog.Builder(getDialogContext(context))
				.setTitle(title)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onDialog(which);
					}
				})
				.show();
	}

	// 调起PP支付插件，金额单位为分，结果在主线程回调
	public static void startPP(Activity activity, String orderNo, String userName, String userId, String amount,
			String subject, ResponseDataToMerchant callback) {
		// All arguments are passed through unchanged, including amount as a string.
		PPPayment.pay(activity, orderNo, userName, userId, amount, subject, callback);
	}

	// TabActivity里的子Activity要在父Activity上建对话框
	public static Context getDialogContext(Context context) {
		// A child activity embedded in a parent activity cannot host its own dialog window, so the
		// dialog is built on the parent.
		if (context instanceof Activity && ((Activity) context).isChild()) {
			return ((Activity) context).getParent();
		}
		return context;
	}
}
