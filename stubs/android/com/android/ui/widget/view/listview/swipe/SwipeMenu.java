// Stands in for the swipe list library's menu of one row (passed back in SwipeMenuListView.OnMenuItemClickListener).
package com.android.ui.widget.view.listview.swipe;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

	private List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return items;
	}
}
