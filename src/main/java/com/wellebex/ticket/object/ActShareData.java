/*
 * Read-only holder for an activity's share content: a title, a description and an image, exposed
 * only through getters.
 */
package com.wellebex.ticket.object;

import java.io.Serializable;

/**
 * 活动分享内容
 */
public class ActShareData implements Serializable {

	private String actShareTitle;
	private String actShareContentDes;
	/** 分享图片 */
	private String actShareAfter;

	public String getActShareTitle() {
		return actShareTitle;
	}

	public String getActShareContentDes() {
		return actShareContentDes;
	}

	public String getActShareAfter() {
		return actShareAfter;
	}
}
