/*
 * Fetches the push message list from the server and stores each message not yet held for this user
 * through DBManager. Only those new messages are reported to the listener, and new ones of the
 * index-notice type are also handed to MainApplication. Both requests send the envelope built by
 * wrap(), with content from userContent(). The result of requestPushData arrives later, in the
 * annotated ok or err method of the object given to setObject. requestPushUpdate registers no
 * handler.
 */
package com.wellebex.ticket.push;

import android.content.Context;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.ResponseEntity;
import com.wellebex.ticket.application.MainApplication;
import com.wellebex.ticket.constant.CommonConstant;
import com.wellebex.ticket.constant.HttpConstant;
import com.wellebex.ticket.constant.RequestConstant;
import com.wellebex.ticket.entity.RequestConfig;
import com.wellebex.ticket.entity.RequestEntity;
import com.wellebex.ticket.object.HttpRequestData;
import com.wellebex.ticket.object.PushData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 推送消息获取：从服务器取消息列表，新的存入 DBManager；首页公告另存到 MainApplication。
 */
public class PushService {

	/**
	 * For each request, exactly one of these methods is called.
	 */
	public interface IPushDataResultListener {
		void onPushDataReceived(ArrayList<PushData> pushList);

		void onNoNewPushData();
	}

	/**
	 * If a put fails, the envelope is still returned, possibly without the content or common key.
	 */
	private static JSONObject wrap(JSONObject content) {
		JSONObject json = new JSONObject();
		try {
			json.put("content", content);
			json.put("common", new HttpRequestData().toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Uses an empty user id when signed out, the same value DBManager.userId() uses.
	 */
	private static JSONObject userContent() throws JSONException {
		JSONObject content = new JSONObject();
		MainApplication app = MainApplication.getInstance();
		content.put("userId", app.getUserData() == null ? "" : String.valueOf(app.getUserData().getUserId()));
		return content;
	}

	/**
	 * The listener is called once, with only the messages new to this device; a failed request
	 * counts as no new data.
	 */
	public static void requestPushData(final Context context, final IPushDataResultListener listener) {
		JSONObject content;
		try {
			content = userContent();
		} catch (JSONException e) {
			// Falls back to empty content, so the request is still sent.
			content = new JSONObject();
		}
		RequestConfig config = new RequestConfig(context, RequestConstant.UNSECURE_UNSHOWPROGRESS, "/push/pushList.htm", wrap(content));
		config.setHttpConstant(HttpConstant.REQUEST_SUCCESS_PUSH_DATA);
		config.setObject(new Object() {
			@InjectHttpOk
			void ok(ResponseEntity entity) {
				ArrayList<PushData> newList = new ArrayList<PushData>();
				if (entity != null && entity.isSuccessResult() && entity.getContentJson() != null) {
					// The content may be the array itself or an object holding it under "list".
					// Anything else yields no messages and ends in onNoNewPushData.
					Object c = entity.getContentJson().opt("content");
					JSONArray array = c instanceof JSONArray ? (JSONArray) c
							: c instanceof JSONObject ? ((JSONObject) c).optJSONArray("list") : null;
					for (int i = 0; array != null && i < array.length(); i++) {
						JSONObject item = array.optJSONObject(i);
						if (item == null) {
							continue;
						}
						PushData pushData = new PushData(item);
						// insertPush returns false for a message already stored, so a repeated
						// fetch does not announce it again. For example, if the server returns 5
						// items and 3 are already stored, the listener gets 2.
						if (DBManager.getInstance().insertPush(context, pushData)) {
							newList.add(pushData);
							// Only an index notice inserted just now replaces the value in
							// MainApplication; one already stored leaves the previous value in
							// place.
							if (CommonConstant.PUSH_INDEX_NOTICE.equals(pushData.getBusinessCode())) {
								MainApplication.getInstance().setIndexPushData(pushData);
							}
						}
					}
				}
				// The database inserts above have already happened even when there is no listener.
				if (listener == null) {
					return;
				}
				if (newList.size() > 0) {
					listener.onPushDataReceived(newList);
				} else {
					listener.onNoNewPushData();
				}
			}

			// A failed request is reported the same way as an empty result.
			@InjectHttpErr
			void err(ResponseEntity entity) {
				if (listener != null) {
					listener.onNoNewPushData();
				}
			}
		});
		RequestEntity.sendRequest(config);
	}

	/**
	 * 通知服务器消息已读，不关心结果
	 */
	public static void requestPushUpdate(Context context, String logId) {
		JSONObject content;
		try {
			content = userContent();
			content.put("logId", logId);
		} catch (JSONException e) {
			return;
		}
		RequestConfig config = new RequestConfig(context, RequestConstant.UNSECURE_UNSHOWPROGRESS, "/push/pushUpdate.htm", wrap(content));
		config.setHttpConstant(HttpConstant.REQUEST_SUCCESS_PUSH_UPDATE);
		// No handler object, so the response is not read.
		config.setObject(null);
		RequestEntity.sendRequest(config);
	}
}
