/*
 * Builds AlertDialog help popups on an Activity, plus small helpers for screen size, coloured text
 * spans and hiding the soft keyboard. Each show method creates the dialog, calls show(), then
 * replaces the window content, sizes the window and fills the views it finds there. The bank card
 * help dialog is guarded by a static flag and owner reference that DialogDismissListener also
 * uses, so a repeat call on the same screen while its dialog is open does nothing. A null text
 * argument hides its view instead of leaving it empty.
 */
package cn.alrovan.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.IBinder;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import cn.alrovan.pppayment.global.a;
import cn.alrovan.pppayment.global.b;

/**
 * 对话框工具类。
 * 
 */
public class DialogUtils {
    
	/**
	 * Set only by showBankCardHelpDialog and cleared only by DialogDismissListener, so at most one
	 * bank card help dialog is open at a time on a screen. A screen destroyed with its dialog open
	 * (a rotation) never clears it, so the flag counts only for the screen in bankCardHelpOwner.
	 */
	static boolean isBankCardHelpShowing = false;
	/**
	 * Held weakly so a closed screen can still be collected. Its get() then returns null, which
	 * never equals a live activity, so a new screen opens its own dialog even while the flag is
	 * still set.
	 */
	static WeakReference<Activity> bankCardHelpOwner = new WeakReference<Activity>(null);
	
