/*
 * Fills one station row. didDealedItemView takes the StationData item and the adapter's context
 * and passes both to setData. setData writes name, address, phone and a shortened bus line, then
 * loads the station picture. valueOfItemView returns null for every key, so all display text comes
 * from setData.
 */
package com.wellebex.ticket.view.holder;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.ioc.adapter.MultipleLazyAdapter;
import com.android.pc.ioc.adapter.OnAdapterListener;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.utilsplus.StringUtils;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.object.StationData;
import com.wellebex.ticket.utils.ImagesUtils;

@InjectLayer(R.layout.listview_station_list_item)
public class StationListViewHolder implements OnAdapterListener {

	/** 名称 */
	@InjectView
	TextView listitem_station_list_name_tv;

	/** 地址 */
	@InjectView
	TextView listitem_station_list_address_tv;

	/** 电话 */
	@InjectView
	TextView listitem_station_list_phone_tv;

	/** 公交信息 */
	@InjectView
	TextView listitem_station_list_bus_tv;

	/** 图片信息 */
	@InjectView
	ImageView listitem_station_list_iv;

	@Override
	public boolean willDealItemView(MultipleLazyAdapter adapter, int position) {
		return false;
	}

	@Override
	public Object valueOfItemView(MultipleLazyAdapter adapter, int position, String key) {
		return null;
	}

	@Override
	public void didDealedItemView(MultipleLazyAdapter adapter, int position) {
		StationData stationData = (StationData) adapter.getItem(position);
		setData(adapter.context, stationData);
	}

	private void setData(Context context, StationData stationData) {

		listitem_station_list_name_tv.setText(stationData.getDepotName());

		listitem_station_list_address_tv.setText(stationData.getAddress());

		listitem_station_list_phone_tv.setText(stationData.getPhone());

		// Placeholder shown when StringUtils.isStrNotEmpty rejects the bus info.
		String bus = "暂无数据";
		if (StringUtils.isStrNotEmpty(stationData.getBusInfo())) {
			bus = stationData.getBusInfo();
			// Text over 20 characters keeps its first 20 plus an ellipsis: 25 characters become
			// 21, while exactly 20 stay as they are.
			if (bus.length() > 20) {
				bus = bus.substring(0, 20) + "…";
			}
		}
		listitem_station_list_bus_tv.setText(bus);

		// The same station drawable is passed in both drawable slots.
		ImagesUtils.loadImage(context, stationData.getPicUrl(), R.drawable.icon_newui_station_default, R.drawable.icon_newui_station_default, 0, listitem_station_list_iv);
	}

}
