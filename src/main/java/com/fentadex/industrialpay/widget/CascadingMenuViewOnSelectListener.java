/*
 * A callback fired when a second-level entry is picked, with the entry and its zero-based indexes
 * in both lists.
 */
package com.fentadex.industrialpay.widget;

import com.fentadex.industrialpay.entity.MenuItem;

/**
 * 二级联动菜单选中回调，位置都是从0开始的下标
 */
public interface CascadingMenuViewOnSelectListener {
	public void getValue(MenuItem menuItem, int firstLevelPosition, int secondLevelPosition);
}
