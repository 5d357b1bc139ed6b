/*
 * Lists partner apps by reusing the station list's initList with its own title, holder, path and
 * an os=android filter. It shows a loading dialog when a MsgEvent of type EVENT_RECOMMENDAPP
 * arrives on the EventBus. It registers in init, shows at most one dialog at a time, and dismisses
 * it in onPause.
 */
package com.wellebex.ticket.activity.more;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.AdapterView;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.utilsplus.JsonUtils;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.activity.station.StationListActivity;
import com.wellebex.ticket.constant.EventConstant;
import com.wellebex.ticket.event.MsgEvent;
import com.wellebex.ticket.object.RecommendAppData;
import com.wellebex.ticket.view.holder.RecommendAppListViewHolder;

import org.json.JSONObject;

/**
 * 合作应用，界面与车站列表相同
 */
@InjectLayer(R.layout.activity_simple_list)
public class RecommendAppActivity extends StationListActivity {

	private ProgressDialog loading;

	@InjectInit
	private void init() {
		initList(R.string.screens_title_recommend_app, RecommendAppListViewHolder.class, "/partner/PartnerList.htm",
				RecommendAppData.class, JsonUtils.put(new JSONObject(), "os", "android"));
		EventBus.getDefault().register(mThis);
	}

	// 列表项由其中的打开/下载按钮处理
	@Override
	protected void itemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/**
	 * 打开或下载应用时列表项发出的 loading，离开本界面时关闭
	 */
	public void onEventMainThread(MsgEvent msg) {
		// The null check stops repeated events from stacking dialogs; once onPause clears the
		// field, the next event can show one again.
		if (msg.getEventType() == EventConstant.EVENT_RECOMMENDAPP && loading == null) {
			loading = ProgressDialog.show(mThis, null, "加载中...");
		}
	}

	@Override
	protected void onPause() {
		if (loading != null) {
			loading.dismiss();
			// Resetting to null lets a later event create a fresh dialog after the user comes
			// back.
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
