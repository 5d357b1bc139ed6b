package com.wellebex.ticket.activity.push;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectParam;
import com.android.pc.utilsplus.JsonUtils;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.base.Navigation;
import com.wellebex.ticket.base.TicketBaseActivity;
import com.wellebex.ticket.fragment.push.ImageMessageDetailFragment;
import com.wellebex.ticket.fragment.push.WebMessageDetailFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息详情：带网址或文字的消息用网页显示，其余显示图片
 */
@InjectLayer(R.layout.activity_push_detail)
public class PushDetailActivity extends TicketBaseActivity {

	@InjectInit
	private void init(@InjectParam("push_data") String pushData) {
		Navigation.setBack(mThis);
		Navigation.setTitle(mThis, getString(R.string.screens_title_push_detail));
		JSONObject json = null;
		try {
			json = new JSONObject(pushData);
		} catch (JSONException | NullPointerException e) {
			e.printStackTrace();
		}
		Fragment fragment;
		if (json != null && (JsonUtils.getStr(json, "url") != null || JsonUtils.getStr(json, "textData") != null)) {
			fragment = new WebMessageDetailFragment();
		} else {
			fragment = new ImageMessageDetailFragment();
		}
		Bundle bundle = new Bundle();
		bundle.putString("data", pushData);
		fragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction().replace(R.id.push_detail_content_fl, fragment).commit();
	}
}
