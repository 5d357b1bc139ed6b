/*
 * Builds the common block sent with requests: a user id plus app and device details read from
 * MainApplication. The user id is captured once at construction. The app fields are read each time
 * toJson runs.
 */
package com.wellebex.ticket.object;

import com.wellebex.ticket.application.MainApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求的公共部分（common）：用户ID与应用、设备信息
 */
public class HttpRequestData {

	// 用户ID，默认为当前登录用户，未登录为空串
	private String usId;

	public HttpRequestData() {
		UserData user = MainApplication.getInstance().getUserData();
		// With no logged-in user the id is empty; otherwise the numeric id becomes its decimal
		// string, e.g. 42 becomes "42".
		usId = user == null ? "" : String.valueOf(user.getUserId());
	}

	/**
	 * Replaces the id captured at construction; a null here is sent as "".
	 */
	public void setUsId(String usId) {
		this.usId = usId;
	}

	public JSONObject toJson() throws JSONException {
		MainApplication app = MainApplication.getInstance();
		JSONObject json = new JSONObject();
		json.put("usId", usId == null ? "" : usId);
		json.put("appId", str(app.getAppId()));
		json.put("appVer", String.valueOf(app.getAppVer()));
		json.put("appVerName", str(app.getAppVerName()));
		json.put("imei", str(app.getIMEI()));
		json.put("mobileVer", str(app.getMobileVer()));
		json.put("channel", str(app.getChannelVer()));
		json.put("platformCode", str(app.getPlatformCode()));
		return json;
	}

	/**
	 * Maps null to "" so each string key still appears in the JSON, since org.json drops a key
	 * whose value is null.
	 */
	private static String str(String s) {
		return s == null ? "" : s;
	}
}
