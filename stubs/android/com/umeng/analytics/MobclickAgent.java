// Stands in for Umeng analytics' event and page tracking (MobclickAgent.onEvent/onPageStart/onPageEnd across the app): records the calls only.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

	/** 记录的调用, 如 "event:id", "event:id{k=v}", "pageStart:name" */
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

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

	public static void onResume(Context context) {
		calls.add("resume:" + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		calls.add("pause:" + context.getClass().getSimpleName());
	}
}
