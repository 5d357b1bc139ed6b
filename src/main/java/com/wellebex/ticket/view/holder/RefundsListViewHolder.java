/*
 * Shows one refund line from a JSONObject item: didDealedItemView reads passenger, ticket type and
 * fee by key. valueOfItemView returns the whole item whatever the key.
 */
package com.wellebex.ticket.view.holder;

import android.widget.TextView;

import com.android.pc.ioc.adapter.MultipleLazyAdapter;
import com.android.pc.ioc.adapter.OnAdapterListener;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.utilsplus.JsonUtils;
import com.wellebex.InternetSaleTicket.R;

import org.json.JSONObject;

@InjectLayer(R.layout.listview_refunds_item)
public class RefundsListViewHolder implements OnAdapterListener {

	@InjectView
	TextView listview_refunds_item_passenger;

	@InjectView
	TextView listview_refunds_item_ticketTypeValue;

	@InjectView
	TextView listview_refunds_item_ticketFee;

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
		// Items must be JSONObject, or this cast throws ClassCastException.
		JSONObject item = (JSONObject) adapter.getItem(position);

		listview_refunds_item_passenger.setText(JsonUtils.getStr(item, "passenger"));
		listview_refunds_item_ticketTypeValue.setText(JsonUtils.getStr(item, "ticketType"));
		// The fee string is shown after a yuan sign, so "25.00" appears as "￥25.00".
		listview_refunds_item_ticketFee.setText("￥" + JsonUtils.getStr(item, "ticketFee"));
	}
}
