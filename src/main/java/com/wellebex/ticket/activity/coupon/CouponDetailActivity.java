/*
 * Shows one coupon passed in as the "data" parameter: its name, its amount, its expiry, and a rule
 * text built from a string template. Only an unused coupon gets a tappable amount area, which
 * reports the current city and returns to the home screen; other coupons hide the "use" prompt.
 */
package com.wellebex.ticket.activity.coupon;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectParam;
import com.android.pc.ioc.inject.InjectView;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.activity.HomeActivity;
import com.wellebex.ticket.application.MainApplication;
import com.wellebex.ticket.base.Navigation;
import com.wellebex.ticket.base.TicketBaseActivity;
import com.wellebex.ticket.constant.CouponConstant;
import com.wellebex.ticket.constant.ResponseConstant;
import com.wellebex.ticket.object.CouponData;
import com.wellebex.ticket.utils.ResponseUtils;

/**
 * @description 红包详情
 */
@InjectLayer(R.layout.activity_coupon_detail)
public class CouponDetailActivity extends TicketBaseActivity {

    @InjectView
    RelativeLayout coupon_detail_amount_rl;
    @InjectView
    TextView coupon_detail_type_tv;
    @InjectView
    TextView coupon_detail_amount_tv;
    @InjectView
    TextView coupon_detail_time_tv;
    @InjectView
    TextView coupon_detail_rule_tv;
    @InjectView
    TextView coupon_detail_use_tv;

    private CouponData data;

    @InjectInit
    private void init(@InjectParam("data") CouponData data) {

        Navigation.setTitle(this, getString(R.string.title_coupon));
        Navigation.setBack(this);

        // setData reads this field, so it must be assigned first.
        this.data = data;

        setData();
    }

    private void setData() {
        coupon_detail_type_tv.setText(data.getActCouponDetail().getCouponName());
        // Appending an empty string turns the amount into text before it is shown.
        coupon_detail_amount_tv.setText(data.getActCouponDetail().getCouponAmount() + "");
        coupon_detail_time_tv.setText(data.getActCouponDetail().getEffectiveEndStr() + "到期");

        String rule = getString(R.string.coupon_detail);
        // The template gets three string arguments in this order: minimum spend, start date, end
        // date.
        rule = String.format(rule, data.getActCouponDetail().getLimitMin() + "", data.getActCouponDetail()
            .getEffectiveStartStr(), data.getActCouponDetail().getEffectiveEndStr());
        coupon_detail_rule_tv.setText(rule);

        // Any status other than unused leaves the area without a listener and hides the use
        // prompt.
        if (data.getStatus().equals(CouponConstant.STATUS_UNUSE)) {
            coupon_detail_amount_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The response carrying the location city is sent before the home screen is
                    // started.
                    ResponseUtils.sendResponeData(mThis, ResponseConstant.RESPONSE_GOTO_BUY_TICKET, MainApplication.getInstance().getLocationCity());
                    Intent intent = new Intent(CouponDetailActivity.this, HomeActivity.class);
                    // CLEAR_TOP closes the activities above an existing HomeActivity in the task,
                    // including this one, instead of stacking a new home screen on top.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
        } else {
            coupon_detail_use_tv.setVisibility(View.GONE);
        }
    }

}
