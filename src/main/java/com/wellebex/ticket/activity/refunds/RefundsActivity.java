/*
 * Requests a refund for tickets of one order. It shows the order and the passenger rows from
 * intent JSON, loads the refund fee and amount and the list of refund reasons, and sends the
 * refund once a reason is chosen. Three requests share success and are told apart by key: the
 * cause dictionary, the refund info, and the refund itself. The submit button stays disabled until
 * the refund info reply succeeds. After a successful refund, an OrderStatusChangeMsg is posted on
 * the EventBus and the screen closes.
 */
package com.wellebex.ticket.activity.refunds;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.adapter.LazyAdapter;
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
import com.android.pc.ioc.view.listener.OnItemClick;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.application.MainApplication;
import com.wellebex.ticket.base.Navigation;
import com.wellebex.ticket.base.TicketBaseActivity;
import com.wellebex.ticket.constant.DictionaryConstant;
import com.wellebex.ticket.constant.HttpConstant;
import com.wellebex.ticket.constant.RequestConstant;
import com.wellebex.ticket.entity.RequestConfig;
import com.wellebex.ticket.entity.RequestEntity;
import com.wellebex.ticket.message.AppMessageUtils;
import com.wellebex.ticket.object.DictionaryData;
import com.wellebex.ticket.object.HttpRequestData;
import com.wellebex.ticket.object.OrderStatusChangeMsg;
import com.wellebex.ticket.view.holder.DictionaryViewHolder;
import com.wellebex.ticket.view.holder.RefundsListViewHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请退票：显示要退的车票、退票手续费和退票原因，选择原因后提交
 */
@InjectLayer(R.layout.activity_refunds)
public class RefundsActivity extends TicketBaseActivity {
	/**
	 * Key for the reason dictionary reply; the two refund keys come from HttpConstant.
	 */
	private static final int REQUEST_CAUSE = 1;

	@InjectView
	ListView refunds_lv;
	@InjectView
	TextView refunds_bill_tv, refunds_fee_tv;
	@InjectView(binders = @InjectBinder(listeners = OnItemClick.class, method = "causeClick"))
	ListView refunds_cause_lv;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	Button refunds_submit_bt;

	private String billNo;
	/**
	 * Sent unchanged as ticketList in both the refund info request and the refund request.
	 */
	private JSONArray ticketList;
	// 每项为 {passenger, ticketType, ticketFee}
	private ArrayList<JSONObject> passengers = new ArrayList<JSONObject>();
	// 退改原因（数据字典 DICTIONARY_CANCELCAUSE）
	private ArrayList<Object> causes = new ArrayList<Object>();
	private LazyAdapter<?, ?> causeAdapter;
	/**
	 * dictCode of the chosen reason; it stays null until a reason is tapped, and while it is null
	 * submit is refused.
	 */
	private String cancelCause;

