/*
 * Shows one list value as plain text, passing getData through String.valueOf so a null entry reads
 * "null"; valueOfItemView returns the raw item from getItem for any key.
 */
package com.wellebex.ticket.view.holder;

import android.widget.TextView;

import com.android.pc.ioc.adapter.MultipleLazyAdapter;
import com.android.pc.ioc.adapter.OnAdapterListener;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.wellebex.InternetSaleTicket.R;

@InjectLayer(R.layout.item_text)
public class TextViewHolder implements OnAdapterListener {

	@InjectView
	TextView item_text_view;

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
		String data = String.valueOf(adapter.getData(position));
		item_text_view.setText(data);
	}
}
