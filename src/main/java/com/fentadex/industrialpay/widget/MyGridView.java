/*
 * A GridView that, when nested in a ScrollView, measures itself tall enough for every row instead
 * of scrolling inside the parent.
 */
package com.fentadex.industrialpay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 与ScrollView嵌套时展开为全部高度的GridView
 */
public class MyGridView extends GridView {

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A measure spec keeps its size in the low 30 bits, so MAX_VALUE >> 2 is the largest size
		// that fits. With AT_MOST, the grid reports the full height of its content.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
