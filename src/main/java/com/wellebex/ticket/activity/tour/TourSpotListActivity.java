package com.wellebex.ticket.activity.tour;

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
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.base.Navigation;
import com.wellebex.ticket.base.TicketBaseActivity;
import com.wellebex.ticket.entity.RequestConfig;
import com.wellebex.ticket.entity.RequestEntity;
import com.wellebex.ticket.message.AppMessageUtils;
import com.wellebex.ticket.object.HttpRequestData;
import com.wellebex.ticket.object.TourSpotData;
import com.wellebex.ticket.view.holder.TourSpotListViewHolder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市景点列表
 */
@InjectLayer(R.layout.activity_simple_list)
public class TourSpotListActivity extends TicketBaseActivity {

	@InjectView
	FrameLayout simple_list_content_fl;
	@InjectView(binders = @InjectBinder(listeners = OnItemClick.class, method = "itemClick"))
	ListView simple_list_lv;
	@InjectView
	TextView simple_list_nodata_tv;

	private ArrayList<TourSpotData> spots = new ArrayList<TourSpotData>();
	private LazyAdapter<?, ?> adapter;

	@InjectInit
	private void init(@InjectParam("data") String cityName) {
		Navigation.setBack(mThis);
		Navigation.setTitle(mThis, getString(R.string.screens_title_tour_spot_list));
		adapter = LazyAdapter.createAdapter(simple_list_lv, spots, TourSpotListViewHolder.class);
		simple_list_lv.setAdapter(adapter);

		JSONObject json = new JSONObject();
		JSONObject content = new JSONObject();
		try {
			if (cityName != null) {
				content.put("cityName", cityName);
			}
			json.put("content", content);
			json.put("common", new HttpRequestData().toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestConfig config = new RequestConfig(mThis, 8, "/tour/spotList.htm", json);
		config.setBeanClass(TourSpotData.class);
		config.setView(simple_list_content_fl);
		RequestEntity.sendRequest(config);
	}

	protected void itemClick(AdapterView<?> parent, View view, int position, long id) {
		openActivity(TouristSpotDetailActivity.class, spots.get(position).getScenicId());
	}

	@SuppressWarnings("unchecked")
	@InjectHttpOk
	private void success(ResponseEntity r) {
		if (r == null) {
			AppMessageUtils.showAlert(mThis, getString(R.string.service_error));
		} else if (r.isSuccessResult()) {
			spots.clear();
			if (r.getObject() instanceof List) {
				spots.addAll((List<TourSpotData>) r.getObject());
			}
			adapter.notifyDataSetChanged();
			simple_list_nodata_tv.setVisibility(spots.isEmpty() ? View.VISIBLE : View.GONE);
		} else {
			AppMessageUtils.showAlert(mThis, r.getMessage());
		}
	}

	@InjectHttpErr
	private void failed(ResponseEntity r) {
		AppMessageUtils.showAlert(mThis, getString(R.string.network_connect_error));
	}
}
