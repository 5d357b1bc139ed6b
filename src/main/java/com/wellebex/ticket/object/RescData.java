/*
 * Content for a web detail page, built from JSON such as the object NoticeData.toJson produces.
 */
package com.wellebex.ticket.object;

import org.json.JSONObject;

/**
 * 网页详情的内容（WebViewDetailActivity）
 */
public class RescData extends RescBaseData {

	private String url;
	private String content;
	private boolean isShare;

	public RescData(JSONObject json) {
		setTitle(json.isNull("title") ? null : json.optString("title"));
		url = json.isNull("url") ? null : json.optString("url");
		// Unlike title and url, a missing content becomes "" rather than null; isShare defaults to
		// false.
		content = json.isNull("content") ? "" : json.optString("content");
		isShare = json.optBoolean("isShare");
	}

	public String getUrl() {
		return url;
	}

	public String getContent() {
		return content;
	}

	public boolean isShare() {
		return isShare;
	}
}
