/*
 * Shows one tour-ticket order and offers pay and cancel when the server allows them. The order
 * number comes from the launch parameter, and onResume fetches the detail each time the screen
 * shows, so a return from the cashier shows the new status. Detail and cancel both go through the
 * static send with different keys. success stores the reply's content map in order, which both the
 * display and click read. openPay and toLong are static and need no instance.
 */
package com.wellebex.ticket.activity.tour;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectParam;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.application.MainApplication;
import com.wellebex.ticket.base.Navigation;
import com.wellebex.ticket.base.TicketBaseActivity;
import com.wellebex.ticket.constant.RequestConstant;
import com.wellebex.ticket.entity.RequestConfig;
import com.wellebex.ticket.entity.RequestEntity;
import com.wellebex.ticket.message.AppMessageUtils;
import com.wellebex.ticket.object.HttpRequestData;
import com.wellebex.ticket.object.OrderStatusChangeMsg;
import com.wellebex.ticket.object.TourOrderListData;
import com.wellebex.ticket.utils.DialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * 景点门票订单详情：待支付的订单可支付或取消
 */
@InjectLayer(R.layout.activity_tour_order_detail)
public class TourOrderDetailActivity extends TicketBaseActivity {
	/**
	 * Request keys returned by getKey. Only REQUEST_CANCEL gets extra handling in success.
	 */
	private static final int REQUEST_DETAIL = 1;
	private static final int REQUEST_CANCEL = 2;

	@InjectView
	TextView tour_order_detail_tv;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	Button tour_order_detail_cancel_bt, tour_order_detail_pay_bt;

	private String tourOrderNo;
	/**
	 * Raw content map from the reply. It stays null until the first successful reply, and click
	 * ignores taps until then.
	 */
	private Map<String, Object> order;

	@InjectInit
	private void init(@InjectParam("orderData") TourOrderListData orderData) {
		tourOrderNo = orderData.getTourOrderNo();
		Navigation.setBack(mThis);
		Navigation.setTitle(mThis, getString(R.string.screens_title_tour_order_detail));
	}

	// 从收银台返回时重新加载
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the order is fetched again each time the screen comes back.
		send(mThis, this, "/tour/orderDetail.htm", tourOrderNo, REQUEST_DETAIL);
	}

	/**
	 * 景点订单请求：{userId, tourOrderNo}，结果回到 receiver
	 */
	public static void send(Context context, Object receiver, String path, String tourOrderNo, int key) {
		JSONObject json = new JSONObject();
		JSONObject content = new JSONObject();
		try {
			// Reads the user id from the signed-in user held by MainApplication.
			content.put("userId", MainApplication.getInstance().getUserData().getUserId());
			content.put("tourOrderNo", tourOrderNo);
			json.put("content", content);
			json.put("common", new HttpRequestData().toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestConfig config = new RequestConfig(context, RequestConstant.SECURE_SHOWPROGRESS, path, json);
		config.setObject(receiver);
		// key distinguishes the detail reply from the cancel reply in success.
		config.setHttpConstant(key);
		RequestEntity.sendRequest(config);
	}

	/**
	 * 按 TourOrderPayActivity 所需参数打开收银台，order 为服务器返回的景点订单
	 */
	public static void openPay(Activity activity, Map<String, Object> order) {
		Intent intent = new Intent(activity, TourOrderPayActivity.class);
		// Numbers are read through toLong, so values held as Integer, Double or numeric text all
		// work; for example, a count of 3.0 gives 3. The quantity is narrowed to int.
		intent.putExtra("productId", toLong(order.get("productId")).longValue());
		intent.putExtra("tourOrderNo", String.valueOf(order.get("tourOrderNo")));
		intent.putExtra("productName", String.valueOf(order.get("productName")));
		intent.putExtra("price", String.valueOf(order.get("price")));
		intent.putExtra("tourDate", String.valueOf(order.get("tourDate")));
		intent.putExtra("quantity", toLong(order.get("count")).intValue());
		// createTime is always sent as empty text.
		intent.putExtra("createTime", "");
		// A Long object is passed, so overload resolution picks the Serializable putExtra rather
		// than the long one.
		intent.putExtra("timeRemain", toLong(order.get("payRemainTime")));
		activity.startActivity(intent);
	}

	public static Long toLong(Object value) {
		try {
			// Parses through text and truncates toward zero, so "12.9" gives 12. Null becomes
			// "null", which, like any non-numeric text, gives 0.
			return (long) Double.parseDouble(String.valueOf(value));
		} catch (NumberFormatException e) {
			return 0L;
		}
	}

	public void click(View view) {
		if (order == null) {
			return;
		}
		if (view == tour_order_detail_pay_bt) {
			openPay(mThis, order);
		} else {
			// The order is cancelled only after the user confirms in the dialog.
			DialogUtil.simpleTwoButtonDialog(mThis, "提示", "确认取消该订单？", "确认", new DialogUtil.onPositiveClickListener() {
				@Override
				public void click(DialogInterface dialog, int which) {
					send(mThis, TourOrderDetailActivity.this, "/tour/cancelOrder.htm", tourOrderNo, REQUEST_CANCEL);
				}
			});
		}
	}

	@SuppressWarnings("unchecked")
	@InjectHttpOk
	private void success(ResponseEntity r) {
		if (r == null) {
			AppMessageUtils.showAlert(mThis, getString(R.string.service_error));
		} else if (!r.isSuccessResult()) {
			AppMessageUtils.showAlert(mThis, r.getMessage());
		} else if (r.getObjectFromXpath("content") instanceof Map) {
			order = (Map<String, Object>) r.getObjectFromXpath("content");
			// A cancel reply also replaces order and redraws the screen, and it posts a status
			// change so order lists can update.
			if (r.getKey() == REQUEST_CANCEL) {
				AppMessageUtils.showInfo(mThis, "订单已取消");
				EventBus.getDefault().post(new OrderStatusChangeMsg().setTourTicketStatusChanged(true));
			}
			tour_order_detail_tv.setText("订单号：" + order.get("tourOrderNo") + "\n门票：" + order.get("productName")
					+ "\n游玩日期：" + order.get("tourDate") + "\n单价：￥" + order.get("price") + "\n数量："
					+ toLong(order.get("count")) + "\n合计：￥" + order.get("amount") + "\n联系人：" + order.get("contactName")
					+ " " + order.get("contactPhone") + "\n取票人：" + ticketers(order.get("ticketers")) + "\n状态：" + order.get("statusValue"));
			// Boolean.TRUE.equals treats a missing or non-Boolean flag as false, which hides the
			// button.
			boolean canPay = Boolean.TRUE.equals(order.get("canPay"));
			tour_order_detail_pay_bt.setVisibility(canPay ? View.VISIBLE : View.GONE);
			tour_order_detail_cancel_bt.setVisibility(Boolean.TRUE.equals(order.get("canCancel")) ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Joins each entry's "name" with spaces and trims the trailing one. A non-list value gives an
	 * empty string.
	 */
	private static String ticketers(Object list) {
		StringBuilder names = new StringBuilder();
		if (list instanceof List) {
			for (Object t : (List<?>) list) {
				names.append(((Map<?, ?>) t).get("name")).append(' ');
			}
		}
		return names.toString().trim();
	}

	@InjectHttpErr
	private void failed(ResponseEntity r) {
		AppMessageUtils.showAlert(mThis, getString(R.string.network_connect_error));
	}
}
