/*
 * Receives the result of a payment made through the WeChat SDK, turns it into a MsgEvent on the
 * shared EventBus, then closes itself. onCreate builds the API object with the app id read from
 * metadata and passes it the launching intent. onNewIntent does the same for an instance that is
 * reused, and the SDK then calls onResp.
 */
package com.wellebex.InternetSaleTicket.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.pc.ioc.event.EventBus;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.wellebex.ticket.constant.EventConstant;
import com.wellebex.ticket.event.MsgEvent;
import com.wellebex.ticket.utils.SystemUtils;

/**
 * 微信支付结果页：微信支付完成后由微信打开，结果以 MsgEvent 发给收银台（OrderPayActivity / TourOrderPayActivity）
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, SystemUtils.getAppMetaData(this, "WXAPP_ID"));
		// When the SDK does not accept the intent, no callback will follow, so the screen closes
		// at once instead of staying empty.
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent() pointing at the newest launch.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// Failure is the default, so any error code other than OK or user cancel is reported
			// as failure; errStr goes with the event in every case.
			int type = EventConstant.EVENT_WXPAY_FAILURE;
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				type = EventConstant.EVENT_WXPAY_SUCCESS;
			} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
				type = EventConstant.EVENT_WXPAY_CANCEL;
			}
			EventBus.getDefault().post(new MsgEvent(resp.errStr, type));
		}
		// Responses of other types post nothing but still close the screen.
		finish();
	}
}
