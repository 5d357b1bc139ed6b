/*
 * Supplies the custom-line row layout through its annotation; the callbacks bind nothing, so rows
 * show the layout as inflated.
 */
package com.wellebex.ticket.view.holder;

import com.android.pc.ioc.adapter.MultipleLazyAdapter;
import com.android.pc.ioc.adapter.OnAdapterListener;
import com.android.pc.ioc.inject.InjectLayer;
import com.wellebex.InternetSaleTicket.R;

/**
 * 定制线路列表展示
 */
@InjectLayer(R.layout.listview_search_custom_line_item)
public class CustomLineListViewHolder implements OnAdapterListener {

	@Override
	public boolean willDealItemView(MultipleLazyAdapter adapter, int position) {
		return false;
	}

	@Override
	public Object valueOfItemView(MultipleLazyAdapter adapter, int position, String key) {
		return null;
	}

	/**
	 * Left empty, so every row looks alike whatever its item.
	 */
	@Override
	public void didDealedItemView(MultipleLazyAdapter adapter, int position) {

	}

}
