// Stands in for the WeChat SDK's request base (PayReq sent by the app's WxPayUtils).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	public abstract int getType();
}
