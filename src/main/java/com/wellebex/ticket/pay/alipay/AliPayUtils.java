/*
 * Runs one Alipay payment per call on a new thread and reports the outcome on the main thread.
 */
package com.wellebex.ticket.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付：在后台线程调用 PayTask，结果回到主线程。
 */
public class AliPayUtils {

	public interface PayResultListener {
		void onSuccess(AliPayResult result);

		void onFailure(AliPayResult result);

		void onConfirming(AliPayResult result);
	}

	public void pay(final Activity activity, final String payInfo, final PayResultListener listener) {
		// Bound to the main looper, so callbacks reach the main thread whichever thread calls pay.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				// PayTask.pay blocks until the Alipay flow finishes, which is why it runs off the
				// main thread.
				final AliPayResult result = new AliPayResult(new PayTask(activity).pay(payInfo, true));
				handler.post(new Runnable() {
					@Override
					public void run() {
						// 9000 goes to onSuccess and 8000 to onConfirming; anything else,
						// including a null status, goes to onFailure.
						if ("9000".equals(result.getResultStatus())) {
							listener.onSuccess(result);
						} else if ("8000".equals(result.getResultStatus())) {
							listener.onConfirming(result);
						} else {
							listener.onFailure(result);
						}
					}
				});
			}
		}.start();
	}
}
