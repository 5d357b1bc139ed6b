package com.wellebex.ticket.activity.more;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.adapter.LazyAdapter;
import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.base.Navigation;
import com.wellebex.ticket.base.TicketBaseActivity;
import com.wellebex.ticket.constant.EventConstant;
import com.wellebex.ticket.entity.RequestConfig;
import com.wellebex.ticket.entity.RequestEntity;
import com.wellebex.ticket.event.MsgEvent;
import com.wellebex.ticket.message.AppMessageUtils;
import com.wellebex.ticket.object.HttpRequestData;
import com.wellebex.ticket.object.RecommendAppData;
import com.wellebex.ticket.view.holder.RecommendAppListViewHolder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 合作应用
 */
@InjectLayer(R.layout.activity_simple_list)
public class RecommendAppActivity extends TicketBaseActivity {

	@InjectView
	FrameLayout simple_list_content_fl;
	@InjectView
	ListView simple_list_lv;
	@InjectView
	TextView simple_list_nodata_tv;

	private ArrayList<RecommendAppData> apps = new ArrayList<RecommendAppData>();
	private LazyAdapter<?, ?> adapter;
	private ProgressDialog loading;

	@InjectInit
	private void init() {
		Navigation.setBack(mThis);
		Navigation.setTitle(mThis, getString(R.string.screens_title_recommend_app));
		adapter = LazyAdapter.createAdapter(simple_list_lv, apps, RecommendAppListViewHolder.class);
		simple_list_lv.setAdapter(adapter);
		EventBus.getDefault().register(mThis);

		JSONObject json = new JSONObject();
		JSONObject content = new JSONObject();
		try {
			content.put("os", "android");
			json.put("content", content);
			json.put("common", new HttpRequestData().toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestConfig config = new RequestConfig(mThis, 8, "/partner/PartnerList.htm", json);
		config.setBeanClass(RecommendAppData.class);
		config.setView(simple_list_content_fl);
		RequestEntity.sendRequest(config);
	}

	@SuppressWarnings("unchecked")
	@InjectHttpOk
	private void success(ResponseEntity r) {
		if (r == null) {
			AppMessageUtils.showAlert(mThis, getString(R.string.service_error));
		} else if (r.isSuccessResult()) {
			apps.clear();
			if (r.getObject() instanceof List) {
				apps.addAll((List<RecommendAppData>) r.getObject());
			}
			adapter.notifyDataSetChanged();
			simple_list_nodata_tv.setVisibility(apps.isEmpty() ? View.VISIBLE : View.GONE);
		} else {
			AppMessageUtils.showAlert(mThis, r.getMessage());
		}
	}

	@InjectHttpErr
	private void failed(ResponseEntity r) {
		AppMessageUtils.showAlert(mThis, getString(R.string.network_connect_error));
	}

	/**
	 * 打开或下载应用时列表项发出的 loading，离开本界面时关闭
	 */
	public void onEventMainThread(MsgEvent msg) {
		if (msg.getEventType() == EventConstant.EVENT_RECOMMENDAPP && loading == null) {
			loading = ProgressDialog.show(mThis, null, "加载中...");
		}
	}

	@Override
	protected void onPause() {
		if (loading != null) {
			loading.dismiss();
			loading = null;
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
