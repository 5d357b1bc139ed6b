/*
 * Loads one station by the depotId it was opened with and fills in name, address, phone, bus info
 * and picture when the reply arrives. success stores the station and its coordinates; the
 * coordinates are read from the reply directly, not from StationData. click relies on that state,
 * so taps before a successful reply do nothing. Tapping the phone dials it, and tapping the
 * address opens StationMapActivity with the coordinates.
 */
package com.wellebex.ticket.activity.station;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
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
import com.android.pc.utilsplus.StringUtils;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.base.Navigation;
import com.wellebex.ticket.base.TicketBaseActivity;
import com.wellebex.ticket.constant.RequestConstant;
import com.wellebex.ticket.entity.RequestConfig;
import com.wellebex.ticket.entity.RequestEntity;
import com.wellebex.ticket.message.AppMessageUtils;
import com.wellebex.ticket.object.HttpRequestData;
import com.wellebex.ticket.object.StationData;
import com.wellebex.ticket.utils.CommonUtils;
import com.wellebex.ticket.utils.ImagesUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车站详情：地址（点击看地图）、电话（点击拨打）、发车信息
 */
@InjectLayer(R.layout.activity_station_detail)
public class StationDetailActivity extends TicketBaseActivity {

	@InjectView
	ImageView station_detail_iv;
	@InjectView
	TextView station_detail_name_tv, station_detail_bus_tv;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	TextView station_detail_address_tv, station_detail_phone_tv;

	private StationData station;
	/**
	 * Kept as text from the reply and turned into floats only when the map is opened.
	 */
	private String longitude, latitude;

	@InjectInit
	private void init(@InjectParam("depotId") String depotId) {
		Navigation.setBack(mThis);
		Navigation.setTitle(mThis, getString(R.string.screens_title_station_detail));
		JSONObject json = new JSONObject();
		JSONObject content = new JSONObject();
		try {
			content.put("depotId", depotId);
			json.put("content", content);
			json.put("common", new HttpRequestData().toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestConfig config = new RequestConfig(mThis, RequestConstant.UNSECURE_SHOWPROGRESS, "/station/stationDetail.htm", json);
		// The reply is parsed into StationData, which success checks with instanceof.
		config.setBeanClass(StationData.class);
		RequestEntity.sendRequest(config);
	}

	public void click(View view) {
		// station is set only by a successful reply, so earlier taps are ignored.
		if (station == null) {
			return;
		}
		if (view == station_detail_phone_tv) {
			CommonUtils.goCallPhone(mThis, station.getPhone());
		} else if (StringUtils.isStrNotEmpty(longitude) && StringUtils.isStrNotEmpty(latitude)) {
			Intent intent = new Intent(mThis, StationMapActivity.class);
			// Sent as Float extras, matching StationMapActivity's float parameters.
			intent.putExtra("longitude", Float.valueOf(longitude));
			intent.putExtra("latitude", Float.valueOf(latitude));
			startActivity(intent);
		} else {
			AppMessageUtils.showAlert(mThis, "获取定位信息失败");
		}
	}

	@InjectHttpOk
	private void success(ResponseEntity r) {
		if (r == null) {
			AppMessageUtils.showAlert(mThis, getString(R.string.service_error));
		} else if (r.isSuccessResult() && r.getObject() instanceof StationData) {
			station = (StationData) r.getObject();
			// 经纬度不在 StationData 中，直接从返回内容读取
			Object lng = r.getObjectFromXpath("longitude");
			Object lat = r.getObjectFromXpath("latitude");
			longitude = lng == null ? null : String.valueOf(lng);
			latitude = lat == null ? null : String.valueOf(lat);
			Navigation.setTitle(mThis, station.getDepotName());
			station_detail_name_tv.setText(station.getDepotName());
			station_detail_address_tv.setText(station.getAddress());
			station_detail_phone_tv.setText(station.getPhone());
			// Placeholder text when the station has no bus info.
			station_detail_bus_tv.setText(StringUtils.isStrNotEmpty(station.getBusInfo()) ? station.getBusInfo() : "暂无数据");
			// The same default drawable is passed for both image slots.
			ImagesUtils.loadImage(mThis, station.getPicUrl(), R.drawable.icon_newui_station_default,
					R.drawable.icon_newui_station_default, 0, station_detail_iv);
		} else {
			// Also reached when the reply succeeded but did not carry a StationData.
			AppMessageUtils.showAlert(mThis, r.getMessage());
		}
	}

	@InjectHttpErr
	private void failed(ResponseEntity r) {
		AppMessageUtils.showAlert(mThis, getString(R.string.network_connect_error));
	}
}
