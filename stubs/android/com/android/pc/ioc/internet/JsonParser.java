// Stand-in for the IOC framework's JsonParser, written from the app's callers.
package com.android.pc.ioc.internet;

import org.json.JSONObject;

/**
 * Reads a reply: if isSecure, decrypt; then handle_json_result gives the success flag and
 * handle_json_content the content used for beans. Subclasses override all four.
 */
public class JsonParser {

	public boolean isSecure(ResponseEntity rp) {
		return false;
	}

	public void decrypt(ResponseEntity rp) {
	}

	public boolean handle_json_result(ResponseEntity rp) {
		return rp.getContentJson() != null;
	}

	public JSONObject handle_json_content(ResponseEntity rp) {
		JSONObject json = rp.getContentJson();
		return json == null ? null : json.optJSONObject("content");
	}
}
