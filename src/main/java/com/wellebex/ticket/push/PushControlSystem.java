package com.wellebex.ticket.push;

import android.content.Context;

import com.wellebex.ticket.application.MainApplication;
import com.wellebex.ticket.object.PushData;
import com.wellebex.ticket.utils.ResponseUtils;

import java.util.ArrayList;

/**
 * 推送客户端。No long connection: going online fetches the messages once through
 * PushService and announces new ones with the push broadcast; there is nothing to disconnect.
 */
public class PushControlSystem {

	public static void sendOnlineBroadcast(final Context context) {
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
	 * 退出登录时断开（无长连接，无事可做）
	 */
	public static void SSLClientDisconnect(Context context) {
	}
}
