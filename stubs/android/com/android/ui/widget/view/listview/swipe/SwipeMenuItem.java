// Stands in for the swipe list library's menu item (the "删除" button built by CommonUtils.setSwipeListViewDeleteMenu).
package com.android.ui.widget.view.listview.swipe;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

	String title;
	int titleColor = Color.WHITE;
	Drawable background;
	int width;

	public SwipeMenuItem(Context context) {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** 颜色值 */
	public void setTitleColor(int color) {
		titleColor = color;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	/** 宽度, px */
	public void setWidth(int width) {
		this.width = width;
	}
}
