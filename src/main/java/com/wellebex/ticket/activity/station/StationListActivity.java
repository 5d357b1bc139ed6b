/*
 * Shows a list fetched from a server path, by default the stations of one city. init acts only for
 * this exact class and calls initList with the station settings; subclasses call initList with
 * their own settings. initList sets the title, binds the adapter to items and sends the request,
 * and success replaces items with the returned list. Tapping a row opens StationDetailActivity
 * with that row's depotId.
 */
package com.wellebex.ticket.activity.station;

import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.adapter.LazyAdapter;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectParam;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnItemClick;
import com.android.pc.utilsplus.JsonUtils;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.base.Navigation;
import com.wellebex.ticket.base.TicketBaseActivity;
import com.wellebex.ticket.constant.RequestConstant;
import com.wellebex.ticket.entity.RequestConfig;
import com.wellebex.ticket.entity.RequestEntity;
import com.wellebex.ticket.message.AppMessageUtils;
import com.wellebex.ticket.object.HttpRequestData;
import com.wellebex.ticket.object.StationData;
import com.wellebex.ticket.view.holder.StationListViewHolder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市车站列表；景点列表、合作应用沿用本界面
 */
@InjectLayer(R.layout.activity_simple_list)
public class StationListActivity extends TicketBaseActivity {

	@InjectView
	FrameLayout simple_list_content_fl;
	@InjectView(binders = @InjectBinder(listeners = OnItemClick.class, method = "itemClick"))
	ListView simple_list_lv;
	@InjectView
	TextView simple_list_nodata_tv;

	/**
	 * Shared with subclasses. The adapter is built over this instance, so it is only changed in
	 * place.
	 */
	protected ArrayList<Object> items = new ArrayList<Object>();
	private LazyAdapter<?, ?> adapter;

	@InjectInit
	private void init(@InjectParam("data") String cityName) {
		// 子类有各自的初始化
		if (getClass() != StationListActivity.class) {
			return;
		}
		initList(R.string.screens_title_station_list, StationListViewHolder.class, "/station/stationList.htm",
				StationData.class, JsonUtils.put(new JSONObject(), "cityName", cityName));
	}

	/**
	 * 请求 path 的列表（content 为请求内容），每项为 beanClass，用 holder 显示
	 */
	protected void initList(int title, Class<?> holder, String path, Class<?> beanClass, JSONObject content) {
		Navigation.setBack(mThis);
		Navigation.setTitle(mThis, getString(title));
		// Must run before the request is sent, because success calls notifyDataSetChanged on this
		// adapter.
		adapter = LazyAdapter.createAdapter(simple_list_lv, items, holder);
		simple_list_lv.setAdapter(adapter);

		JSONObject json = new JSONObject();
		try {
			json.put("content", content);
			json.put("common", new HttpRequestData().toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestConfig config = new RequestConfig(mThis, RequestConstant.UNSECURE_SHOWPROGRESS_VIEW, path, json);
		config.setBeanClass(beanClass);
		// The content container is passed to the request config as its view.
		config.setView(simple_list_content_fl);
		RequestEntity.sendRequest(config);
	}

	protected void itemClick(AdapterView<?> parent, View view, int position, long id) {
		JSONObject json = new JSONObject();
		// The row is cast to StationData, so a list of any other item type would throw
		// ClassCastException here. The method is protected, so a subclass can replace it.
		JsonUtils.put(json, "depotId", ((StationData) items.get(position)).getDepotId());
		openActivity(StationDetailActivity.class, json);
	}

	@SuppressWarnings("unchecked")
	@InjectHttpOk
	private void success(ResponseEntity r) {
		if (r == null) {
			AppMessageUtils.showAlert(mThis, getString(R.string.service_error));
		} else if (r.isSuccessResult()) {
			// Cleared only on a successful reply, so a failed or error reply keeps the rows
			// already shown.
			items.clear();
			if (r.getObject() instanceof List) {
				items.addAll((List<Object>) r.getObject());
			}
			adapter.notifyDataSetChanged();
			// The no-data label shows when the successful list is empty or not a List.
			simple_list_nodata_tv.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
		} else {
			AppMessageUtils.showAlert(mThis, r.getMessage());
		}
	}

	@InjectHttpErr
	private void failed(ResponseEntity r) {
		AppMessageUtils.showAlert(mThis, getString(R.string.network_connect_error));
	}
}
