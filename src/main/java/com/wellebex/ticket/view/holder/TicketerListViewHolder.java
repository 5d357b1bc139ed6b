/*
 * Binds a passenger row in a selection list: willDealItemView caches the Passenger for the index,
 * valueOfItemView hands out its name or mobile by view key, and didDealedItemView ticks the
 * checkbox from its selection state. The last two read the cached passenger, so willDealItemView
 * must run first for the same index.
 */
package com.wellebex.ticket.view.holder;

import android.widget.CheckBox;
import android.widget.TextView;

import com.android.pc.ioc.adapter.MultipleLazyAdapter;
import com.android.pc.ioc.adapter.OnAdapterListener;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.object.Passenger;

/**
 * @Description: 乘客列表holder
 */
@InjectLayer(R.layout.listitem_ticketer)
public class TicketerListViewHolder implements OnAdapterListener {

    @InjectView
    TextView listitem_ticketer_username_tv;// 乘客名称
    @InjectView
    TextView listitem_ticketer_mobile_tv;// 乘客手机号
    @InjectView
    CheckBox listitem_ticketer_cb;// 乘客checkbox
    private Passenger p;

    public TicketerListViewHolder() {

    }

    @Override
    public boolean willDealItemView(MultipleLazyAdapter adapter, int index) {
        p = (Passenger) adapter.getData(index);
        return false;
    }

    @Override
    public Object valueOfItemView(MultipleLazyAdapter adapter, int index,
                                  String key) {
        // Keys match the text view field names; any other key gives null.
        return key.equals("listitem_ticketer_username_tv") ? p.getName()
                : key.equals("listitem_ticketer_mobile_tv") ? p.getMobilePhone() : null;
    }

    @Override
    public void didDealedItemView(MultipleLazyAdapter adapter, int index) {

        listitem_ticketer_cb.setChecked(p.isSelected());
    }

}
