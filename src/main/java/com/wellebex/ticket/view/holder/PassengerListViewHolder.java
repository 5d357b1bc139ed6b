/*
 * Binds one passenger row from the adapter data. The PassengerListActivity held as the adapter tag
 * decides whether the delete icon and the selection checkbox appear. ID and phone number are shown
 * through CommonUtils helpers, with a placeholder when either is empty. The edit button opens
 * PassengerEditActivity with the passenger as an extra. The delete icon routes through the
 * injected binder to click(), which asks for confirmation and then sends a delete request tagged
 * with the activity's REQUEST_PASSENGER_DELETE code.
 */
package com.wellebex.ticket.view.holder;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.ioc.adapter.MultipleLazyAdapter;
import com.android.pc.ioc.adapter.OnAdapterListener;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.activity.user.PassengerEditActivity;
import com.wellebex.ticket.activity.user.PassengerListActivity;
import com.wellebex.ticket.application.MainApplication;
import com.wellebex.ticket.constant.RequestConstant;
import com.wellebex.ticket.entity.RequestConfig;
import com.wellebex.ticket.entity.RequestEntity;
import com.wellebex.ticket.object.HttpRequestData;
import com.wellebex.ticket.object.Passenger;
import com.wellebex.ticket.utils.CommonUtils;
import com.wellebex.ticket.utils.DialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 旅客列表Item的viewHolder
 *
 */
@InjectLayer(R.layout.listview_passenger_list_item)
public class PassengerListViewHolder implements OnAdapterListener {

	@InjectView
	LinearLayout listitem_passenger_list_height_ll;
	@InjectView
	TextView listitem_passenger_list_name_tv, listitem_passenger_list_idtype_tv, listitem_passenger_list_idcard_tv,
			listitem_passenger_list_mobile_tv;
	@InjectView
	CheckBox listitem_passenger_list_selected_cb;
	@InjectView
	Button listitem_passenger_list_edit_bt;
	/**
	 * The binder calls the public click(View) method by name, so renaming it breaks the delete
	 * icon.
	 */
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	ImageView listitem_passenger_list_delete_iv;
	
	/**
	 * activity and p are replaced on every bind. click() and the delete request therefore act on
	 * the passenger this row currently shows.
	 */
	PassengerListActivity activity;
	Passenger p;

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
		activity = (PassengerListActivity) adapter.getTag();
		p = (Passenger) adapter.getData(position);
		// Selection and edit mode are read from the activity on each bind, so the rows reflect
		// mode changes once they are rebound.
		setData(p, activity.isSelectable(), activity.isEditMode());
	}
	
	private void setData(Passenger p, boolean isSelectable, boolean isEditMode) {
		if (isEditMode) {
			listitem_passenger_list_delete_iv.setVisibility(View.VISIBLE);
		} else {
			listitem_passenger_list_delete_iv.setVisibility(View.GONE);
		}
		listitem_passenger_list_name_tv.setText(p.getName());
		listitem_passenger_list_idtype_tv.setText(p.getIdTypeValue() + "：");
		listitem_passenger_list_idcard_tv.setText(getTextWithTag(CommonUtils.setSecureIDNumber(p.getIdCode())));
		listitem_passenger_list_mobile_tv.setText(getTextWithTag(CommonUtils.setSecurePhoneNumber(p.getMobilePhone())));
		listitem_passenger_list_edit_bt.setVisibility(View.VISIBLE);
		
		if (!isSelectable) {
			listitem_passenger_list_selected_cb.setVisibility(View.GONE);
		} else {
			// The checked state is set both ways so a recycled row does not keep the previous
			// passenger's tick.
			if (p.isSelected()) {
				listitem_passenger_list_selected_cb.setChecked(true);
			} else {
				listitem_passenger_list_selected_cb.setChecked(false);
			}
		}
		
		listitem_passenger_list_edit_bt.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), PassengerEditActivity.class);
				// Passing the passenger as an extra requires Passenger to be Serializable or
				// Parcelable.
				intent.putExtra("passenger", p);
				v.getContext().startActivity(intent);
			}
		});
	}
	
	private String getTextWithTag(String str) {
		// A null or empty value shows the placeholder "完善个人信息" instead of a blank field.
		return str == null || str.isEmpty() ? "完善个人信息" : str;
	}
	
	public void click(View view){
		// Deletion only runs from the dialog's positive button, so dismissing the dialog sends
		// nothing.
		DialogUtil.simpleTwoButtonDialog(activity, "提示", "确认删除“" + p.getName() + "”旅客？", "删除", new DialogUtil.onPositiveClickListener() {
			@Override
            public void click(DialogInterface dialog, int which) {
				requestDeletePassenger();
            }
		});
	}
	
	private void requestDeletePassenger() {

		HttpRequestData data = new HttpRequestData();
		JSONObject jsonObject = new JSONObject();
		JSONObject content = new JSONObject();
		try {
			 // The request carries the logged-in user's id and the passenger's friendId, inside
			 // the same content/common envelope used by the other requests.
			 content.put("userId", MainApplication.getInstance().getUserData().getUserId());
			 content.put("friendId", p.getFriendId());
			 jsonObject.put("content", content);
			 jsonObject.put("common", data.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		RequestConfig config = new RequestConfig(activity, RequestConstant.SECURE_SHOWPROGRESS, "/user/delFriendById.htm", jsonObject);
		// This constant is how the activity recognises the delete reply. This holder does not
		// handle the response itself.
		config.setHttpConstant(activity.REQUEST_PASSENGER_DELETE);
		RequestEntity.sendRequest(config);
	}
}
