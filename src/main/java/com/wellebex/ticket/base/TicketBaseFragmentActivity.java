/*
 * Base Activity that reports page start and end under its simple class name to the analytics
 * agent, cancels app message notifications when destroyed, and opens other screens with data
 * packed by InitializeData. It also links a ResponseReceiver to the Activity registering it, when
 * that Activity is a ResponseListener.
 */
package com.wellebex.ticket.base;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import com.android.pc.base.BaseFragmentActivity;
import com.umeng.analytics.MobclickAgent;
import com.wellebex.ticket.listener.ResponseListener;
import com.wellebex.ticket.message.AppMessageUtils;
import com.wellebex.ticket.receiver.ResponseReceiver;

/**
 * 带 Fragment 界面的基类：统计页面、打开界面、退出时取消消息提示。
 */
public class TicketBaseFragmentActivity extends BaseFragmentActivity {

	@Override
	protected void onResume() {
		super.onResume();
		// onResume and onPause use the same name, so every start is paired with an end for the
		// same page.
		MobclickAgent.onPageStart(getClass().getSimpleName());
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}

	@Override
	protected void onDestroy() {
		// Runs before super.onDestroy so that notifications are cancelled while the Activity is
		// still valid.
		AppMessageUtils.cancelAll(this);
		super.onDestroy();
	}

	/**
	 * 应用内广播的接收者记住注册它的界面
	 */
	@Override
	public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// The listener is set only when both type checks pass; any other receiver is registered
		// unchanged.
		if (receiver instanceof ResponseReceiver && this instanceof ResponseListener) {
			((ResponseReceiver) receiver).listener = (ResponseListener) this;
		}
		return super.registerReceiver(receiver, filter);
	}

	/*
	 * 打开Activity
	 *
	 * @param data 需要传递的数据
	 */
	public void openActivity(Class<?> cls, Object data) {
		if (cls != null) {
			Intent intent = new Intent(this, cls);
			new InitializeData(intent, data);
			startActivity(intent);
		}
	}

	/**
	 * 打开Activity，数据放在指定的键下
	 */
	public void openActivity(Class<?> cls, String key, Object value) {
		// The value goes in under the given key through InitializeData.put, so a JSONObject
		// arrives as one text extra rather than being split into keys.
		if (cls != null) {
			Intent intent = new Intent(this, cls);
			InitializeData.put(intent, key, value);
			startActivity(intent);
		}
	}

	public void openActivityForResult(int requestCode, Class<?> cls, Object data) {
		if (cls != null) {
			Intent intent = new Intent(this, cls);
			new InitializeData(intent, data);
			// A positive requestCode is also copied into the extras as "requestCode"; zero or a
			// negative value is passed to startActivityForResult without that extra.
			if (requestCode > 0) {
				intent.putExtra("requestCode", requestCode);
			}
			startActivityForResult(intent, requestCode);
		}
	}
}
