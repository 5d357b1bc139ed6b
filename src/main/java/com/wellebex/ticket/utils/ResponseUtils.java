/*
 * Sends broadcasts on the action from ResponseConstant.getAction(), each carrying an int type and
 * a String payload. ResponseReceiver reads these same two extras. sendMessageBroadcast builds the
 * push payload as JSON text.
 */
package com.wellebex.ticket.utils;

import android.content.Context;
import android.content.Intent;

import com.wellebex.ticket.constant.ResponseConstant;
import com.wellebex.ticket.object.PushData;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发送应用内广播（ResponseConstant.RESPONSE_ACTION）：类型在 KEY_RESPONSE_TYPE，数据（String）在 KEY_RESPONSE_DATA。
 */
public class ResponseUtils {

	public static final String KEY_RESPONSE_DATA = "response_data";

	public static void sendResponeData(Context context, int type, String data) {
		Intent intent = new Intent(ResponseConstant.getAction());
		// setPackage limits delivery to receivers inside this app.
		intent.setPackage(context.getPackageName());
		intent.putExtra(ResponseConstant.KEY_RESPONSE_TYPE, type);
		intent.putExtra(KEY_RESPONSE_DATA, data);
		context.sendBroadcast(intent);
	}

	/**
	 * 退出登录
	 */
	public static void sendResponeSignoutData(Context context, String data) {
		sendResponeData(context, ResponseConstant.RESPONSE_SIGN_OUT, data);
	}

	/**
	 * 推送消息：{"isindexpush":是否首页公告,"unread":未读数,"pushdata":[推送]}
	 */
	public static void sendMessageBroadcast(Context context, int unread, PushData pushData, boolean isIndex) {
		JSONObject json = new JSONObject();
		try {
			json.put("isindexpush", isIndex);
			json.put("unread", unread);
			if (pushData != null) {
				// The array holds at most one message, and the key is left out when pushData is
				// null. For example, a count-only call sends {"isindexpush":false,"unread":5}.
				json.put("pushdata", new JSONArray().put(pushData.toJson()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The broadcast is sent even if building the JSON failed part way.
		sendResponeData(context, ResponseConstant.RESPONSE_PUSH, json.toString());
	}
}
