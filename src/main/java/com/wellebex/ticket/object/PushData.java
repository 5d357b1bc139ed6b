/*
 * A push message that can be built from JSON and written back to it, so messages can be stored and
 * reloaded along with their read state. A text field comes back null when its key is missing or
 * JSON null. The redirect number defaults to 0 and the read flag to false.
 */
package com.wellebex.ticket.object;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息；JSON 的键与字段名相同，toJson() 与 PushData(JSONObject) 互逆
 */
public class PushData {

	/** 服务器消息id */
	private String logId;
	/** PUSH_NOTICE、PUSH_PUBLIC_INFO 或 PUSH_INDEX_NOTICE */
	private String businessCode;
	private String title;
	private String content;
	/** 列表中显示的文字，可含转义的 "\\n" */
	private String contentText;
	private String contentImg;
	/** yyyy-MM-dd HH:mm */
	private String pushTime;
	private String showTime;
	/** yyyy-MM-dd HH:mm */
	private String expireTime;
	/** 大于0时打开详情：1 图片（redirectContent），2 网页（url 或 textData） */
	private int isRedirect;
	/** 图片详情的图片地址 */
	private String redirectContent;
	/** 网页详情的地址 */
	private String url;
	/** 网页详情的文字 */
	private String textData;
	private boolean isRead;

	public PushData() {
	}

	public PushData(JSONObject json) {
		logId = str(json, "logId");
		businessCode = str(json, "businessCode");
		title = str(json, "title");
		content = str(json, "content");
		contentText = str(json, "contentText");
		contentImg = str(json, "contentImg");
		pushTime = str(json, "pushTime");
		showTime = str(json, "showTime");
		expireTime = str(json, "expireTime");
		// optInt gives 0 when the value is absent or not convertible to a number, so such a
		// message opens no detail.
		isRedirect = json.optInt("isRedirect");
		redirectContent = str(json, "redirectContent");
		url = str(json, "url");
		textData = str(json, "textData");
		// Defaults to false, so a message stored without a read flag starts unread.
		isRead = json.optBoolean("isRead");
	}

	/**
	 * Tells an absent or null value apart from text: optString alone turns a JSON null into the
	 * string "null" and a missing key into "".
	 */
	private static String str(JSONObject json, String key) {
		return json.isNull(key) ? null : json.optString(key);
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		// A null field puts no key at all, and str() in the constructor reads that back as null,
		// so a round trip keeps nulls as nulls.
		try {
			json.put("logId", logId);
			json.put("businessCode", businessCode);
			json.put("title", title);
			json.put("content", content);
			json.put("contentText", contentText);
			json.put("contentImg", contentImg);
			json.put("pushTime", pushTime);
			json.put("showTime", showTime);
			json.put("expireTime", expireTime);
			json.put("isRedirect", isRedirect);
			json.put("redirectContent", redirectContent);
			json.put("url", url);
			json.put("textData", textData);
			json.put("isRead", isRead);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public String getLogId() {
		return logId;
	}

	public String getBusinessCode() {
		return businessCode;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getContentText() {
		return contentText;
	}

	public String getContentImg() {
		return contentImg;
	}

	public String getPushTime() {
		return pushTime;
	}

	public String getShowTime() {
		return showTime;
	}

	public String getExpireTime() {
		return expireTime;
	}

	public int getIsRedirect() {
		return isRedirect;
	}

	public String getRedirectContent() {
		return redirectContent;
	}

	public boolean isRead() {
		return isRead;
	}

	public void setRead(boolean isRead) {
		// Only the read flag can change after construction; the change stays in this object until
		// toJson is called again.
		this.isRead = isRead;
	}
}
