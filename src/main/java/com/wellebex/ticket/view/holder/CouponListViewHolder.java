/*
 * Fills one coupon row from a CouponData: amount, spending threshold, name, description, region,
 * expiry date and days left, then restyles the row as usable or expired by its status. Tapping the
 * row toggles the activity description text with a fade and swaps the arrow icon. setTextData runs
 * before the status styling, so setDisabled's hiding of the warning icon and day text wins over
 * what setTextData chose.
 */
package com.wellebex.ticket.view.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.adapter.MultipleLazyAdapter;
import com.android.pc.ioc.adapter.OnAdapterListener;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.StringUtils;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.constant.CouponConstant;
import com.wellebex.ticket.object.CouponData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

@InjectLayer(R.layout.listview_coupon_list_item)
public class CouponListViewHolder implements OnAdapterListener {
	@InjectView
	RelativeLayout listitem_coupon_bg_rl;
	@InjectView
	TextView listitem_coupon_amount_tv;
	@InjectView
	TextView listitem_coupon_limit_condition_tv;
	@InjectView
	TextView listitem_coupon_name_tv;
	@InjectView
	TextView listitem_coupon_time_limit_tv;
	@InjectView
	TextView listitem_coupon_local_limit_tv;
	@InjectView
	TextView listitem_coupon_type_tv;
	@InjectView
	ImageView listitem_coupon_detail_iv;
	@InjectView
	ImageView listitem_coupon_will_out_of_date_iv;
	@InjectView
	TextView listitem_coupon_time_remained_day_tv;
	@InjectView
	TextView listitem_coupon_detail_content_tv;

	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	LinearLayout listitem_cpupon_ll;

