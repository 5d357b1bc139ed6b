/*
 * Shows one hot city by name; the data must be HotCityData, and valueOfItemView returns the raw
 * item for any key.
 */
package com.wellebex.ticket.view.holder;

import android.widget.TextView;

import com.android.pc.ioc.adapter.MultipleLazyAdapter;
import com.android.pc.ioc.adapter.OnAdapterListener;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.object.HotCityData;

@InjectLayer(R.layout.item_search_hot)
public class SearchHotViewHolder implements OnAdapterListener {

	@InjectView
	TextView item_search_hot_tv;
	
	@Override
	public boolean willDealItemView(MultipleLazyAdapter adapter, int position) {
		return false;
	}

	@Override
	public Object valueOfItemView(MultipleLazyAdapter adapter, int position, String key) {
		return adapter.getItem(position);
	}

	@Override
	public void didDealedItemView(MultipleLazyAdapter adapter, int position) {
		// A non-HotCityData value throws ClassCastException here, and a null one throws
		// NullPointerException on the next line.
		HotCityData data = (HotCityData) adapter.getData(position);
		item_search_hot_tv.setText(data.getCityName());
	}

}
