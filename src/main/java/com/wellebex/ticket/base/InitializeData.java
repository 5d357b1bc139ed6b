/*
 * Copies the data for a new screen into Intent extras: each top-level key of a JSONObject becomes
 * its own extra, and any other object is stored under "data". The static put picks the putExtra
 * overload from the value's runtime type, so the receiving screen must read each extra with the
 * matching getter.
 */
package com.wellebex.ticket.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.Iterator;

/**
 * 把要传递的数据放入Intent：JSONObject 的每个键各成一个 extra，其它数据放在 "data" 下。
 */
public class InitializeData {

	/**
	 * Used only for its side effect on the intent. With {"id":5,"name":"x","info":{"a":1}}, where
	 * id holds an Integer, the extras are id=5 as an int, name="x", and info as the text {"a":1},
	 * which the receiver has to parse again.
	 */
	public InitializeData(Intent intent, Object data) {
		if (intent == null || data == null) {
			return;
		}
		if (data instanceof JSONObject) {
			JSONObject json = (JSONObject) data;
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				put(intent, key, json.opt(key));
			}
		} else {
			put(intent, "data", data);
		}
	}

	/**
	 * 按值的类型放入 extra，嵌套 JSON 以文本传递
	 */
	public static void put(Intent intent, String key, Object value) {
		// JSONObject.NULL is skipped like null, so a key with a JSON null value produces no extra
		// at all.
		if (value == null || value == JSONObject.NULL) {
			return;
		}
		// String and the boxed types are checked before Serializable, which they also implement,
		// so they can be read back with getStringExtra, getIntExtra and similar getters.
		if (value instanceof String) {
			intent.putExtra(key, (String) value);
		} else if (value instanceof Integer) {
			intent.putExtra(key, (Integer) value);
		} else if (value instanceof Boolean) {
			intent.putExtra(key, (Boolean) value);
		} else if (value instanceof Long) {
			intent.putExtra(key, (Long) value);
		} else if (value instanceof Double) {
			intent.putExtra(key, (Double) value);
		} else if (value instanceof Float) {
			intent.putExtra(key, (Float) value);
		} else if (value instanceof JSONObject || value instanceof JSONArray) {
			intent.putExtra(key, value.toString());
		} else if (value instanceof Bundle) {
			intent.putExtra(key, (Bundle) value);
		} else if (value instanceof Parcelable) {
			intent.putExtra(key, (Parcelable) value);
		} else if (value instanceof Parcelable[]) {
			intent.putExtra(key, (Parcelable[]) value);
		} else if (value instanceof Serializable) {
			intent.putExtra(key, (Serializable) value);
		} else {
			intent.putExtra(key, value.toString());
		}
	}
}