	/**
	 * Both fields are replaced on each bind; click and the styling methods act on the last row
	 * bound.
	 */
	private CouponData couponData;
	private Context context;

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
		couponData = (CouponData) adapter.getData(position);
		this.context = adapter.context;
		setTextData();
		// Only status "0" gets the normal look; any other value gets the setDisabled look.
		if (couponData.getStatus().equals(CouponConstant.STATUS_UNUSE)) { // 未失效
			setEnabled();
		} else { // 已失效
			setDisabled();
		}
	}

	public void click(View v) {
		// Any state but GONE counts as shown. The text stays visible until the fade-out ends and
		// its listener sets GONE, so taps during the fade still take this branch.
		if (listitem_coupon_detail_content_tv.getVisibility() != View.GONE) {
			listitem_coupon_detail_iv.setImageResource(R.drawable.listitem_coupon_detail_icon_open);
			fadeOut(listitem_coupon_detail_content_tv);
		} else {
			// The view must be visible before the fade-in starts, or the animation would not be
			// seen.
			listitem_coupon_detail_content_tv.setVisibility(View.VISIBLE);
			listitem_coupon_detail_iv.setImageResource(R.drawable.listitem_coupon_detail_icon_close);
			fadeIn(listitem_coupon_detail_content_tv);
		}
	}

	@SuppressLint("SimpleDateFormat")
	private void setTextData() {
		listitem_coupon_amount_tv.setText(couponData.getActCouponDetail().getCouponAmount());
		// With a threshold of 100 and an amount of 10, the label reads 满100减10.
		listitem_coupon_limit_condition_tv.setText("满" + couponData.getActCouponDetail().getLimitMin() + "减"
				+ couponData.getActCouponDetail().getCouponAmount());
		listitem_coupon_name_tv.setText(couponData.getActCouponDetail().getCouponName());
		listitem_coupon_type_tv.setText(couponData.getActCouponDetail().getCouponDesc());
		listitem_coupon_detail_content_tv.setText(couponData.getActCouponDetail().getActivityDetail().getActDesc());

		String region = couponData.getActCouponDetail().getActivityDetail().getRegion();
		// An empty region hides the label instead of showing a blank tag.
		if (!StringUtils.isStrEmpty(region)) {
			listitem_coupon_local_limit_tv.setVisibility(View.VISIBLE);
			listitem_coupon_local_limit_tv.setText(region);
		} else {
			listitem_coupon_local_limit_tv.setVisibility(View.GONE);
		}
		// The end date is formatted here, while the day count comes already computed from
		// getSurplusDay.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		listitem_coupon_time_limit_tv.setText(sdf.format(couponData.getActCouponDetail().getEffectiveEnd()) + "到期");
		int remainedDay = couponData.getActCouponDetail().getSurplusDay();
		// 1 to 3 days left shows the count and the warning icon, 0 shows due today without the
		// icon, and any other value shows neither.
		if (remainedDay < 4 && remainedDay > 0) {
			listitem_coupon_time_remained_day_tv.setText("(仅剩" + remainedDay + "天)");
			listitem_coupon_will_out_of_date_iv.setVisibility(View.VISIBLE);
		} else if (remainedDay == 0) {
			listitem_coupon_time_remained_day_tv.setText("(今天到期)");
			listitem_coupon_will_out_of_date_iv.setVisibility(View.GONE);
		} else {
			listitem_coupon_time_remained_day_tv.setText("");
			listitem_coupon_will_out_of_date_iv.setVisibility(View.GONE);
		}
	}

	/**
	 * Normal look: undoes what setDisabled changes, since a recycled row may have shown an expired
	 * coupon.
	 */
	private void setEnabled() {
		listitem_coupon_bg_rl.setBackgroundResource(R.drawable.new_bg_coupon);
		listitem_coupon_type_tv.setTextColor(ContextCompat.getColor(context, R.color.gray_text));
		// The day text is made visible again, but the warning icon is left as setTextData set it.
		listitem_coupon_time_remained_day_tv.setVisibility(View.VISIBLE);
		listitem_coupon_local_limit_tv.setBackgroundResource(0);
	}

	private void setDisabled() {
		listitem_coupon_bg_rl.setBackgroundResource(R.drawable.new_bg_coupon_enable);
		listitem_coupon_type_tv.setTextColor(ContextCompat.getColor(context, R.color.dark_gray_text));
		// INVISIBLE rather than GONE keeps the hidden views' space, so expired rows keep the same
		// layout as usable ones.
		listitem_coupon_will_out_of_date_iv.setVisibility(View.INVISIBLE);
		listitem_coupon_time_remained_day_tv.setVisibility(View.INVISIBLE);
		listitem_coupon_local_limit_tv.setBackgroundResource(R.drawable.shape_gray_ellipse_solid);
	}

	@SuppressLint("SimpleDateFormat")
	private int getRemainedDay(String effectiveDateEnd) {
		int remainedDay = 0;
		Date today;
		Date endday;
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
		int day_int;
		try {
			endday = sdf1.parse(effectiveDateEnd);
			today = new Date();
			day_int = (int) ((endday.getTime() - today.getTime()) / (1000 * 60 * 60 * 24));
			if (endday.getTime() - today.getTime() > 0) {
				remainedDay = day_int + 1;
			} else {
				remainedDay = day_int;
			}
		} catch (ParseException e) {
		}
		return remainedDay;
	}

	public void fadeIn(View view) {
		Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.fade_in);
		animation.setAnimationListener(new Animation.AnimationListener() {
			// 显示动画开始
			public void onAnimationStart(Animation anim) {
			}

			// 显示动画重复
			public void onAnimationRepeat(Animation anim) {
			}

			// 显示动画结束
			public void onAnimationEnd(Animation anim) {
			}
		});
		view.startAnimation(animation);
	}

	public void fadeOut(View view) {
		Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.fade_out);
		animation.setAnimationListener(new Animation.AnimationListener() {
			// 隐藏动画开始
			public void onAnimationStart(Animation anim) {
			}

			// 隐藏动画重复
			public void onAnimationRepeat(Animation anim) {
			}

			// 隐藏动画结束
			public void onAnimationEnd(Animation anim) {
				// Hiding only at the end lets the fade-out play on a visible view; click reads
				// this GONE to choose its next branch.
				listitem_coupon_detail_content_tv.setVisibility(View.GONE);
			}
		});
		view.startAnimation(animation);
	}
}
