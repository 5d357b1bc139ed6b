// Stands in for the WeChat SDK's API object used by the app's WxPayUtils.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	/** 支付结果由微信打开 <包名>.wxapi.WXPayEntryActivity 送回 */
	boolean sendReq(BaseReq req);

	/** 读取微信送回的 intent，把结果交给 handler；不是微信的 intent 返回 false */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
