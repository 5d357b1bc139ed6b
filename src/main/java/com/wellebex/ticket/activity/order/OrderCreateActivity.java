package com.wellebex.ticket.activity.order;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectParam;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.ioc.view.listener.OnItemClick;
import com.android.pc.utilsplus.DecimalFormatUtils;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.adapter.OrderCreatePassengerAddAdapter;
import com.wellebex.ticket.application.MainApplication;
import com.wellebex.ticket.base.Navigation;
import com.wellebex.ticket.base.TicketBaseActivity;
import com.wellebex.ticket.constant.ContextConstant;
import com.wellebex.ticket.entity.RequestConfig;
import com.wellebex.ticket.entity.RequestEntity;
import com.wellebex.ticket.message.AppMessageUtils;
import com.wellebex.ticket.object.BusTicketData;
import com.wellebex.ticket.object.HttpRequestData;
import com.wellebex.ticket.object.OrderData;
import com.wellebex.ticket.object.OrderDetailData;
import com.wellebex.ticket.object.Passenger;
import com.wellebex.ticket.view.holder.PassengerAddViewHolder;
import com.wellebex.ticket.view.holder.PassengerOrderCreateViewHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 填写订单：选择乘车人，提交订单后进入收银台
 */
@InjectLayer(R.layout.activity_order_create)
public class OrderCreateActivity extends TicketBaseActivity {
	private static final int REQUEST_PASSENGER_LIST = 1;
	private static final int REQUEST_CREATE_ORDER = 2;
	// 添加 / 编辑乘车人（PassengerAddViewHolder、PassengerOrderCreateViewHolder 使用）
	private static final int REQUEST_PASSENGER_EDIT = 13;
	private static final int REQUEST_PASSENGER_ADD = 14;

	@InjectView
	TextView order_create_bus_tv, order_create_total_tv;
	@InjectView(binders = @InjectBinder(listeners = OnItemClick.class, method = "itemClick"))
	ListView order_create_passenger_lv;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	Button order_create_submit_bt;

	private BusTicketData busInfo;
	// 第0项是"添加乘车人"行的占位
	private ArrayList<Passenger> passengers = new ArrayList<Passenger>();
	private OrderCreatePassengerAddAdapter adapter;

	@InjectInit
	private void init(@InjectParam("busInfo") BusTicketData busInfo, @InjectParam("beginCity") String beginCity,
			@InjectParam("endCity") String endCity) {
		this.busInfo = busInfo;
		Navigation.setBack(mThis);
		Navigation.setTitle(mThis, getString(R.string.screens_title_order_create));
		order_create_bus_tv.setText(beginCity + "-" + endCity + "\n" + busInfo.getLeaveDate() + " "
				+ busInfo.getLeaveTime() + "  " + busInfo.getBeginStation() + " → " + busInfo.getEndStation()
				+ "\n￥" + busInfo.getFullPrice() + "  余" + busInfo.getRemainCount() + "张");
		passengers.add(new Passenger());
		adapter = new OrderCreatePassengerAddAdapter(order_create_passenger_lv, passengers,
				PassengerAddViewHolder.class, PassengerOrderCreateViewHolder.class).setAdapterTag(this);
		order_create_passenger_lv.setAdapter(adapter);
		updateTotal();
		requestPassengerList();
	}

