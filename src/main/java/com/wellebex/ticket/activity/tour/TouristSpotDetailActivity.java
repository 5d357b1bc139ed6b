package com.wellebex.ticket.activity.tour;

import com.android.pc.ioc.inject.InjectInit;
import com.wellebex.ticket.base.Navigation;
import com.wellebex.ticket.base.TicketBaseActivity;

/**
 * 景点详情
 */
public class TouristSpotDetailActivity extends TicketBaseActivity {

	@InjectInit
	public void init() {
		Navigation.setBack(mThis);
		Navigation.setTitle(mThis, "景点详情");
	}
}
