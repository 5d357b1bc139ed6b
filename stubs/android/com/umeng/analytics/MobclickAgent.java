// Stands in for Umeng analytics' event and page tracking (MobclickAgent.onEvent/onPageStart/onPageEnd across the app): no analytics here, each call is only recorded.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

	/** 记录下的调用, 如 "event:id"、"pageStart:X" */
	public static final List<String> calls = new ArrayList<String>();

	public static void onEvent(Context context, String eventId) {
		calls.add("event:" + eventId);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> map) {
		calls.add("event:" + eventId + map);
	}

	public static void onPageStart(String page) {
		calls.add("pageStart:" + page);
	}

	public static void onPageEnd(String page) {
		calls.add("pageEnd:" + page);
	}
}
