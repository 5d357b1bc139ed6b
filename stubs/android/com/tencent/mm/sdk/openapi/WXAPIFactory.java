// Stands in for the WeChat SDK's API factory: no WeChat here, every pay request answers "cancelled" unless test code sets another code.
// As WeChat does, the answer opens the app's <package>.wxapi.WXPayEntryActivity, whose handleIntent hands it to onResp.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

	private static volatile int payErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;

	/** 仅测试代码调用: 之后的支付结果 errCode (0 为已支付), 默认 -2 用户取消 */
	public static void setPayErrCode(int errCode) {
		payErrCode = errCode;
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new Api(context);
	}

	private static class Api implements IWXAPI {
		private final Context context;

		Api(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean isWXAppInstalled() {
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			int code = payErrCode;
			Intent intent = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("wx_errCode", code)
					.putExtra("wx_errStr", code == BaseResp.ErrCode.ERR_OK ? null : code == BaseResp.ErrCode.ERR_USER_CANCEL ? "用户取消" : "支付失败");
			context.startActivity(intent);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra("wx_errCode")) {
				return false;
			}
			PayResp resp = new PayResp();
			resp.errCode = intent.getIntExtra("wx_errCode", 0);
			resp.errStr = intent.getStringExtra("wx_errStr");
			handler.onResp(resp);
			return true;
		}
	}
}
