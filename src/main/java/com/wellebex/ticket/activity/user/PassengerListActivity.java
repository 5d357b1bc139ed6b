/*
 * Lists the user's saved passengers. init binds the list to PassengerListViewHolder with this
 * activity as adapter tag, and every resume reloads the list through requestPassengerList. The
 * edit button toggles isEditMode and the add button opens the add screen; isEditMode and
 * isSelectable are exposed as public getters. success tells a delete reply, which confirms and
 * reloads, from a list reply, which replaces passengers and shows the empty text when none came
 * back.
 */
package com.wellebex.ticket.activity.user;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.adapter.LazyAdapter;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectParam;
import com.android.pc.ioc.inject.InjectResume;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.application.MainApplication;
import com.wellebex.ticket.base.Navigation;
import com.wellebex.ticket.base.TicketBaseActivity;
import com.wellebex.ticket.constant.ContextConstant;
import com.wellebex.ticket.constant.RequestConstant;
import com.wellebex.ticket.entity.RequestConfig;
import com.wellebex.ticket.entity.RequestEntity;
import com.wellebex.ticket.message.AppMessageUtils;
import com.wellebex.ticket.object.HttpRequestData;
import com.wellebex.ticket.object.Passenger;
import com.wellebex.ticket.view.holder.PassengerListViewHolder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用乘车人
 */
@InjectLayer(R.layout.activity_passenger_list)
public class PassengerListActivity extends TicketBaseActivity {

	// 请求标记：列表 / 删除（PassengerListViewHolder 发出删除请求）
	private static final int REQUEST_PASSENGER_LIST = 1;
	/**
	 * Compared with r.getKey() in success; a reply under this key triggers a reload rather than a
	 * list refresh.
	 */
	public final int REQUEST_PASSENGER_DELETE = 2;

	@InjectView
	ListView passenger_list_lv;
	@InjectView
	TextView passenger_list_nodata_tv;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	Button passenger_list_add_bt, passenger_list_edit_bt;

	private ArrayList<Passenger> passengers = new ArrayList<Passenger>();
	private LazyAdapter<?, ?> adapter;
	/**
	 * Set once from the "isSelectable" extra and only read back through isSelectable().
	 */
	private boolean isSelectable;
	/**
	 * Toggled by the edit button; the adapter is redrawn each time so rows can pick up the new
	 * mode.
	 */
	private boolean isEditMode;

	@InjectInit
	private void init(@InjectParam("isSelectable") boolean isSelectable) {
		this.isSelectable = isSelectable;
		Navigation.setBack(mThis);
		Navigation.setTitle(mThis, getString(R.string.screens_title_passenger_list));
		adapter = LazyAdapter.createAdapter(passenger_list_lv, passengers, PassengerListViewHolder.class);
		// The activity is the adapter tag, which is how rows can reach the getters and the delete
		// key.
		adapter.setTag(this);
		passenger_list_lv.setAdapter(adapter);
	}

	// 每次回到界面都重新加载（编辑、添加后）
	@InjectResume
	private void resume() {
		// This also covers the first load, since init sends no request of its own.
		requestPassengerList();
	}

	public boolean isSelectable() {
		return isSelectable;
	}

	public boolean isEditMode() {
		return isEditMode;
	}

	public void click(View view) {
		if (view == passenger_list_add_bt) {
			// Not opened for a result; the reload on resume picks up the new passenger.
			openActivity(PassengerAddActivity.class, null);
		} else if (view == passenger_list_edit_bt) {
			isEditMode = !isEditMode;
			// Button text shows the action that the next tap will take: done while editing, edit
			// otherwise.
			passenger_list_edit_bt.setText(isEditMode ? R.string.screens_done : R.string.screens_edit);
			adapter.notifyDataSetChanged();
		}
	}

	private void requestPassengerList() {
		requestPassengerList(mThis, ContextConstant.FRIENTLIST_TYPE_ALL, REQUEST_PASSENGER_LIST);
	}

	/**
	 * 取常用乘车人（friendType 选全部或可购票的），回复交给 context 的 @InjectHttpOk，键为 key
	 */
	public static void requestPassengerList(Context context, String friendType, int key) {
		JSONObject json = new JSONObject();
		JSONObject content = new JSONObject();
		try {
			content.put("userId", MainApplication.getInstance().getUserData().getUserId());
			content.put("friendType", friendType);
			json.put("content", content);
			json.put("common", new HttpRequestData().toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestConfig config = new RequestConfig(context, RequestConstant.SECURE_SHOWPROGRESS, "/user/friendList.htm", json);
		config.setBeanClass(Passenger.class);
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
		} else if (r.getKey() == REQUEST_PASSENGER_DELETE) {
			AppMessageUtils.showInfo(mThis, "删除成功");
			requestPassengerList();
		} else {
			// Any other success replaces the whole list; a reply that is not a List leaves it
			// empty and shows the no-data text.
			passengers.clear();
			if (r.getObject() instanceof List) {
				passengers.addAll((List<Passenger>) r.getObject());
			}
			adapter.notifyDataSetChanged();
			passenger_list_nodata_tv.setVisibility(passengers.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}

	@InjectHttpErr
	private void failed(ResponseEntity r) {
		AppMessageUtils.showAlert(mThis, getString(R.string.network_connect_error));
	}
}
