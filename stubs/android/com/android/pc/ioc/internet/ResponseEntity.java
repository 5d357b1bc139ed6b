// Stand-in for the IOC framework's ResponseEntity, written from the app's callers.
package com.android.pc.ioc.internet;

import android.content.Context;

import org.json.JSONObject;

/** One reply: the whole body as JSON, the parser's verdict and the beans made from it. */
public class ResponseEntity {
	private InternetConfig config;
	private String url;
	private JSONObject contentJson;
	private String message;
	private boolean successResult;
	private Object object;

	public InternetConfig getConfig() {
		return config;
	}

	public void setConfig(InternetConfig config) {
		this.config = config;
	}

	public int getKey() {
		return config.getKey();
	}

	public Context getContext() {
		return config.getContext();
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public JSONObject getContentJson() {
		return contentJson;
	}

	public void setContentJson(JSONObject contentJson) {
		this.contentJson = contentJson;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean isSuccessResult() {
		return successResult;
	}

	public void setSuccessResult(boolean successResult) {
		this.successResult = successResult;
	}

	/** A bean of the request's bean class, or an ArrayList of them. */
	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	/**
	 * The value at a path like "content/couponList", from the whole body, else from content: a
	 * String, a HashMap for an object, an ArrayList for an array.
	 */
	public Object getObjectFromXpath(String path) {
		Object v = FastHttp.path(contentJson, path);
		if (v == null && contentJson != null) {
			v = FastHttp.path(contentJson.opt("content"), path);
		}
		return FastHttp.plain(v);
	}
}
