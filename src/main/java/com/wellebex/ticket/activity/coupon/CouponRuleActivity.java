/*
 * Shows the static coupon usage rules layout, with a back button and a fixed title.
 */
package com.wellebex.ticket.activity.coupon;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.base.Navigation;
import com.wellebex.ticket.base.TicketBaseFragmentActivity;

/**
 * @description 红包使用规则
 */
@InjectLayer(R.layout.activity_coupon_rule)
public class CouponRuleActivity extends TicketBaseFragmentActivity {

    @InjectInit
    private void init() {
        Navigation.setBack(this);
        Navigation.setTitle(this, "红包使用规则");
    }

}
