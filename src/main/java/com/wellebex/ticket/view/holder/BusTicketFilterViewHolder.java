/*
 * Shows one bus-ticket filter option as a checkbox and a type label, choosing a single- or
 * multi-select checkbox look and coloring the label by whether the option is selected.
 */
package com.wellebex.ticket.view.holder;

import android.support.v4.content.ContextCompat;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.pc.ioc.adapter.MultipleLazyAdapter;
import com.android.pc.ioc.adapter.OnAdapterListener;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.object.BusTicketFilterData;

@InjectLayer(R.layout.listitem_busticket_filter)
public class BusTicketFilterViewHolder implements OnAdapterListener {

	@InjectView
	CheckBox listitem_busticket_filter_cb;
	@InjectView
	TextView listitem_busticket_filter_type_tv;

	BusTicketFilterData mBusTicketFilterData;

	@Override
	public boolean willDealItemView(MultipleLazyAdapter adapter, int position) {
		// Caches the item here; didDealedItemView reads this field, so it depends on this call
		// running first for the same position.
		mBusTicketFilterData = (BusTicketFilterData) adapter.getItem(position);
		return false;
	}

	@Override
	public Object valueOfItemView(MultipleLazyAdapter adapter, int position, String key) {
		return null;
	}

	@Override
	public void didDealedItemView(MultipleLazyAdapter adapter, int position) {
		listitem_busticket_filter_type_tv.setText(mBusTicketFilterData.getType());
		// The checkbox look, its checked state and the label color are all set on every bind, so a
		// recycled row keeps nothing from another option.
		listitem_busticket_filter_cb.setButtonDrawable(mBusTicketFilterData.isSingle() ? R.drawable.selector_single_select
				: R.drawable.selector_multiselect);
		listitem_busticket_filter_cb.setChecked(mBusTicketFilterData.isSelected());
		if (mBusTicketFilterData.isSelected()) {
			listitem_busticket_filter_type_tv.setTextColor(ContextCompat.getColor(adapter.context, R.color.hs_blue_bg));
		} else {
			listitem_busticket_filter_type_tv.setTextColor(ContextCompat.getColor(adapter.context, R.color.dark_bg));
		}
	}
}
