// Stand-in for the IOC framework's JsonUtils, written from the app's callers.
package com.android.pc.utilsplus;

import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/** Null-safe reads: a null object or a missing key gives null, 0 or false. */
public class JsonUtils {

	public static String getStr(JSONObject json, String key) {
		if (json == null || json.isNull(key)) {
			return null;
		}
		return String.valueOf(json.opt(key));
	}

	public static int getInt(JSONObject json, String key) {
		return json == null ? 0 : json.optInt(key);
	}

	public static boolean getBoolean(JSONObject json, String key) {
		return json != null && json.optBoolean(key);
	}

	public static JSONObject getJson(JSONObject json, String key) {
		return json == null ? null : json.optJSONObject(key);
	}

	public static JSONArray getJsonArray(JSONObject json, String key) {
		return json == null ? null : json.optJSONArray(key);
	}

	public static JSONObject put(JSONObject json, String key, Object value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/** Each key with its value as text. */
	public static RequestParams JsonToParams(JSONObject json) {
		RequestParams params = new RequestParams();
		if (json != null) {
			for (Iterator<String> it = json.keys(); it.hasNext();) {
				String key = it.next();
				params.put(key, String.valueOf(json.opt(key)));
			}
		}
		return params;
	}
}
