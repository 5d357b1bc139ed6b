/*
 * Binds the list row that adds a passenger. Clicking it opens PassengerAddActivity for a result
 * with request code 14. The result goes back to the activity held as the adapter tag, which that
 * activity's onActivityResult must match.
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
 * 添加旅客Item的viewHolder
 *
 */
@InjectLayer(R.layout.listitem_passenger_add_list_item)
public class PassengerAddViewHolder implements OnAdapterListener {

	@InjectView
	LinearLayout listitem_passenger_add_layout;
	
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
		// The adapter tag must be an Activity, because startActivityForResult is called on it.
		final Activity activity = (Activity) adapter.getTag();
		listitem_passenger_add_layout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, PassengerAddActivity.class);
				activity.startActivityForResult(intent, 14);
			}
		});
    }
}
