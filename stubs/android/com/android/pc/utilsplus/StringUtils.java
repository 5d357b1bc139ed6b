// Stand-in for the IOC framework's StringUtils, written from the app's callers.
package com.android.pc.utilsplus;

import java.math.BigDecimal;

public class StringUtils {

	/** false for null or "" */
	public static boolean isStrNotEmpty(String s) {
		return s != null && s.length() > 0;
	}

	public static boolean isStrEmpty(String s) {
		return !isStrNotEmpty(s);
	}

	/** 去掉小数末尾的0："101.00" → "101"，"12.50" → "12.5"; other text is returned as is. */
	public static String decimalKillZeroFormat(String s) {
		if (isStrEmpty(s)) {
			return s;
		}
		try {
			BigDecimal d = new BigDecimal(s.trim()).stripTrailingZeros();
			return d.signum() == 0 ? "0" : d.toPlainString();
		} catch (NumberFormatException e) {
			return s;
		}
	}
}
