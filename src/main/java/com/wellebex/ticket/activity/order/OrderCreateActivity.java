/*
 * Builds a bus ticket order. The user ticks passengers, marks ticked ones as half fare, picks at
 * most one insurance product, and enters the name and phone of the person collecting the tickets,
 * while a running total is kept. init shows the trip and the user's contact details, then sends
 * two requests: one for half price, purchase limit and insurance, and one for the saved
 * passengers. success tells the replies apart by request key. submit posts the order, and a
 * successful reply opens OrderPayActivity with the trip, passengers, amount, pay countdown,
 * coupons and insurance, then this screen closes.
 */
package com.wellebex.ticket.activity.order;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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
import com.android.pc.utilsplus.StringUtils;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.activity.user.PassengerListActivity;
import com.wellebex.ticket.adapter.OrderCreatePassengerAddAdapter;
import com.wellebex.ticket.application.MainApplication;
import com.wellebex.ticket.base.Navigation;
import com.wellebex.ticket.base.TicketBaseActivity;
import com.wellebex.ticket.constant.ContextConstant;
import com.wellebex.ticket.constant.RequestConstant;
import com.wellebex.ticket.entity.RequestConfig;
import com.wellebex.ticket.entity.RequestEntity;
import com.wellebex.ticket.message.AppMessageUtils;
import com.wellebex.ticket.object.BusTicketData;
import com.wellebex.ticket.object.BusTicketInfoData;
import com.wellebex.ticket.object.HttpRequestData;
import com.wellebex.ticket.object.InsuranceData;
import com.wellebex.ticket.object.OrderData;
import com.wellebex.ticket.object.OrderDetailData;
import com.wellebex.ticket.object.Passenger;
import com.wellebex.ticket.object.UserData;
import com.wellebex.ticket.utils.BusTicketInfoWrapperUtils;
import com.wellebex.ticket.utils.RegexValidateUtil;
import com.wellebex.ticket.view.holder.PassengerAddViewHolder;
import com.wellebex.ticket.view.holder.PassengerOrderCreateViewHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 填写订单：班次信息、乘车人（全票/半票）、保险、取票人，提交订单后进入收银台
 */
@InjectLayer(R.layout.activity_order_create)
public class OrderCreateActivity extends TicketBaseActivity {
	/**
	 * Keys sent with each request so success can route the reply; a successful reply with none of
	 * the branched keys that carries a list is treated as the passenger list.
	 */
	private static final int REQUEST_PASSENGER_LIST = 1;
	private static final int REQUEST_CREATE_ORDER = 2;
	private static final int REQUEST_WRITE_ORDER = 3;
	// 添加 / 编辑乘车人（PassengerAddViewHolder、PassengerOrderCreateViewHolder 使用）
	private static final int REQUEST_PASSENGER_EDIT = 13;
	private static final int REQUEST_PASSENGER_ADD = 14;

	@InjectView
	TextView order_create_price_tv, order_create_total_tv;
	@InjectView(binders = @InjectBinder(listeners = OnItemClick.class, method = "itemClick"))
	ListView order_create_passenger_lv;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	TextView order_create_half_tv, order_create_insurance_tv;
	@InjectView
	EditText order_create_contact_name_et, order_create_contact_phone_et;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	Button order_create_submit_bt;

	private BusTicketData busInfo;
	/**
	 * Set from the write-order reply; while it is null, the price line leaves out half fare and
	 * chooseHalf refuses to open.
	 */
	private String halfPrice;
	// 本班次一次最多可购票数（服务器返回前按余票）
	private int maxCount;
	private ArrayList<InsuranceData> insuranceList = new ArrayList<InsuranceData>();
	// 选中的保险，null 为不购买
	private InsuranceData insurance;
	// 第0项是"添加乘车人"行的占位
	private ArrayList<Passenger> passengers = new ArrayList<Passenger>();
	private OrderCreatePassengerAddAdapter adapter;

