/*
 * Passes each in-app broadcast sent by ResponseUtils to the registered listener as its int type
 * and String data.
 */
package com.wellebex.ticket.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellebex.ticket.constant.ResponseConstant;
import com.wellebex.ticket.listener.ResponseListener;
import com.wellebex.ticket.utils.ResponseUtils;

/**
 * 应用内广播接收：把类型和数据（String）交给注册它的 ResponseListener。
 */
public class ResponseReceiver extends BroadcastReceiver {

	/** 注册它的界面（TicketBaseFragmentActivity.registerReceiver 设置） */
	public ResponseListener listener;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Intents without the type extra, and any intent arriving before a listener is set, are
		// dropped.
		if (listener != null && intent.hasExtra(ResponseConstant.KEY_RESPONSE_TYPE)) {
			listener.onResponse(intent.getIntExtra(ResponseConstant.KEY_RESPONSE_TYPE, 0),
					intent.getStringExtra(ResponseUtils.KEY_RESPONSE_DATA));
		}
	}
}
