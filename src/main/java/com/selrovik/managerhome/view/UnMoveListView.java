/*
 * Overrides only measuring, so the list grows to the full height of its rows instead of scrolling.
 */
package com.selrovik.managerhome.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在 ScrollView 中的 ListView：测量出全部行的高度，自己不再滚动
 */
public class UnMoveListView extends ListView {

	public UnMoveListView(Context context) {
		super(context);
	}

	public UnMoveListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST spec with a very large size makes ListView measure every row and take their
		// total height. The shift keeps the size within the bits a MeasureSpec can hold.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
