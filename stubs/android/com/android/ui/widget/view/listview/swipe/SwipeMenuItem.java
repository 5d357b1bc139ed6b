// Stands in for the swipe list library's menu item (the "删除" button built by CommonUtils.setSwipeListViewDeleteMenu).
package com.android.ui.widget.view.listview.swipe;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

	private Context context;
	String title;
	int titleColor = 0xffffffff;
	int titleSize = 16;
	Drawable background;
	Drawable icon;
	int width;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitle(int resId) {
		title = context.getString(resId);
	}

	/** 颜色值 */
	public void setTitleColor(int color) {
		titleColor = color;
	}

	/** 字号, sp */
	public void setTitleSize(int size) {
		titleSize = size;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public void setBackground(int resId) {
		background = context.getResources().getDrawable(resId, null);
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public void setIcon(int resId) {
		icon = context.getResources().getDrawable(resId, null);
	}

	/** 宽度, px */
	public void setWidth(int width) {
		this.width = width;
	}
}