	@InjectInit
	private void init(@InjectParam("busInfo") BusTicketData busInfo, @InjectParam("beginCity") final String beginCity,
			@InjectParam("endCity") final String endCity) {
		this.busInfo = busInfo;
		Navigation.setBack(mThis);
		Navigation.setTitle(mThis, getString(R.string.screens_title_order_create));
		// The callback copies the ticket id, stations, date and time, plus the two city names from
		// the intent, into a BusTicketInfoData; invokeData then runs it on busInfo.
		BusTicketInfoWrapperUtils.with(this).changeData(new BusTicketInfoWrapperUtils.Func<BusTicketData, BusTicketInfoData>() {

			@Override
			public BusTicketInfoData call(BusTicketData bus) {
				BusTicketInfoData data = new BusTicketInfoData();
				data.setBusId(bus.getBusId());
				data.setBeginCity(beginCity);
				data.setEndCity(endCity);
				data.setBeginStation(bus.getBeginStation());
				data.setEndStation(bus.getEndStation());
				data.setLeaveDate(bus.getLeaveDate());
				data.setLeaveTime(bus.getLeaveTime());
				return data;
			}
		}, busInfo).invokeData();
		maxCount = Integer.parseInt(busInfo.getRemainCount());
		showPrice();
		UserData user = MainApplication.getInstance().getUserData();
		order_create_contact_name_et.setText(user.getUserName());
		order_create_contact_phone_et.setText(user.getMobilePhone());
		// The placeholder goes in at index 0 before the adapter is built, which is why every loop
		// over real passengers starts at 1.
		passengers.add(new Passenger());
		adapter = new OrderCreatePassengerAddAdapter(order_create_passenger_lv, passengers,
				PassengerAddViewHolder.class, PassengerOrderCreateViewHolder.class).setAdapterTag(this);
		order_create_passenger_lv.setAdapter(adapter);
		// With nothing ticked yet, the total shows 0, half fare shows 无 and insurance shows 不购买.
		updateTotal();
		requestWriteOrder();
		requestPassengerList();
	}

	private void showPrice() {
		order_create_price_tv.setText("全票￥" + busInfo.getFullPrice() + (halfPrice == null ? "" : "  半票￥" + halfPrice)
				+ "  余" + busInfo.getRemainCount() + "张，每单限" + maxCount + "张");
	}

