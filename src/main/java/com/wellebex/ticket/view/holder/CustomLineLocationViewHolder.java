/*
 * Binds one stop row of a custom line list: the connector lines above and below the row, the
 * stop's location and address, its check box, and a highlight colour for selected stops. The row's
 * look depends only on its position and the CustomLineData item the adapter returns for that
 * position, so every view is set again each time a recycled row is bound.
 */
package com.wellebex.ticket.view.holder;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.ioc.adapter.MultipleLazyAdapter;
import com.android.pc.ioc.adapter.OnAdapterListener;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.object.CustomLineData;

@InjectLayer(R.layout.item_custom_line_location)
public class CustomLineLocationViewHolder implements OnAdapterListener {

	@InjectView
	ImageView item_custom_line_top_line_iv;
	@InjectView
	ImageView item_custom_line_bottom_line_iv;
	@InjectView
	TextView item_custom_line_location_tv;
	@InjectView
	TextView item_custom_line_address_tv;
	@InjectView
	CheckBox item_custom_line_cb;

	@Override
	public boolean willDealItemView(MultipleLazyAdapter adapter, int position) {
		return false;
	}

	@Override
	public Object valueOfItemView(MultipleLazyAdapter adapter, int position,
			String key) {
		return null;
	}

	@Override
	public void didDealedItemView(MultipleLazyAdapter adapter, int position) {
		// Both line views get a visibility in every branch, so a recycled row never keeps its
		// previous position's state; with a single item, position 0 takes this first branch and
		// the bottom line stays visible.
		if (position == 0) { // 第一条无论点没点，上面的线都是空白的
			item_custom_line_top_line_iv.setVisibility(View.INVISIBLE);
			item_custom_line_bottom_line_iv.setVisibility(View.VISIBLE);
		} else if (position == adapter.getCount() - 1) { // 最后一条无论点没点，下面的线都是空白的
			item_custom_line_bottom_line_iv.setVisibility(View.INVISIBLE);
			item_custom_line_top_line_iv.setVisibility(View.VISIBLE);
		} else {
			item_custom_line_top_line_iv.setVisibility(View.VISIBLE);
			item_custom_line_bottom_line_iv.setVisibility(View.VISIBLE);
		}
		CustomLineData data = (CustomLineData) adapter.getItem(position);
		item_custom_line_location_tv.setText(data.getLocation());
		item_custom_line_address_tv.setText(data.getAddress());
		item_custom_line_cb.setChecked(data.isSelected());
		
		// Selected rows use the hs_blue_bg colour resolved through the adapter's context, and
		// unselected rows use black; both text views follow the same flag as the check box.
		item_custom_line_location_tv.setTextColor(data.isSelected() ? ContextCompat
				.getColor(adapter.context, R.color.hs_blue_bg) : Color.BLACK);
		item_custom_line_address_tv.setTextColor(data.isSelected() ? ContextCompat
				.getColor(adapter.context, R.color.hs_blue_bg) : Color.BLACK);
	}

}
