// Stands in for the widget library's GridView that shows all its rows inside a ScrollView (custom-line screens, Discover grid).
package com.android.ui.widget.view.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class GridViewWithNoScroll extends GridView {

	public GridViewWithNoScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度取全部内容, 不自己滚动
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
