/*
 * Shows the fixed add-passenger row and opens PassengerAddActivity for a result when it is tapped.
 */
package com.wellebex.ticket.view.holder;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.android.pc.ioc.adapter.MultipleLazyAdapter;
import com.android.pc.ioc.adapter.OnAdapterListener;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.activity.user.PassengerAddActivity;

/**
 * @Description: 添加乘客holder
 */
@InjectLayer(R.layout.listitem_ticketer_add_list_item)
public class TicketerAddViewHolder implements OnAdapterListener {
    @InjectView
    LinearLayout listitem_ticketer_add_layout;// 添加乘客

    public TicketerAddViewHolder() {

    }

    @Override
    public boolean willDealItemView(MultipleLazyAdapter adapter, int index) {

        return false;
    }

    @Override
    public Object valueOfItemView(MultipleLazyAdapter adapter, int index,
                                  String key) {

        return null;
    }

    @Override
    public void didDealedItemView(MultipleLazyAdapter adapter, int index) {
        // The adapter tag must be the hosting Activity; it both starts the screen and receives the
        // result, so a tag of another type fails this cast.
        final Activity activity = (Activity) adapter.getTag();
        // A new listener replaces the old one on each bind, so the captured activity is always the
        // current tag.
        listitem_ticketer_add_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, PassengerAddActivity.class);
                // The result comes back to that activity's onActivityResult with request code 5.
                activity.startActivityForResult(intent, 5);
            }
        });
    }

}
