/*
 * Regex checks for email, an 18-character ID number and digits only; null never matches.
 */
package com.wellebex.ticket.utils;

import java.util.regex.Pattern;

/**
 * 格式校验
 */
public class RegexValidateUtil {

	public static boolean isEmail(String s) {
		return s != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", s);
	}

	/** 18位身份证号码，末位可为X */
	public static boolean isIdCard(String s) {
		// Checks format only: 17 digits followed by a digit or X/x, with no checksum test.
		return s != null && Pattern.matches("^\\d{17}[\\dXx]$", s);
	}

	public static boolean isNumeric(String s) {
		return s != null && Pattern.matches("^\\d+$", s);
	}
}
