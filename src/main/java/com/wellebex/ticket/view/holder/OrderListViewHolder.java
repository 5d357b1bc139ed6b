/*
 * Binds one order row in an order list: route, departure date and time, status and total price
 * (with any coupon note styled through ColorPhrase). Payable orders with time left show a
 * countdown and cancel and pay buttons. Those buttons post an OrderListMsg on the EventBus
 * carrying the row position, an action string and the fragment type read from the adapter tag.
 * Orders whose pay time has run out are relabelled, and orders that cannot be paid get no buttons.
 * The date format, color span and SpannableStringBuilder are kept per holder and reused on every
 * bind.
 */
package com.wellebex.ticket.view.holder;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.ioc.adapter.MultipleLazyAdapter;
import com.android.pc.ioc.adapter.OnAdapterListener;
import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.utilsplus.StringUtils;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.object.OrderListData;
import com.wellebex.ticket.object.OrderListMsg;
import com.wellebex.ticket.utils.ColorPhrase;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 订单列表item的viewHolder
 * 
 */
@InjectLayer(R.layout.listview_order_list_item)
public class OrderListViewHolder implements OnAdapterListener {

	private Context mContext;
	private OrderListData mOrderListData;
	private int fragmentType;
	/**
	 * Only the minute and second fields of the millisecond value are printed. For example, 330000
	 * ms gives "05分30".
	 */
	private SimpleDateFormat format = new SimpleDateFormat("mm分ss", Locale.CHINA);
	/**
	 * A single span instance is reused across binds; setting it again on the same builder moves it
	 * rather than adding a second one.
	 */
	private final ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.rgb(0xfe, 0x9f, 0x17));
	/**
	 * Cleared before each use, so a recycled row does not keep the previous order's countdown
	 * text.
	 */
	private final SpannableStringBuilder builder = new SpannableStringBuilder();
	
	@InjectView
    TextView listitem_orderlist_status_tv;
	@InjectView
	TextView listitem_orderlist_station_tv;
	@InjectView
    TextView listitem_orderlist_leave_date_tv;
	@InjectView
    TextView listitem_orderlist_totalprice_tv;
	@InjectView
	TextView listitem_orderlist_remain_time_tv;
	@InjectView
    TextView listitem_orderlist_ticket_number_tv;
	@InjectView
    LinearLayout listitem_orderlist_remain_time_rl;
	@InjectView
    Button listitem_orderlist_cancel_bt;
	@InjectView
    Button listitem_orderlist_pay_bt;

	
	@Override
    public boolean willDealItemView(MultipleLazyAdapter adapter, final int position) {
	    return false;
    }

	@Override
    public Object valueOfItemView(MultipleLazyAdapter adapter, int position, String key) {
	    return null;
    }

	@Override
    public void didDealedItemView(MultipleLazyAdapter adapter, final int position) {
		// The adapter must hold OrderListData at this position, and its tag must be an Integer,
		// because the unboxing on the fragmentType line fails on any other tag.
		mOrderListData = (OrderListData) adapter.getData(position);
		mContext = adapter.context;
		fragmentType = (Integer) adapter.getTag();

		listitem_orderlist_status_tv.setText(mOrderListData.getBillStateValue());
		listitem_orderlist_station_tv.setText(mOrderListData.getBeginStation()+"-"+mOrderListData.getEndStation());
		String price = "￥"+mOrderListData.getBillAmount();
		// An empty coupon or one equal to "0" leaves the plain price. For example, a bill of 50
		// with a coupon of 5 gives "￥50{(已优惠5元)}".
		if(StringUtils.isStrNotEmpty(mOrderListData.getCouponAmount()) && !"0".equals(mOrderListData.getCouponAmount())){
			price = "￥"+mOrderListData.getBillAmount()+"{(已优惠"+mOrderListData.getCouponAmount()+"元)}";
		}
		// The braced coupon text goes to ColorPhrase with a 12sp inner size, converted to pixels
		// for this device, and the inner and outer colors use the same color resource.
		CharSequence charSequence = ColorPhrase.from(price)
				.innerSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,12,mContext.getResources().getDisplayMetrics()))
				.innerColor(ContextCompat.getColor(mContext, R.color.orange_text))
				.outerColor(ContextCompat.getColor(mContext, R.color.orange_text))
				.format();
		listitem_orderlist_totalprice_tv.setText(charSequence);
		listitem_orderlist_leave_date_tv.setText(mOrderListData.getLeaveDate()+" "+mOrderListData.getLeaveTime());
		if (mOrderListData.getCanPay()) {	//待付款订单，显示剩余时间
			// The remaining pay time must be a numeric string here; anything else makes parseLong
			// throw.
			long remainTime = Long.parseLong(mOrderListData.getPayRemainTime());
			if(remainTime > 0){
				// 支付剩余有效时间
				String time = format.format(remainTime);
				builder.clear();
				builder.append(time);
				// Span range 2..3 covers the third character, which is the 分 between minutes and
				// seconds in the "mm分ss" output.
				builder.setSpan(colorSpan, 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				listitem_orderlist_remain_time_rl.setVisibility(View.VISIBLE);
				listitem_orderlist_cancel_bt.setVisibility(View.VISIBLE);
				listitem_orderlist_pay_bt.setVisibility(View.VISIBLE);
				listitem_orderlist_remain_time_tv.setText(builder);	//刷新剩余有效时间的显示
				// The listeners capture this bind's position and fragmentType. A recycled row
				// therefore reports whichever position it was last bound to.
				listitem_orderlist_cancel_bt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Cancelling posts the action "refresh" instead of a separate cancel
						// action.
						OrderListMsg msg = new OrderListMsg(position, "refresh", fragmentType);
						EventBus.getDefault().post(msg);
                    }
				});
				listitem_orderlist_pay_bt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						OrderListMsg msg = new OrderListMsg(position, "pay", fragmentType);
						EventBus.getDefault().post(msg);
                    }
				});
			}else{
				// INVISIBLE keeps the countdown area's space in the layout, while GONE removes the
				// buttons from it.
				listitem_orderlist_remain_time_rl.setVisibility(View.INVISIBLE);
				listitem_orderlist_cancel_bt.setVisibility(View.GONE);
				listitem_orderlist_pay_bt.setVisibility(View.GONE);
				// Overrides the server status text set above, because the order can no longer be
				// paid.
				listitem_orderlist_status_tv.setText("支付超时作废");
			}
		}else{
			// Setting all three views again on every branch keeps a recycled row from showing a
			// previous order's buttons.
			listitem_orderlist_remain_time_rl.setVisibility(View.INVISIBLE);
			listitem_orderlist_cancel_bt.setVisibility(View.GONE);
			listitem_orderlist_pay_bt.setVisibility(View.GONE);
		}
	    
    }
}
