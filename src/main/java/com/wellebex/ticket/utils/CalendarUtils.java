/*
 * Parses date strings in a few fixed layouts and formats the current date, both using the China
 * locale.
 */
package com.wellebex.ticket.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class CalendarUtils {

	/**
	 * "yyyy-MM-dd"（可带 " HH:mm"）转为日期，无法解析时返回 null
	 */
	public static Date strToDate(String str) {
		if (str == null) {
			return null;
		}
		// Longest layout first: parse accepts trailing text, so trying "yyyy-MM-dd" first would
		// match a string with a time and silently drop the time.
		String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
		for (String p : patterns) {
			try {
				// A new formatter on each call, because SimpleDateFormat is not thread-safe.
				return new SimpleDateFormat(p, Locale.CHINA).parse(str.trim());
			} catch (Exception e) {
				// 试下一种格式
			}
		}
		return null;
	}

	public static String getCurrentDate(String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
	}
}
