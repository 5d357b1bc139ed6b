// Stands in for the Alipay SDK's pay call made by the app's AliPayUtils: no Alipay here, answers "cancelled" (6001) unless test code sets another status.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static volatile String resultStatus = "6001";

	/** 仅测试代码调用: 之后 pay() 返回的 resultStatus ("9000" 为已支付), 默认 "6001" 用户取消 */
	public static void setResultStatus(String status) {
		resultStatus = status;
	}

	public PayTask(Activity activity) {
	}

	/**
	 * 同步返回结果串: resultStatus={..};memo={..};result={..}
	 */
	public String pay(String orderInfo, boolean showLoading) {
		String status = resultStatus;
		String memo = "9000".equals(status) ? "" : "6001".equals(status) ? "用户中途取消" : "支付未完成";
		String result = "9000".equals(status) ? orderInfo + "&success=\"true\"" : "";
		return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
	}
}
