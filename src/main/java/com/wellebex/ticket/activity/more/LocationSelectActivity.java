/*
 * Reuses the start-city screen to pick a location, with no opposite city, the ticket dictionary
 * search type, and departure cities in the history.
 */
package com.wellebex.ticket.activity.more;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.constant.DictionaryConstant;

/**
 * 发现页城市选择，界面与出发城市相同
 */
@InjectLayer(R.layout.activity_city_list)
public class LocationSelectActivity extends StartCityListActivity {

	@InjectInit
	private void init() {
		initCityList(getString(R.string.screens_title_location), null, DictionaryConstant.DICTIONARY_TICKET, true);
	}
}
