/*
 * Opens the passenger form empty, for adding; the parent's init returns early for this subclass.
 */
package com.wellebex.ticket.activity.user;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.wellebex.InternetSaleTicket.R;

/**
 * 添加乘车人，界面与编辑乘车人相同
 */
@InjectLayer(R.layout.activity_passenger_edit)
public class PassengerAddActivity extends PassengerEditActivity {

	@InjectInit
	private void init() {
		initForm(null);
	}
}
