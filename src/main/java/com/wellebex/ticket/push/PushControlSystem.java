package com.wellebex.ticket.push;

import android.content.Context;

import com.wellebex.ticket.application.MainApplication;
import com.wellebex.ticket.object.PushData;
import com.wellebex.ticket.utils.ResponseUtils;

import java.util.ArrayList;

/**
 * 推送客户端状态。No long connection: going online fetches the messages once through
 * PushService and announces new ones with the push broadcast; disconnect only marks the state.
 */
public class PushControlSystem {

	private static boolean online = false;

	public static boolean isOnline() {
		return online;
	}

	public static void sendOnlineBroadcast(final Context context) {
		online = true;
		final Context app = context.getApplicationContext();
		PushService.requestPushData(app, new PushService.IPushDataResultListener() {
			@Override
			public void onPushDataReceived(ArrayList<PushData> pushList) {
				ResponseUtils.sendMessageBroadcast(app, DBManager.getInstance().getMsgPushNoReadCount(app), null, false);
				PushData index = MainApplication.getInstance().getIndexPushData();
				if (index != null && pushList.contains(index)) {
					ResponseUtils.sendMessageBroadcast(app, 0, index, true);
				}
			}

			@Override
			public void onNoNewPushData() {
			}
		});
	}

	/**
	 * 退出登录时断开
	 */
	public static void SSLClientDisconnect(Context context) {
		online = false;
	}
}
