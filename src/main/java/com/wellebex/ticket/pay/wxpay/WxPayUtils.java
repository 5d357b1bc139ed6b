/*
 * Checks the prepay map and whether WeChat is installed, then hands a PayReq to the WeChat app;
 * each early exit reports through onFailure with a null response.
 */
package com.wellebex.ticket.pay.wxpay;

import android.app.Activity;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.wellebex.ticket.utils.SystemUtils;

import java.util.HashMap;

/**
 * 微信支付：用服务器返回的预支付参数（appid、partnerid、prepayid、noncestr、timestamp、package、sign）发起支付。
 * 支付结果由微信打开 wxapi.WXPayEntryActivity，以 MsgEvent 发出；监听只收到发起支付时的失败。
 */
public class WxPayUtils {

	public interface PayResultListener {
		void onSuccess(BaseResp resp);

		void onFailure(BaseResp resp, String errorInfo);

		void onUserCancel(BaseResp resp);
	}

	/**
	 * Turns any value into text, e.g. a numeric timestamp 123 becomes "123"; a missing key stays
	 * null.
	 */
	private static String str(HashMap<String, Object> map, String key) {
		Object v = map.get(key);
		return v == null ? null : String.valueOf(v);
	}

	public void pay(Activity activity, HashMap<String, Object> payContent, PayResultListener listener) {
		if (payContent == null) {
			listener.onFailure(null, "支付异常请重试");
			return;
		}
		String appId = str(payContent, "appid");
		// Without an appid in the map, the WXAPP_ID meta-data read through
		// SystemUtils.getAppMetaData is used instead.
		if (appId == null) {
			appId = SystemUtils.getAppMetaData(activity, "WXAPP_ID");
		}
		IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
		// Registers the app id before the install check and the send.
		api.registerApp(appId);
		if (!api.isWXAppInstalled()) {
			listener.onFailure(null, "请先安装微信");
			return;
		}
		PayReq req = new PayReq();
		req.appId = appId;
		req.partnerId = str(payContent, "partnerid");
		req.prepayId = str(payContent, "prepayid");
		req.nonceStr = str(payContent, "noncestr");
		req.timeStamp = str(payContent, "timestamp");
		req.packageValue = str(payContent, "package");
		req.sign = str(payContent, "sign");
		// A false return means the request was not handed over; this method never signals success
		// or cancel.
		if (!api.sendReq(req)) {
			listener.onFailure(null, "支付异常请重试");
		}
	}
}
