// Stands in for Umeng analytics' static settings (StartPageActivity): keeps the values only.
package com.umeng.analytics;

public class AnalyticsConfig {

	public static boolean encrypt;
	public static String channel;

	public static void enableEncrypt(boolean enable) {
		encrypt = enable;
	}

	public static void setChannel(String ch) {
		channel = ch;
	}
}