	protected void itemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position > 0) {
			Passenger p = passengers.get(position);
			p.setIsSelected(!p.isSelected());
			adapter.notifyDataSetChanged();
			updateTotal();
		}
	}

	public void click(View view) {
		ArrayList<Passenger> selected = getSelected();
		if (selected.isEmpty()) {
			AppMessageUtils.showAlert(mThis, "请选择乘车人");
			return;
		}
		JSONObject json = new JSONObject();
		JSONObject content = new JSONObject();
		try {
			content.put("userId", MainApplication.getInstance().getUserData().getUserId());
			// 取票人：当前用户
			content.put("phone", MainApplication.getInstance().getUserData().getMobilePhone());
			content.put("ticketOwner", MainApplication.getInstance().getUserData().getUserName());
			content.put("depotId", busInfo.getDepotId());
			content.put("sbId", busInfo.getSbId());
			content.put("stId", busInfo.getStId());
			content.put("busId", busInfo.getBusId());
			content.put("leaveDate", busInfo.getLeaveDate());
			content.put("beginStationId", busInfo.getBeginStationId());
			content.put("endStationId", busInfo.getEndStationId());
			content.put("realLeaveTime", busInfo.getRealLeaveTime());
			content.put("fullPrice", busInfo.getFullPrice());
			JSONArray array = new JSONArray();
			for (Passenger p : selected) {
				JSONObject passenger = new JSONObject();
				passenger.put("friendId", p.getFriendId());
				passenger.put("ticketType", "1");// 全票
				array.put(passenger);
			}
			content.put("passengers", array);
			json.put("content", content);
			json.put("common", new HttpRequestData().toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestConfig config = new RequestConfig(mThis, 5, "/order/createOrder.htm", json);
		config.setBeanClass(OrderDetailData.class);
		config.setHttpConstant(REQUEST_CREATE_ORDER);
		RequestEntity.sendRequest(config);
	}

	private ArrayList<Passenger> getSelected() {
		ArrayList<Passenger> selected = new ArrayList<Passenger>();
		for (int i = 1; i < passengers.size(); i++) {
			if (passengers.get(i).isSelected()) {
				selected.add(passengers.get(i));
			}
		}
		return selected;
	}

	private void updateTotal() {
		double total = 0;
		try {
			total = Double.parseDouble(busInfo.getFullPrice()) * getSelected().size();
		} catch (NumberFormatException | NullPointerException e) {
			e.printStackTrace();
		}
		order_create_total_tv.setText("合计：￥" + DecimalFormatUtils.decimalFormat(total));
	}

	private void requestPassengerList() {
		JSONObject json = new JSONObject();
		JSONObject content = new JSONObject();
		try {
			content.put("userId", MainApplication.getInstance().getUserData().getUserId());
			content.put("friendType", ContextConstant.FRIENTLIST_TYPE_TICKET);
			json.put("content", content);
			json.put("common", new HttpRequestData().toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestConfig config = new RequestConfig(mThis, 5, "/user/friendList.htm", json);
		config.setBeanClass(Passenger.class);
		config.setHttpConstant(REQUEST_PASSENGER_LIST);
		RequestEntity.sendRequest(config);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null || !(data.getSerializableExtra("passenger") instanceof Passenger)) {
			return;
		}
		Passenger p = (Passenger) data.getSerializableExtra("passenger");
		if (requestCode == REQUEST_PASSENGER_ADD) {
			p.setIsSelected(true);
			passengers.add(1, p);
		} else if (requestCode == REQUEST_PASSENGER_EDIT) {
			for (int i = 1; i < passengers.size(); i++) {
				if (String.valueOf(passengers.get(i).getFriendId()).equals(String.valueOf(p.getFriendId()))) {
					p.setIsSelected(passengers.get(i).isSelected());
					passengers.set(i, p);
				}
			}
		}
		adapter.notifyDataSetChanged();
		updateTotal();
	}

	/**
	 * 订单创建成功：按 OrderPayActivity 所需的参数进入收银台
	 */
	private void openPay(OrderDetailData detail, ArrayList<Passenger> selected) {
		OrderData orderData = new OrderData();
		orderData.setBeginStation(busInfo.getBeginStation());
		orderData.setEndStation(busInfo.getEndStation());
		orderData.setLeaveDate(busInfo.getLeaveDate());
		orderData.setLeaveTime(busInfo.getLeaveTime());
		orderData.setFullPrice(busInfo.getFullPrice());
		orderData.setOrderDetailData(detail);
		Intent intent = new Intent(mThis, OrderPayActivity.class);
		intent.putExtra("billNo", detail.getBillNo());
		intent.putExtra("orderData", orderData);
		intent.putExtra("passengers", selected);
		intent.putExtra("totalPrice", detail.getBillAmount());
		long timeRemain = 0;
		try {
			timeRemain = Long.parseLong(detail.getPayRemainTime());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		intent.putExtra("timeRemain", timeRemain);
		if (detail.getHasUsedCouponList() != null && !detail.getHasUsedCouponList().isEmpty()) {
			intent.putExtra("isUsedCoupon", 1);
			intent.putExtra("couponList", detail.getHasUsedCouponList());
		} else {
			intent.putExtra("couponList", detail.getCouponList());
		}
		startActivity(intent);
		finish();
	}

	@SuppressWarnings("unchecked")
	@InjectHttpOk
	private void success(ResponseEntity r) {
		if (r == null) {
			AppMessageUtils.showAlert(mThis, getString(R.string.service_error));
		} else if (!r.isSuccessResult()) {
			AppMessageUtils.showAlert(mThis, r.getMessage());
		} else if (r.getKey() == REQUEST_CREATE_ORDER) {
			if (r.getObject() instanceof OrderDetailData) {
				openPay((OrderDetailData) r.getObject(), getSelected());
			}
		} else if (r.getObject() instanceof List) {
			passengers.subList(1, passengers.size()).clear();
			passengers.addAll((List<Passenger>) r.getObject());
			adapter.notifyDataSetChanged();
		}
	}

	@InjectHttpErr
	private void failed(ResponseEntity r) {
		AppMessageUtils.showAlert(mThis, getString(R.string.network_connect_error));
	}
}
