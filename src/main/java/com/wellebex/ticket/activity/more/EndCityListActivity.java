/*
 * Reuses the start-city screen for the arrival end: init passes the arrival title and the chosen
 * departure city, and false so that history lists arrival city names.
 */
package com.wellebex.ticket.activity.more;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectParam;
import com.wellebex.InternetSaleTicket.R;

/**
 * 到达城市选择，界面与出发城市相同
 */
@InjectLayer(R.layout.activity_city_list)
public class EndCityListActivity extends StartCityListActivity {

	@InjectInit
	private void init(@InjectParam("cityName") String cityName, @InjectParam("searchType") int searchType) {
		initCityList(getString(R.string.screens_title_end_city), cityName, searchType, false);
	}
}
