/*
 * Shows a city's scenic spots by reusing the station list screen. init hands the inherited list
 * setup a title, a row holder, the spot list path, the row type, and a body carrying the city name
 * from the "data" extra. Tapping a row opens the spot detail screen with that row's scenic id.
 */
package com.wellebex.ticket.activity.tour;

import android.view.View;
import android.widget.AdapterView;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectParam;
import com.android.pc.utilsplus.JsonUtils;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.activity.station.StationListActivity;
import com.wellebex.ticket.object.TourSpotData;
import com.wellebex.ticket.view.holder.TourSpotListViewHolder;

import org.json.JSONObject;

/**
 * 城市景点列表，界面与车站列表相同
 */
@InjectLayer(R.layout.activity_simple_list)
public class TourSpotListActivity extends StationListActivity {

	@InjectInit
	private void init(@InjectParam("data") String cityName) {
		initList(R.string.screens_title_tour_spot_list, TourSpotListViewHolder.class, "/tour/spotList.htm",
				TourSpotData.class, JsonUtils.put(new JSONObject(), "cityName", cityName));
	}

	@Override
	protected void itemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows are cast to TourSpotData, the same bean class given to initList, and the detail
		// screen receives the id as its "data" extra.
		openActivity(TouristSpotDetailActivity.class, ((TourSpotData) items.get(position)).getScenicId());
	}
}
