// Stands in for the WeChat SDK's API factory: no WeChat here, every pay request answers "cancelled" unless test code sets another code.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

	private static volatile int payErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;
	private static IWXAPIEventHandler eventHandler;

	/** 仅测试代码调用: 之后的支付结果 errCode (0 为已支付), 默认 -2 用户取消 */
	public static void setPayErrCode(int errCode) {
		payErrCode = errCode;
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new Api();
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new Api();
	}

	private static class Api implements IWXAPI {

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public void unregisterApp() {
		}

		@Override
		public boolean isWXAppInstalled() {
			return true;
		}

		@Override
		public boolean sendReq(final BaseReq req) {
			final IWXAPIEventHandler handler = eventHandler;
			if (handler == null || !(req instanceof PayReq)) {
				return false;
			}
			final PayResp resp = new PayResp();
			resp.errCode = payErrCode;
			resp.errStr = resp.errCode == BaseResp.ErrCode.ERR_OK ? null
					: resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "用户取消" : "支付失败";
			resp.transaction = req.transaction;
			resp.prepayId = ((PayReq) req).prepayId;
			resp.extData = ((PayReq) req).extData;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					handler.onResp(resp);
				}
			});
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			eventHandler = handler;
			return true;
		}
	}
}
