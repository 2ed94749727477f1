/*
 * A popup holding a CascadingMenuView that fills the screen width and half the screen height. A
 * second-level pick is forwarded to the outside listener and then closes the popup. Every
 * dismissal, whether from a pick, an outside tap or the back key, calls PopDismissCallBack if one
 * is set.
 */
package com.fentadex.industrialpay.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.fentadex.industrialpay.entity.MenuItem;

import java.util.ArrayList;

/**
 * 二级联动菜单弹出框，选中二级后收起；收起时(任何方式)通知PopDismissCallBack
 */
public class CascadingMenuPopWindow extends PopupWindow {
	private CascadingMenuViewOnSelectListener menuViewOnSelectListener;
	private PopDismissCallBack popDismissCallBack;

	public CascadingMenuPopWindow(Context context, ArrayList<MenuItem> menuItems) {
		super(context);
		CascadingMenuView cascadingMenuView = new CascadingMenuView(context, menuItems);
		cascadingMenuView.setCascadingMenuViewOnSelectListener(new CascadingMenuViewOnSelectListener() {
			@Override
			public void getValue(MenuItem menuItem, int firstLevelPosition, int secondLevelPosition) {
				// The outside listener is looked up at click time, so it can be set after
				// construction.
				if (menuViewOnSelectListener != null) {
					menuViewOnSelectListener.getValue(menuItem, firstLevelPosition, secondLevelPosition);
				}
				// dismiss runs even when no listener is set, so a pick always closes the popup.
				dismiss();
			}
		});
		setContentView(cascadingMenuView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// Half the screen height in pixels. For example, a 1920 px tall display gives 960 px.
		setHeight(context.getResources().getDisplayMetrics().heightPixels / 2);
		// 有背景时点击外部和返回键才能收起
		setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
		// Focusable lets the popup receive the back key that closes it.
		setFocusable(true);
		setOutsideTouchable(true);
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				if (popDismissCallBack != null) {
					popDismissCallBack.dismissToDo();
				}
			}
		});
	}

	public void setMenuViewOnSelectListener(CascadingMenuViewOnSelectListener menuViewOnSelectListener) {
		this.menuViewOnSelectListener = menuViewOnSelectListener;
	}

	public void setPopDismissCallBack(PopDismissCallBack popDismissCallBack) {
		this.popDismissCallBack = popDismissCallBack;
	}

	/**
	 * 弹出框收起后的回调
	 */
	public interface PopDismissCallBack {
		public void dismissToDo();
	}
}
