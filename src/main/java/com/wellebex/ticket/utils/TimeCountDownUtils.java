/*
 * Runs a payment countdown inside an activity. with() binds the activity, the setters store the
 * duration, the views to hide and a finish listener, and startTimeCount() shows the countdown
 * block and updates its text every second. When time runs out, the block and the given views are
 * hidden and the listener is called. hide() and cancelCountTimer() stop the countdown early
 * without calling the listener.
 */
package com.wellebex.ticket.utils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.wellebex.InternetSaleTicket.R;

/**
 * 支付倒计时：显示在界面的 ticket_pay_time_alert_root_ll / order_detail_time_alert_tv 中，结束时隐藏指定的控件。
 */
public class TimeCountDownUtils {

	public interface OnTimeCountDownFinishListener {
		void onFinish();
	}

	public static TimeCountDownPrepare with(Activity activity) {
		return new TimeCountDownPrepare(activity);
	}

	public static class TimeCountDownPrepare {
		private final Activity activity;
		private long millisInFuture;
		/**
		 * Last value shown, in ms; set to 0 on finish and left unchanged by cancel.
		 */
		private long timeRemain;
		private View[] hideViews;
		private OnTimeCountDownFinishListener listener;
		private CountDownTimer timer;

		TimeCountDownPrepare(Activity activity) {
			this.activity = activity;
		}

		public TimeCountDownPrepare setTimeMillisInFuture(long millis) {
			millisInFuture = millis;
			return this;
		}

		public TimeCountDownPrepare setShouldHideView(View... views) {
			hideViews = views;
			return this;
		}

		public TimeCountDownPrepare setOnTimeCountDownFinishListener(OnTimeCountDownFinishListener l) {
			listener = l;
			return this;
		}

		public void startTimeCount() {
			// Cancels any running timer first, so a restart never leaves two timers updating the
			// text and each firing onFinish.
			cancelCountTimer();
			timeRemain = millisInFuture;
			show(true);
			// Fills the text right away so it is not blank before the first tick arrives.
			showTime(timeRemain);
			// Ticks every 1000 ms; a duration of 0 or less finishes at once.
			timer = new CountDownTimer(millisInFuture, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					timeRemain = millisUntilFinished;
					showTime(millisUntilFinished);
				}

				@Override
				public void onFinish() {
					timeRemain = 0;
					show(false);
					if (hideViews != null) {
						for (View v : hideViews) {
							if (v != null) {
								v.setVisibility(View.GONE);
							}
						}
					}
					if (listener != null) {
						listener.onFinish();
					}
				}
			}.start();
		}

		/**
		 * 停止并隐藏倒计时
		 */
		public void hide() {
			cancelCountTimer();
			show(false);
		}

		public long getTimeRemain() {
			return timeRemain;
		}

		/**
		 * Stops the timer only; it does not hide anything or call the listener.
		 */
		public void cancelCountTimer() {
			if (timer != null) {
				timer.cancel();
				// Clearing the field makes a second call do nothing.
				timer = null;
			}
		}

		private void show(boolean visible) {
			View root = activity.findViewById(R.id.ticket_pay_time_alert_root_ll);
			if (root != null) {
				root.setVisibility(visible ? View.VISIBLE : View.GONE);
			}
		}

		private void showTime(long millis) {
			TextView tv = (TextView) activity.findViewById(R.id.order_detail_time_alert_tv);
			if (tv != null) {
				// Seconds are truncated. For example, 125999 ms gives 125 s, shown as "02:05".
				// Minutes are not capped, so 100 minutes or more shows three digits.
				long s = millis / 1000;
				tv.setText(String.format("请在 %02d:%02d 内完成支付，超时订单将自动取消", s / 60, s % 60));
			}
		}
	}
}