	@InjectInit
	private void init(@InjectParam("billNo") String billNo, @InjectParam("ticketList") String ticketList,
			@InjectParam("passengerList") String passengerList, @InjectParam("billCreateDate") String billCreateDate) {
		this.billNo = billNo;
		Navigation.setBack(mThis);
		Navigation.setTitle(mThis, getString(R.string.screens_title_refunds));
		refunds_bill_tv.setText("订单号：" + billNo + "\n下单时间：" + billCreateDate);
		try {
			this.ticketList = new JSONArray(ticketList);
			JSONArray array = new JSONArray(passengerList);
			for (int i = 0; i < array.length(); i++) {
				passengers.add(array.getJSONObject(i));
			}
		} catch (JSONException | NullPointerException e) {
			// If either string is missing or not valid JSON, ticketList becomes an empty array and
			// only the passengers parsed before the failure stay in the list.
			e.printStackTrace();
			this.ticketList = new JSONArray();
		}
		refunds_lv.setAdapter(LazyAdapter.createAdapter(refunds_lv, passengers,
				RefundsListViewHolder.class));
		causeAdapter = LazyAdapter.createAdapter(refunds_cause_lv, causes, DictionaryViewHolder.class);
		refunds_cause_lv.setAdapter(causeAdapter);
		// Stays off until the refund info reply succeeds, so the fee is on screen before a refund
		// can be sent.
		refunds_submit_bt.setEnabled(false);
		// cancelCause is still null at this point, so the info request goes without a cause value.
		send("/order/refundInfo.htm", HttpConstant.REQUEST_SUCCESS_REFUNDS_INFO);

		JSONObject json = new JSONObject();
		try {
			json.put("content", new JSONObject().put("pCode", DictionaryConstant.DICTIONARY_CANCELCAUSE));
			json.put("common", new HttpRequestData().toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestConfig config = new RequestConfig(mThis, RequestConstant.UNSECURE_UNSHOWPROGRESS, "/sys/dictionaryListByItemCode.htm", json);
		config.setBeanClass(DictionaryData.class);
		config.setHttpConstant(REQUEST_CAUSE);
		RequestEntity.sendRequest(config);
	}

	// 单选退票原因
	public void causeClick(AdapterView<?> parent, View view, int position, long id) {
		// Compared by identity with the tapped item, so exactly one reason ends up selected.
		for (Object cause : causes) {
			((DictionaryData) cause).setSelected(cause == causes.get(position));
		}
		cancelCause = ((DictionaryData) causes.get(position)).getDictCode();
		causeAdapter.notifyDataSetChanged();
	}

	public void click(View view) {
		if (cancelCause == null) {
			AppMessageUtils.showAlert(mThis, "请选择退票原因");
			return;
		}
		// The refund uses the same body as the info request, now carrying the chosen cancelCause.
		send("/order/refund.htm", HttpConstant.REQUEST_SUCCESS_REFUNDS);
	}

	private void send(String path, int key) {
		JSONObject json = new JSONObject();
		JSONObject content = new JSONObject();
		try {
			content.put("userId", MainApplication.getInstance().getUserData().getUserId());
			content.put("billNo", billNo);
			content.put("ticketList", ticketList);
			content.put("cancelCause", cancelCause);
			json.put("content", content);
			json.put("common", new HttpRequestData().toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestConfig config = new RequestConfig(mThis, RequestConstant.SECURE_SHOWPROGRESS, path, json);
		config.setHttpConstant(key);
		RequestEntity.sendRequest(config);
	}

	@SuppressWarnings("unchecked")
	@InjectHttpOk
	private void success(ResponseEntity r) {
		if (r == null) {
			AppMessageUtils.showAlert(mThis, getString(R.string.service_error));
		} else if (!r.isSuccessResult()) {
			AppMessageUtils.showAlert(mThis, r.getMessage());
		} else if (r.getKey() == REQUEST_CAUSE) {
			if (r.getObject() instanceof List) {
				// Reasons are appended as they arrive; a reply that is not a list adds nothing,
				// but the list is still refreshed.
				causes.addAll((List<Object>) r.getObject());
			}
			causeAdapter.notifyDataSetChanged();
		} else if (r.getKey() == HttpConstant.REQUEST_SUCCESS_REFUNDS_INFO) {
			// Values are read by path and joined as they come; a missing field shows up as the
			// text null.
			refunds_fee_tv.setText("退票手续费：￥" + r.getObjectFromXpath("refundCharge") + "\n退款金额：￥"
					+ r.getObjectFromXpath("refundAmount") + "\n" + r.getObjectFromXpath("refundMessage"));
			refunds_submit_bt.setEnabled(true);
		} else {
			// Every other successful reply, which is the refund, ends here.
			AppMessageUtils.showInfo(mThis, "退票申请已提交");
			EventBus.getDefault().post(new OrderStatusChangeMsg().setBusTicketStatusChanged(true));
			finish();
		}
	}

	@InjectHttpErr
	private void failed(ResponseEntity r) {
		AppMessageUtils.showAlert(mThis, getString(R.string.network_connect_error));
	}
}
