/*
 * Base for image-and-title items; subclasses add their own fields and extend the statistics map.
 */
package com.wellebex.ticket.object;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 带图片和标题的资源项（热门线路、景区等）
 */
public class RescBaseData implements Serializable {

	private String imageUrl;
	private String title;

	public String getImageUrl() {
		return imageUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** 统计事件参数 */
	public HashMap<String, String> toMap() {
		// String.valueOf stores a null title as the text "null", so the map never holds a null
		// value.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("title", String.valueOf(title));
		return map;
	}

}
