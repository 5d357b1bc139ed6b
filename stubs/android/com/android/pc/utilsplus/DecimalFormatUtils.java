// Stand-in for the IOC framework's DecimalFormatUtils, written from the app's callers.
package com.android.pc.utilsplus;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/** Money arithmetic with BigDecimal. */
public class DecimalFormatUtils {

	public static String decimalStringAdd(String a, String b) {
		return num(a).add(num(b)).toPlainString();
	}

	public static String decimalStringSubtract(String a, String b) {
		return num(a).subtract(num(b)).toPlainString();
	}

	public static double decimalDoubleSubtract(String a, String b) {
		return num(a).subtract(num(b)).doubleValue();
	}

	public static double decimalDoubleMultiply(double a, double b) {
		return BigDecimal.valueOf(a).multiply(BigDecimal.valueOf(b)).doubleValue();
	}

	/** 45.0 → "45"，12.5 → "12.5"，at most two decimals */
	public static String decimalFormat(double d) {
		return new DecimalFormat("0.##").format(d);
	}

	private static BigDecimal num(String s) {
		try {
			return new BigDecimal(s.trim());
		} catch (Exception e) {
			return BigDecimal.ZERO;
		}
	}
}
