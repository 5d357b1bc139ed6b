/*
 * Fills one row of the coupon picker: a placeholder row for going without a coupon, or the
 * coupon's amount, threshold, name, description and expiry date, with a checkbox ticked only for a
 * selected usable coupon and a background chosen by usability.
 */
package com.wellebex.ticket.view.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.adapter.MultipleLazyAdapter;
import com.android.pc.ioc.adapter.OnAdapterListener;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.object.CouponData;

import java.text.SimpleDateFormat;

@InjectLayer(R.layout.listview_coupon_select_item)
public class CouponSelectViewHolder implements OnAdapterListener {
	@InjectView
	RelativeLayout listitem_coupon_select_coupon_bg_rl;
	@InjectView
	LinearLayout listitem_coupon_select_ll;
	@InjectView
	CheckBox listitem_coupon_select_check_cb;
	@InjectView
	TextView listitem_coupon_select_amount_tv;
	@InjectView
	TextView listitem_coupon_select_limit_tv;
	@InjectView
	TextView listitem_coupon_select_name_tv;
	@InjectView
	TextView listitem_coupon_select_type_tv;
	@InjectView
	TextView listitem_coupon_select_time_tv;
	@InjectView
	TextView listitem_coupon_unuse_tv;

	private CouponData data;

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
		this.data = (CouponData) adapter.getData(position);
		setData();
		// Only isUse "1" gets the normal background; any other value, including null, gets the
		// setDisabled one.
		if (!"1".equals(data.getIsUse())) {
			setDisabled();
		} else {
			setEnabled();
		}
	}

	private void setData() {
		// 不使用优惠券
		if (data.getUserCouponId() == 0) {
			listitem_coupon_select_ll.setVisibility(View.GONE);
			listitem_coupon_unuse_tv.setVisibility(View.VISIBLE);
		} else {
			listitem_coupon_select_ll.setVisibility(View.VISIBLE);
			listitem_coupon_unuse_tv.setVisibility(View.GONE);
			listitem_coupon_select_amount_tv.setText(data.getActCouponDetail().getCouponAmount());
			listitem_coupon_select_limit_tv.setText("满" + data.getActCouponDetail().getLimitMin() + "减"
					+ data.getActCouponDetail().getCouponAmount());
			listitem_coupon_select_name_tv.setText(data.getActCouponDetail().getCouponName());
			listitem_coupon_select_type_tv.setText(data.getActCouponDetail().getCouponDesc());
			// Same year-month-day format as the coupon list row, followed by the expiry suffix.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
			listitem_coupon_select_time_tv.setText(sdf.format(data.getActCouponDetail().getEffectiveEnd()) + "到期");
		}

		// A selected coupon whose isUse is not "1", null included, shows unchecked.
		if (data.isSelected() && "1".equals(data.getIsUse())) {
			listitem_coupon_select_check_cb.setChecked(true);
		} else {
			listitem_coupon_select_check_cb.setChecked(false);
		}
	}

	/**
	 * Both style methods set only the background, so the texts look the same for usable and
	 * unusable coupons.
	 */
	private void setDisabled() {
		listitem_coupon_select_coupon_bg_rl.setBackgroundResource(R.drawable.new_bg_coupon_enable);
	}

	private void setEnabled() {
		listitem_coupon_select_coupon_bg_rl.setBackgroundResource(R.drawable.new_bg_coupon);
	}
}
