// Stands in for the WeChat SDK's API object used by the app's WxPayUtils.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	void unregisterApp();

	boolean isWXAppInstalled();

	/** 请求的结果在主线程交给 handleIntent 注册的 handler */
	boolean sendReq(BaseReq req);

	/** 注册接收结果的 handler(进程内最后注册的生效) */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
