/*
 * Binds one tour order row and turns its three buttons into EventBus messages. didDealedItemView
 * fills title, date, amount and status, then picks which of cancel, pay and rebuy show. For
 * payable orders it formats the remaining pay time as coloured countdown text. Each button posts a
 * TourOrderListMsg carrying the row position, an action string and the fragment type from the
 * adapter tag, and subscribers decide what to do.
 */
package com.wellebex.ticket.view.holder;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.ioc.adapter.MultipleLazyAdapter;
import com.android.pc.ioc.adapter.OnAdapterListener;
import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.object.TourOrderListData;
import com.wellebex.ticket.object.TourOrderListMsg;
import com.wellebex.ticket.utils.ColorPhrase;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * @Description: 景区订单列表item holder
 */
@InjectLayer(R.layout.listview_tour_order_list_item)
public class TourOrderListViewHolder implements OnAdapterListener{

    @InjectView
    TextView listitem_tourorderlist_title_tv;
    @InjectView
    TextView listitem_tourorderlist_status_tv;
    @InjectView
    TextView listitem_tourorderlist_play_date_tv;
    @InjectView
    TextView listitem_tourorderlist_ticket_number_tv;
    @InjectView
    TextView listitem_tourorderlist_totalprice_tv;
    @InjectView
    TextView listitem_tourorderlist_remain_time_tv;
    @InjectView
    LinearLayout listitem_tourorderlist_remain_time_rl;
    @InjectView
    Button listitem_tourorderlist_cancel_bt;
    @InjectView
    Button listitem_tourorderlist_pay_bt;
    @InjectView
    Button listitem_tourorderlist_rebuy_bt;

    private TourOrderListData mOrderListData;
    private Context mContext;
    /**
     * mm and ss are the only pattern letters; the Chinese text and braces pass through, so braces
     * surround the two numbers handed to ColorPhrase. Only minutes and seconds appear: in a
     * whole-hour time zone 330000 ms gives 剩余{05}分{30}秒, and 3930000 ms (65 min 30 s) gives the
     * same text.
     */
    private SimpleDateFormat format = new SimpleDateFormat("剩余{mm}分{ss}秒", Locale.CHINA);
    /**
     * Set from the adapter tag on each bind and echoed back in every posted message.
     */
    private int fragmentType;

    @Override
    public boolean willDealItemView(MultipleLazyAdapter adapter, int position) {
        return false;
    }

    @Override
    public Object valueOfItemView(MultipleLazyAdapter adapter, int position, String key) {
        return null;
    }

    @Override
    public void didDealedItemView(MultipleLazyAdapter adapter, final int position) {
        mOrderListData = (TourOrderListData) adapter.getData(position);
        mContext = adapter.context;
        // The tag must be a non-null Integer; unboxing a null tag throws.
        fragmentType = (Integer) adapter.getTag();
        listitem_tourorderlist_title_tv.setText(mOrderListData.getProductName());
        listitem_tourorderlist_play_date_tv.setText(mOrderListData.getTourDate());
        listitem_tourorderlist_totalprice_tv.setText("￥" + mOrderListData.getAmount());
        listitem_tourorderlist_status_tv.setText(mOrderListData.getStatusValue());
        // Every path below sets the visibility of cancel, pay, rebuy and the countdown row,
        // because row views are reused across orders.
        if (mOrderListData.getCanPay()) {
            // 待支付
            listitem_tourorderlist_cancel_bt.setVisibility(View.VISIBLE);// 取消订单按钮显示
            listitem_tourorderlist_pay_bt.setVisibility(View.VISIBLE);// 支付按钮显示
            listitem_tourorderlist_rebuy_bt.setVisibility(View.GONE);// 重新预订按钮隐藏

            String remainTime = mOrderListData.getPayRemainTime();
            // getPayRemainTime must be a decimal string; it is treated as milliseconds, and
            // anything unparsable throws NumberFormatException.
            long remainMillis = Long.parseLong(remainTime);
            if (remainMillis > 0) {
                String remainText = format.format(remainMillis);// 计算剩余时间
                listitem_tourorderlist_remain_time_tv.setText(ColorPhrase.from(remainText).
                        innerColor(ContextCompat.getColor(mContext, R.color.red_normal_bg)).
                        outerColor(ContextCompat.getColor(mContext, R.color.orange_text)).format());
                listitem_tourorderlist_remain_time_rl.setVisibility(View.VISIBLE);// 显示剩余时间
            } else {
                // Zero or negative time: the order shows as expired, and the status text set above
                // is replaced.
                listitem_tourorderlist_cancel_bt.setVisibility(View.GONE);// 取消订单按钮隐藏
                listitem_tourorderlist_pay_bt.setVisibility(View.GONE);// 支付按钮隐藏
                listitem_tourorderlist_remain_time_rl.setVisibility(View.GONE);// 隐藏剩余时间
                listitem_tourorderlist_status_tv.setText("支付超时作废");// 显示支付超时作废
            }

        } else {
            // Rebuy shows only for an order that can be bought again.
            listitem_tourorderlist_cancel_bt.setVisibility(View.GONE);// 取消订单按钮隐藏
            listitem_tourorderlist_pay_bt.setVisibility(View.GONE);// 支付按钮隐藏
            listitem_tourorderlist_remain_time_rl.setVisibility(View.GONE);// 隐藏剩余时间
            if(mOrderListData.getCanBuy()) {
				listitem_tourorderlist_rebuy_bt.setVisibility(View.VISIBLE);// 显示重新预订按钮
			} else {
				listitem_tourorderlist_rebuy_bt.setVisibility(View.GONE);// 重新预订按钮隐藏
			}
        }
        // Listeners are replaced on each bind and capture this bind's position; the cancel button
        // posts the action "refresh".
        listitem_tourorderlist_cancel_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TourOrderListMsg msg = new TourOrderListMsg(position, "refresh", fragmentType);
                EventBus.getDefault().post(msg);
            }
        });
        listitem_tourorderlist_pay_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TourOrderListMsg msg = new TourOrderListMsg(position, "pay", fragmentType);
                EventBus.getDefault().post(msg);
            }
        });
        listitem_tourorderlist_rebuy_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TourOrderListMsg msg = new TourOrderListMsg(position, "rebuy", fragmentType);
                EventBus.getDefault().post(msg);
            }
        });
    }

}
