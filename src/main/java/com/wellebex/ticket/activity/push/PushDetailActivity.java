/*
 * Shows one pushed message. It parses the push_data JSON only to choose between a web fragment and
 * an image fragment, then passes the raw string to that fragment under "data" and places it in
 * push_detail_content_fl.
 */
package com.wellebex.ticket.activity.push;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectParam;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.base.Navigation;
import com.wellebex.ticket.base.TicketBaseActivity;
import com.wellebex.ticket.fragment.push.ImageMessageDetailFragment;
import com.wellebex.ticket.fragment.push.WebMessageDetailFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息详情：按 isRedirect 显示网页或图片
 */
@InjectLayer(R.layout.activity_push_detail)
public class PushDetailActivity extends TicketBaseActivity {

	@InjectInit
	private void init(@InjectParam("push_data") String pushData) {
		Navigation.setBack(mThis);
		Navigation.setTitle(mThis, getString(R.string.screens_title_push_detail));
		// A null or malformed payload leaves json null, and the choice below then falls to the
		// image fragment.
		JSONObject json = null;
		try {
			json = new JSONObject(pushData);
		} catch (JSONException | NullPointerException e) {
			e.printStackTrace();
		}
		Fragment fragment;
		// isRedirect 2：网页（url 或文字），其余（1）：图片 redirectContent
		if (json != null && json.optInt("isRedirect") == 2) {
			fragment = new WebMessageDetailFragment();
		} else {
			fragment = new ImageMessageDetailFragment();
		}
		Bundle bundle = new Bundle();
		// The fragment gets the unparsed string, so it reads the fields it needs itself.
		bundle.putString("data", pushData);
		fragment.setArguments(bundle);
		// replace removes any fragment already in the container before adding this one.
		getSupportFragmentManager().beginTransaction().replace(R.id.push_detail_content_fl, fragment).commit();
	}
}
