/*
 * Renders a passenger row on the order form in one of two states, chosen by getChoice. Usable
 * passengers show the name, an ID and phone passed through CommonUtils helpers, and a checkbox,
 * with the name blue when selected. Unusable ones show a struck-through name, a fixed notice in
 * place of the phone and no checkbox. willDealItemView caches the passenger and the Context from
 * the adapter tag before didDealedItemView draws.
 */
package com.wellebex.ticket.view.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.pc.ioc.adapter.MultipleLazyAdapter;
import com.android.pc.ioc.adapter.OnAdapterListener;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.object.Passenger;
import com.wellebex.ticket.utils.CommonUtils;

/**
 * @Description: 用于乘客列表处理
 *
 */
@InjectLayer(R.layout.listview_order_create_ticketer_list_item)
public class TicketerOrderCreateViewHolder implements OnAdapterListener {
    @InjectView
    TextView tour_listitem_ticketer_username_tv;// 乘客名
    @InjectView
    TextView tour_listitem_ticketer_idcard_tv;// 身份证
    @InjectView
    TextView tour_listitem_ticketer_mobile_tv;// 手机
    @InjectView
    CheckBox tour_listitem_ticketer_cb;// 复选框
    private Passenger p;
    private Context mContext;

    @Override
    public boolean willDealItemView(MultipleLazyAdapter adapter, int index) {
        p = (Passenger) adapter.getData(index);
        // The adapter tag must be a Context; it resolves the selected name colour.
        mContext = (Context) adapter.getTag();
        return false;
    }

    @Override
    public Object valueOfItemView(MultipleLazyAdapter adapter, int index, String key) {
        return null;
    }

    @Override
    public void didDealedItemView(MultipleLazyAdapter adapter, int index) {
        // Row views are reused, so each branch sets every property the other branch changes:
        // strike-through, text colour and checkbox visibility.
        if (p.getChoice()
                ) {// 判断乘车人是否可用
            // 乘车人可用
            tour_listitem_ticketer_username_tv.setText(p.getName());
            tour_listitem_ticketer_idcard_tv.setText(CommonUtils.setSecureIDNumber(p.getIdCode()));
            tour_listitem_ticketer_mobile_tv.setText(CommonUtils.setSecurePhoneNumber(p.getMobilePhone()));
            tour_listitem_ticketer_cb.setVisibility(View.VISIBLE);
            tour_listitem_ticketer_cb.setChecked(p.isSelected());
            if (p.isSelected()) {// 判断乘车人是否被选中
                tour_listitem_ticketer_username_tv.setTextColor(ContextCompat.getColor(mContext, R.color.hs_blue_bg));
            } else {
                tour_listitem_ticketer_username_tv.setTextColor(Color.BLACK);
            }
            // Only the strike-through flag is cleared; anti-aliasing and the other flags stay.
            tour_listitem_ticketer_username_tv.getPaint().setFlags(tour_listitem_ticketer_username_tv.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);// 取消删除线
        } else {
            // 乘车人不可用
            tour_listitem_ticketer_username_tv.setText(p.getName());
            // OR adds strike-through while keeping the paint's other flags.
            tour_listitem_ticketer_username_tv.getPaint().setFlags(tour_listitem_ticketer_username_tv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//加入删除线
            tour_listitem_ticketer_idcard_tv.setText(CommonUtils.setSecureIDNumber(p.getIdCode()));
            // The mobile view holds a notice that non-ID-card types are not supported, instead of
            // a number.
            tour_listitem_ticketer_mobile_tv.setText("暂不支持非身份证类型");
            tour_listitem_ticketer_username_tv.setTextColor(Color.BLACK);
            // GONE also removes the checkbox's space from the row.
            tour_listitem_ticketer_cb.setVisibility(View.GONE);
        }
    }

}
