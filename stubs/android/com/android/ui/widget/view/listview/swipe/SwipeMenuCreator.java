// Stands in for the swipe list library's menu factory (used by CommonUtils.setSwipeListViewDeleteMenu).
package com.android.ui.widget.view.listview.swipe;

public interface SwipeMenuCreator {

	/** 为一行加菜单项 */
	void create(SwipeMenu menu);
}