	protected void itemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the add row, so a tap on it changes no passenger here.
		if (position > 0) {
			Passenger p = passengers.get(position);
			p.setIsSelected(!p.isSelected());
			// Half fare survives only while the passenger stays ticked; unticking clears it, so
			// ticking again starts at full fare.
			p.setIsHalf(p.isHalf() && p.isSelected());
			adapter.notifyDataSetChanged();
			updateTotal();
		}
	}

	public void click(View view) {
		if (view == order_create_half_tv) {
			chooseHalf();
		} else if (view == order_create_insurance_tv) {
			chooseInsurance();
		} else {
			submit();
		}
	}

	/**
	 * 在已选乘车人中勾选半票（儿童）
	 */
	private void chooseHalf() {
		final ArrayList<Passenger> selected = getSelected();
		// A null halfPrice means the write-order reply has not arrived and half fare cannot be
		// priced yet, so the same prompt as for an empty selection is shown.
		if (selected.isEmpty() || halfPrice == null) {
			AppMessageUtils.showAlert(mThis, "请先选择乘车人");
			return;
		}
		String[] names = new String[selected.size()];
		// half starts from each passenger's current flag and the dialog edits it in place; only
		// the positive button copies it back, and cancel drops the edits.
		final boolean[] half = new boolean[selected.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = selected.get(i).getName();
			half[i] = selected.get(i).isHalf();
		}
		new AlertDialog.Builder(mThis).setTitle("选择半票乘车人")
				.setMultiChoiceItems(names, half, new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
						half[which] = isChecked;
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						for (int i = 0; i < half.length; i++) {
							selected.get(i).setIsHalf(half[i]);
						}
						updateTotal();
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 保险按订单选择，每位乘车人一份
	 */
	private void chooseInsurance() {
		// Row 0 is the no-insurance entry, so every product sits one row below its list index.
		String[] items = new String[insuranceList.size() + 1];
		items[0] = "不购买保险";
		for (int i = 0; i < insuranceList.size(); i++) {
			items[i + 1] = insuranceList.get(i).getInsuranceName() + " ￥" + insuranceList.get(i).getInsuranceAmount() + "/人";
		}
		new AlertDialog.Builder(mThis).setTitle("选择保险").setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// For example, which 0 clears the choice and which 2 picks insuranceList.get(1).
				insurance = which == 0 ? null : insuranceList.get(which - 1);
				updateTotal();
			}
		}).show();
	}

	private void submit() {
		ArrayList<Passenger> selected = getSelected();
		String name = order_create_contact_name_et.getText().toString().trim();
		String phone = order_create_contact_phone_et.getText().toString().trim();
		// Checks run in order: something ticked, no more than maxCount, then a non-empty name and
		// a phone made of exactly 11 digits.
		if (selected.isEmpty()) {
			AppMessageUtils.showAlert(mThis, "请选择乘车人");
			return;
		} else if (selected.size() > maxCount) {
			AppMessageUtils.showAlert(mThis, "该班次最多可购买" + maxCount + "张");
			return;
		} else if (StringUtils.isStrEmpty(name) || !RegexValidateUtil.isNumeric(phone) || phone.length() != 11) {
			AppMessageUtils.showAlert(mThis, "请填写取票人姓名和正确的手机号");
			return;
		}
		JSONObject json = new JSONObject();
		JSONObject content = new JSONObject();
		try {
			// The body carries the logged-in user, the collector, the trip identifiers from
			// busInfo, the full price, the optional insurance id and one entry per ticked
			// passenger.
			content.put("userId", MainApplication.getInstance().getUserData().getUserId());
			// 取票人
			content.put("phone", phone);
			content.put("ticketOwner", name);
			content.put("depotId", busInfo.getDepotId());
			content.put("sbId", busInfo.getSbId());
			content.put("stId", busInfo.getStId());
			content.put("busId", busInfo.getBusId());
			content.put("leaveDate", busInfo.getLeaveDate());
			content.put("beginStationId", busInfo.getBeginStationId());
			content.put("endStationId", busInfo.getEndStationId());
			content.put("realLeaveTime", busInfo.getRealLeaveTime());
			content.put("fullPrice", busInfo.getFullPrice());
			if (insurance != null) {
				content.put("insuranceId", insurance.getInsuranceId());
			}
			JSONArray array = new JSONArray();
			for (Passenger p : selected) {
				JSONObject passenger = new JSONObject();
				passenger.put("friendId", p.getFriendId());
				passenger.put("ticketType", p.isHalf() ? "2" : "1");// 1 全票 2 半票
				array.put(passenger);
			}
			content.put("passengers", array);
			json.put("content", content);
			json.put("common", new HttpRequestData().toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// REQUEST_CREATE_ORDER tags the reply so that success sends it to openPay.
		RequestConfig config = new RequestConfig(mThis, RequestConstant.SECURE_SHOWPROGRESS, "/order/createOrder.htm", json);
		config.setBeanClass(OrderDetailData.class);
		config.setHttpConstant(REQUEST_CREATE_ORDER);
		RequestEntity.sendRequest(config);
	}

	private ArrayList<Passenger> getSelected() {
		ArrayList<Passenger> selected = new ArrayList<Passenger>();
		// Starts at 1 to skip the placeholder; the result keeps list order, which is the order
		// used in the half-fare dialog and in the request.
		for (int i = 1; i < passengers.size(); i++) {
			if (passengers.get(i).isSelected()) {
				selected.add(passengers.get(i));
			}
		}
		return selected;
	}

	private void updateTotal() {
		double total = 0;
		StringBuilder halfNames = new StringBuilder();
		for (Passenger p : getSelected()) {
			// Each ticked passenger adds half or full fare plus one insurance amount. For example,
			// two full-fare passengers at 30, one half at 15 and insurance at 2 give
			// 30+2+30+2+15+2 = 81.
			total += Double.parseDouble(p.isHalf() ? halfPrice : busInfo.getFullPrice());
			if (insurance != null) {
				total += Double.parseDouble(insurance.getInsuranceAmount());
			}
			if (p.isHalf()) {
				// Names are joined with "、" and no leading separator, for example 甲、乙.
				halfNames.append(halfNames.length() > 0 ? "、" : "").append(p.getName());
			}
		}
		order_create_half_tv.setText("半票(儿童)：" + (halfNames.length() > 0 ? halfNames : "无"));
		order_create_insurance_tv.setText("保险：" + (insurance == null ? "不购买"
				: insurance.getInsuranceName() + " ￥" + insurance.getInsuranceAmount() + "/人"));
		order_create_total_tv.setText("合计：￥" + DecimalFormatUtils.decimalFormat(total));
	}

	/**
	 * 下单前信息：半票价、限购张数、保险产品
	 */
	private void requestWriteOrder() {
		JSONObject json = new JSONObject();
		JSONObject content = new JSONObject();
		try {
			content.put("userId", MainApplication.getInstance().getUserData().getUserId());
			content.put("busId", busInfo.getBusId());
			content.put("leaveDate", busInfo.getLeaveDate());
			json.put("content", content);
			json.put("common", new HttpRequestData().toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestConfig config = new RequestConfig(mThis, RequestConstant.SECURE_SHOWPROGRESS, "/order/writerorder.htm", json);
		config.setBeanClass(InsuranceData.class);
		// The xPath map points InsuranceData parsing at content/insuranceList, so r.getObject() in
		// success is the insurance list, while halfPrice and maxCount are read by path.
		config.setxPath(Collections.<Class<?>, String>singletonMap(InsuranceData.class, "content/insuranceList"));
		config.setHttpConstant(REQUEST_WRITE_ORDER);
		RequestEntity.sendRequest(config);
	}

	private void requestPassengerList() {
		PassengerListActivity.requestPassengerList(mThis, ContextConstant.FRIENTLIST_TYPE_TICKET, REQUEST_PASSENGER_LIST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results that carry a Passenger extra are handled; anything else, such as a
		// cancelled add or edit, leaves the list as it is.
		if (resultCode != RESULT_OK || data == null || !(data.getSerializableExtra("passenger") instanceof Passenger)) {
			return;
		}
		Passenger p = (Passenger) data.getSerializableExtra("passenger");
		if (requestCode == REQUEST_PASSENGER_ADD) {
			p.setIsSelected(true);
			// A new passenger goes right after the placeholder and is ticked at once.
			passengers.add(1, p);
		} else if (requestCode == REQUEST_PASSENGER_EDIT) {
			for (int i = 1; i < passengers.size(); i++) {
				// Ids are compared as strings; the edited copy takes over the old entry's tick and
				// half flags so the selection and total stay the same.
				if (String.valueOf(passengers.get(i).getFriendId()).equals(String.valueOf(p.getFriendId()))) {
					p.setIsSelected(passengers.get(i).isSelected());
					p.setIsHalf(passengers.get(i).isHalf());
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
		orderData.setBusId(busInfo.getBusId());
		orderData.setBeginStation(busInfo.getBeginStation());
		orderData.setEndStation(busInfo.getEndStation());
		orderData.setLeaveDate(busInfo.getLeaveDate());
		orderData.setLeaveTime(busInfo.getLeaveTime());
		orderData.setFullPrice(busInfo.getFullPrice());
		orderData.setHalfPrice(halfPrice);
		orderData.setOrderDetailData(detail);
		Intent intent = new Intent(mThis, OrderPayActivity.class);
		intent.putExtra("billNo", detail.getBillNo());
		intent.putExtra("orderData", orderData);
		intent.putExtra("passengers", selected);
		intent.putExtra("totalPrice", detail.getBillAmount());
		// A missing or non-numeric payRemainTime leaves timeRemain at 0.
		long timeRemain = 0;
		try {
			timeRemain = Long.parseLong(detail.getPayRemainTime());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		intent.putExtra("timeRemain", timeRemain);
		// When the reply lists coupons already used, isUsedCoupon 1 and that list are passed;
		// otherwise the available coupon list is passed and isUsedCoupon is left unset.
		if (detail.getHasUsedCouponList() != null && !detail.getHasUsedCouponList().isEmpty()) {
			intent.putExtra("isUsedCoupon", 1);
			intent.putExtra("couponList", detail.getHasUsedCouponList());
		} else {
			intent.putExtra("couponList", detail.getCouponList());
		}
		if (insurance != null) {
			// 每位乘车人一份
			InsuranceData[] datas = new InsuranceData[selected.size()];
			// With three passengers and one product, the array holds three references to the same
			// InsuranceData.
			Arrays.fill(datas, insurance);
			intent.putExtra("insurance", datas);
		}
		startActivity(intent);
		// Finishing removes this screen, so going back from the pay screen does not return here.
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
				// getSelected is read when the reply arrives, so the ticks at that moment are what
				// the pay screen receives.
				openPay((OrderDetailData) r.getObject(), getSelected());
			}
		} else if (r.getKey() == REQUEST_WRITE_ORDER) {
			halfPrice = String.valueOf(r.getObjectFromXpath("halfPrice"));
			// The limit goes through Double.parseDouble and a cast, so a value such as 5.0 becomes
			// 5.
			maxCount = (int) Double.parseDouble(String.valueOf(r.getObjectFromXpath("maxCount")));
			if (r.getObject() instanceof List) {
				insuranceList.addAll((List<InsuranceData>) r.getObject());
			}
			showPrice();
		} else if (r.getObject() instanceof List) {
			// Replaces every passenger after the placeholder with the fetched list and leaves
			// index 0 in place.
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
