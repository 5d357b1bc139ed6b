// Stands in for the WeChat SDK's response base (OrderPayActivity/TourOrderPayActivity read errStr; WxPayUtils reads errCode).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
	}

	public int errCode;
	public String errStr;

	public abstract int getType();
}
