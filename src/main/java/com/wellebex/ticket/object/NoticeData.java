/*
 * A home-page notice whose image and detail flag drive the list, and whose remaining fields are
 * packed into JSON for building a RescData.
 */
package com.wellebex.ticket.object;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页公告（/sys/noticeList.htm，key=noticeList）
 */
public class NoticeData implements Serializable {

	private String title;
	private String imageUrl;
	/** 详情页地址 */
	private String url;
	/** 分享内容 */
	private String content;
	/** 是否可分享 */
	private boolean isShare;
	/** "1" 打开详情 */
	private String isDetail;

	public String getImageUrl() {
		return imageUrl;
	}

	public String getIsDetail() {
		return isDetail;
	}

	/** 转为 RescData 的构造参数 */
	public JSONObject toJson() {
		// org.json drops a key whose value is null, so a missing title or url reads back as null
		// in RescData and a missing content as an empty string.
		JSONObject json = new JSONObject();
		try {
			json.put("title", title);
			json.put("url", url);
			json.put("content", content);
			json.put("isShare", isShare);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

}
