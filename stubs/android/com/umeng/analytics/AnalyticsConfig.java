// Stands in for Umeng analytics' static settings (StartPageActivity): no analytics here, the settings are ignored.
package com.umeng.analytics;

public class AnalyticsConfig {

	public static void enableEncrypt(boolean enable) {
	}

	public static void setChannel(String ch) {
	}
}
