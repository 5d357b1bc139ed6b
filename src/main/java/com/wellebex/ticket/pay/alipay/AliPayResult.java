/*
 * Pulls the status and memo out of an Alipay result string; other parts such as result are
 * ignored, and a null input leaves both null.
 */
package com.wellebex.ticket.pay.alipay;

/**
 * 支付宝结果串 resultStatus={..};memo={..};result={..} 的解析（只取状态和说明）
 */
public class AliPayResult {

	private String resultStatus;
	private String memo;

	public AliPayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus")) {
				resultStatus = value(part, "resultStatus");
			} else if (part.startsWith("memo")) {
				memo = value(part, "memo");
			}
		}
	}

	private static String value(String part, String key) {
		// Skips the key and the equals sign, then strips one pair of braces, e.g.
		// "resultStatus={9000}" gives "9000".
		String v = part.substring(key.length() + 1);
		return v.startsWith("{") && v.endsWith("}") ? v.substring(1, v.length() - 1) : v;
	}

	/**
	 * 9000 成功，8000 处理中，其余为失败或取消
	 */
	public String getResultStatus() {
		return resultStatus;
	}

	public String getMemo() {
		return memo;
	}
}
