// Stand-in for the IOC framework's JsonParser, written from the app's callers.
package com.android.pc.ioc.internet;

import org.json.JSONObject;

/**
 * Reads a reply: if isSecure, decrypt; then handle_json_result gives the success flag and
 * handle_json_content the content used for beans.
 */
public abstract class JsonParser {

	public abstract boolean isSecure(ResponseEntity rp);

	public abstract void decrypt(ResponseEntity rp);

	public abstract boolean handle_json_result(ResponseEntity rp);

	public abstract JSONObject handle_json_content(ResponseEntity rp);
}