    /**
     * 获取屏幕宽度。
     * 
     * @param context 上下文。
     * @return 屏幕宽度。
     */
    @SuppressWarnings("deprecation")
    public static int getScreenWidth(Context context) {
        // Display.getWidth follows the current rotation, so in landscape this is the longer side
        // of the screen.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }
    
    /**
     * 获取屏幕高度。
     * 
     * @param context 上下文。
     * @return 屏幕高度。
     */
    public static int getScreenHeight(Context context) {
    	// Like getScreenWidth this follows the rotation, so in landscape the height is the shorter
    	// side.
    	@SuppressWarnings("deprecation")
		int height = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
    	return height;
    }
    
    /**
     * 创建字体颜色不同的字符串。
     * 
     * @param context 上下文。
     * @param start 起始位置。
     * @param end 结束位置，不包括该位置。
     * @param text 原字符串。
     * @param colorName 颜色资源名。
     * @return 字体颜色不同的字符串。
     */
    public static SpannableStringBuilder createColoredText(Context context, int start, int end, String text, String colorName) {
        // The colour is read from resources and handed to the int overload, so colorName must name
        // an existing colour resource.
        int color = context.getResources().getColor(b.a(context, colorName, 6));
        // The int overload builds the span, so both overloads colour the text the same way.
        return createColoredText(text, start, end, color);
    }
    
    /**
     * 创建字体颜色不同的字符串。
     * 
     * @param text 原字符串。
     * @param start 起始位置。
     * @param end 结束位置，不包括该位置。
     * @param color 颜色值。
     * @return 字体颜色不同的字符串。
     */
    public static SpannableStringBuilder createColoredText(String text, int start, int end, int color) {
        // start and end must lie within 0..text.length() with start <= end, or setSpan throws
        // IndexOutOfBoundsException. For example, text "Total 100" with start 6 and end 9 colours
        // only "100".
        SpannableStringBuilder coloredText = new SpannableStringBuilder(text);
        // With EXCLUSIVE_EXCLUSIVE, text later inserted at either edge of the range does not take
        // the colour.
        coloredText.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return coloredText;
    }
    
    /**
     * 显示帮助Dialog。
     * 
     * @param activity 当前界面。
     */
    public static void showHelpDialog(final Activity activity) {
        // show() comes before setContentView because AlertDialog installs its own layout when it
        // is first shown, which would replace content set earlier.
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.show();
        // A tap outside the window closes it, as does the close icon wired below.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();

        window.setContentView(b.a(activity, "zsht_help_dialog", 2));
        WindowManager.LayoutParams params = window.getAttributes();
        AppUtils.d(activity);
        // Takes the smaller of a.o and a.p. With 1080 and 1920 this gives 1080, so the width below
        // is 1020 pixels.
        int screenWidth = a.o > a.p ? a.p : a.o;
        params.width = screenWidth - 60;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        // 设置dialog标题
        TextView title = (TextView)window.findViewById(b.a(activity, "zsht_dialog_title_text", 1));
        // The title is fixed here rather than passed in.
        title.setText("帮助中心");

        // 关闭帮助对话框。
        ImageView closeHelpDialog = (ImageView)window.findViewById(b.a(activity, "zsht_help_close", 1));
        closeHelpDialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
    
    /**
     * 显示银行卡帮助Dialog。
     * 
     * @param activity 添加银行卡界面。
     * @param title 标题。
     * @param iconName 图标资源名。
     * @param firstInfo 信息1。
     * @param secondInfo 信息2。
     */
    public static void showBankCardHelpDialog(Activity activity, String title, String iconName, String firstInfo, String secondInfo) {
    	// Opens a dialog when none is flagged open, or when the flag belongs to another screen,
    	// such as an instance destroyed by rotation. A second call from the same screen while its
    	// dialog is open returns without doing anything.
    	if(!isBankCardHelpShowing || bankCardHelpOwner.get() != activity){
    		isBankCardHelpShowing = true;
    		// Recorded together with the flag so the check above can tell a stale flag from a live
    		// one.
    		bankCardHelpOwner = new WeakReference<Activity>(activity);
    		final AlertDialog dialog = new AlertDialog.Builder(activity).create();
    		dialog.show();
    		// Every way of closing the dialog (outside tap, back key, close icon) ends in
    		// onDismiss, which is the only place the flag is reset.
    		dialog.setOnDismissListener(new DialogDismissListener());
    		dialog.setCanceledOnTouchOutside(true);
    		Window window = dialog.getWindow();
    		
    		window.setContentView(b.a(activity, "zsht_bank_card_help_dialog", 2));
    		WindowManager.LayoutParams params = window.getAttributes();
    		params.width = WindowManager.LayoutParams.MATCH_PARENT;
    		// Both branches use the shorter screen side, so the width does not change with
    		// rotation. A 1080x1920 screen gives 1080 - 60 = 1020 pixels in either orientation.
    		if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
    			params.width = getScreenHeight(activity) - 60;
    		}else{
    			params.width = getScreenWidth(activity) - 60;
    		}
    		
    		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    		window.setAttributes(params);
    		
    		TextView dialogTitle = (TextView)window.findViewById(b.a(activity, "zsht_bank_card_help_title_tv", 1));
    		// With a null title, the layout's own text stays.
    		if(title != null){
    			dialogTitle.setText(title);
    		}
    		
    		ImageView closeHelpDialog = (ImageView)window.findViewById(b.a(activity, "zsht_bank_card_help_title_close_iv", 1));
    		
    		// 内容提示的第一个图标。
    		ImageView iconImageView = (ImageView)window.findViewById(b.a(activity, "zsht_bank_card_help_content_icon_iv", 1));
    		// A null iconName collapses the icon to zero height instead of hiding it, and hides the
    		// "*" marker too.
    		if(iconName == null){
    			// 隐藏图标。
    			ViewGroup.LayoutParams iconParams = iconImageView.getLayoutParams();
    			iconParams.height = 0;
    			iconImageView.setLayoutParams(iconParams);
    			// 隐藏"*"
    			window.findViewById(b.a(activity, "zsht_bank_card_help_content_flag", 1)).setVisibility(View.GONE);
    		}else{
    			iconImageView.setImageResource(b.a(activity, iconName, 4));
    		}
    		
    		// 内容1。
    		TextView firstTextView = (TextView)window.findViewById(b.a(activity, "zsht_bank_card_help_content_first_info_tv", 1));
    		if(firstInfo != null){
    			// The info strings are parsed as HTML, so tags such as <b> or <font> are rendered,
    			// and a literal < or & in plain text is parsed as markup.
    			firstTextView.setText(Html.fromHtml(firstInfo));
    		}else{
    			// GONE also removes the view's space, so the remaining content closes up.
    			firstTextView.setVisibility(View.GONE);
    		}
    		
    		// 内容2。
    		TextView secondTextView = (TextView)window.findViewById(b.a(activity, "zsht_bank_card_help_content_second_info_tv", 1));
    		if(secondInfo != null){
    			secondTextView.setText(Html.fromHtml(secondInfo));
    		}else{
    			secondTextView.setVisibility(View.GONE);
    		}
    		
    		// 关闭银行卡帮助对话框。
    		closeHelpDialog.setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				dialog.dismiss();
    			}
    		});
    	}
    }
    
    /**
     * 显示未收到验证码帮助Dialog。
     * 
     * @param activity 添加银行卡界面。
     * @param title 标题。
     * @param firstInfo 信息1。
     * @param secondInfo 信息2。
     * @param thirdInfo 信息3。
     * @param fourInfo 信息4。
     * @param fiveInfo 信息5。
     */
    public static void showVerifyCodeHelpDialog(Activity activity, String title, String firstInfo, String secondInfo, String thirdInfo, String fourInfo, String fiveInfo) {
    	// There is no open-dialog guard here, so repeated calls stack several dialogs on top of
    	// each other.
    	final AlertDialog dialog = new AlertDialog.Builder(activity).create();
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();

		window.setContentView(b.a(activity, "zsht_bank_card_not_receive_verify_code_help_dialog", 2));
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		// Same sizing as the bank card dialog: the shorter screen side minus 60 pixels in both
		// orientations.
		if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			params.width = getScreenHeight(activity) - 60;
		}else{
			params.width = getScreenWidth(activity) - 60;
		}
		
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(params);
		
		TextView dialogTitle = (TextView)window.findViewById(b.a(activity, "zsht_bank_card_verifycode_help_title_tv", 1));
		if(title != null){
			dialogTitle.setText(title);
		}
		
		ImageView closeHelpDialog = (ImageView)window.findViewById(b.a(activity, "zsht_bank_card_verifycode_help_title_close_iv", 1));
		
		// 内容1。
		TextView firstTextView = (TextView)window.findViewById(b.a(activity, "zsht_bank_card_verifycode_help_content_first_info_tv", 1));
		if(firstInfo != null){
			firstTextView.setText(Html.fromHtml(firstInfo));
		}else{
			firstTextView.setVisibility(View.GONE);
			// The marker is tied only to the first info. It stays visible when later infos are
			// null but the first is not.
			window.findViewById(b.a(activity, "zsht_bank_card_verifycode_help_content_flag", 1)).setVisibility(View.GONE);
		}
		
		// 内容2。
		TextView secondTextView = (TextView)window.findViewById(b.a(activity, "zsht_bank_card_verifycode_help_content_second_info_tv", 1));
		// Each of the remaining infos follows the same rule: HTML text when non-null, GONE when
		// null.
		if(secondInfo != null){
			secondTextView.setText(Html.fromHtml(secondInfo));
		}else{
			secondTextView.setVisibility(View.GONE);
		}
		
		// 内容3。
		TextView thirdTextView = (TextView)window.findViewById(b.a(activity, "zsht_bank_card_verifycode_help_content_third_info_tv", 1));
		if(thirdInfo != null){
			thirdTextView.setText(Html.fromHtml(thirdInfo));
		}else{
			thirdTextView.setVisibility(View.GONE);
		}
		
		// 内容4。
		TextView fourTextView = (TextView)window.findViewById(b.a(activity, "zsht_bank_card_verifycode_help_content_four_info_tv", 1));
		if(fourInfo != null){
			fourTextView.setText(Html.fromHtml(fourInfo));
		}else{
			fourTextView.setVisibility(View.GONE);
		}
		
		// 内容5。
		TextView fiveTextView = (TextView)window.findViewById(b.a(activity, "zsht_bank_card_verifycode_help_content_five_info_tv", 1));
		if(fiveInfo != null){
			fiveTextView.setText(Html.fromHtml(fiveInfo));
		}else{
			fiveTextView.setVisibility(View.GONE);
		}
		
		// 关闭对话框。
		closeHelpDialog.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closing does not touch any shared state, because this dialog has no dismiss
				// listener.
				dialog.dismiss();
			}
		});
    }
    
    /**
     * 隐藏软键盘。
     */
    public static void hideSoftInput(Context context, IBinder binder){
    	// binder is the window token of a view in the focused window, typically from
    	// View.getWindowToken().
    	InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves the keyboard up if it was opened with SHOW_FORCED.
        inputMethodManager.hideSoftInputFromWindow(binder,
                InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
