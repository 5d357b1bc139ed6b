package com.wellebex.ticket.utils;

import java.util.regex.Pattern;

/**
 * 格式校验
 */
public class RegexValidateUtil {

	public static boolean isEmail(String s) {
		return s != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", s);
	}

	public static boolean isNumeric(String s) {
		return s != null && Pattern.matches("^\\d+$", s);
	}
}
