/*
 * Binds one passenger row of a selectable list. willDealItemView caches the row's Passenger in p,
 * valueOfItemView hands back display text for the three text views by key, and didDealedItemView
 * sets the check box from the passenger's selection flag and wires the edit button. The two later
 * callbacks read p, so they depend on willDealItemView having run for the same position first;
 * otherwise they see null or the previous row's passenger.
 */
package com.wellebex.ticket.view.holder;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.pc.ioc.adapter.MultipleLazyAdapter;
import com.android.pc.ioc.adapter.OnAdapterListener;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.activity.user.PassengerEditActivity;
import com.wellebex.ticket.object.Passenger;
import com.wellebex.ticket.utils.CommonUtils;

/**
 * 选择乘客列表，展示ViewHolder
 * 
 */
@InjectLayer(R.layout.listview_order_create_passenger_list_item)
public class PassengerOrderCreateViewHolder implements OnAdapterListener {

	@InjectView
	CheckBox listitem_order_create_passenger_cb;

	/** 乘客姓名TextView */
	@InjectView
	TextView listitem_order_create_passenger_username_tv;

	/** 乘客证件号TextView */
	@InjectView
	TextView listitem_order_create_passenger_idcard_tv;

	/** 乘客手机号 */
	@InjectView
	TextView listitem_order_create_passenger_mobile_tv;
	
	@InjectView
	Button listitem_order_create_passenger_edit_bt;

	/**
	 * Passenger of the row last prepared by willDealItemView, shared by the other two callbacks
	 * and by the edit button's listener.
	 */
	private Passenger p;

	@Override
	public boolean willDealItemView(MultipleLazyAdapter adapter, int position) {

		p = (Passenger) adapter.getData(position);

		return false;
	}

	@Override
	public Object valueOfItemView(MultipleLazyAdapter adapter, int position, String key) {

		// Keys match the view field names, and any other key gets null.
		if (key.equals("listitem_order_create_passenger_username_tv")) {
			return p.getName();// 乘客姓名
		} else if (key.equals("listitem_order_create_passenger_idcard_tv")) {
			return CommonUtils.setSecureIDNumber(p.getIdCode());// 乘客证件号
		} else if (key.equals("listitem_order_create_passenger_mobile_tv")) {
			return CommonUtils.setSecurePhoneNumber(p.getMobilePhone());// 乘客手机号
		}

		return null;
	}

	@Override
	public void didDealedItemView(MultipleLazyAdapter adapter, int position) {

		// The adapter's tag must be an Activity, or this cast throws ClassCastException; the edit
		// screen's result returns to that activity under request code 13.
		final Activity activity = (Activity) adapter.getTag();

		listitem_order_create_passenger_cb.setChecked(p.isSelected());

		listitem_order_create_passenger_edit_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener reads the field p when the click happens, not when it is attached;
				// putExtra accepts the Passenger only because it is Serializable or Parcelable.
				Intent intent = new Intent(v.getContext(), PassengerEditActivity.class);
				intent.putExtra("passenger", p);
				activity.startActivityForResult(intent, 13);
			}
		});
	}

}
