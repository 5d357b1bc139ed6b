/*
 * Read-only holder for an activity's details: a type code, index URL, subject, description, image,
 * region limit and share content held as ActShareData.
 */
package com.wellebex.ticket.object;

import java.io.Serializable;

/**
 * 活动详情
 */
public class ActivityDetailData implements Serializable {

	/** "1" 分享，"2" 领取 */
	private String type;
	private String actIndexUrl;
	private String subject;
	private String actDesc;
	/** 活动图片 */
	private String appActFace;
	/** 限用地区 */
	private String region;
	/**
	 * No constructor or setter fills this, so it stays null unless set from outside the class.
	 */
	private ActShareData actShare;

	public String getType() {
		return type;
	}

	public String getActIndexUrl() {
		return actIndexUrl;
	}

	public String getSubject() {
		return subject;
	}

	public String getActDesc() {
		return actDesc;
	}

	public String getAppActFace() {
		return appActFace;
	}

	public String getRegion() {
		return region;
	}

	public ActShareData getActShare() {
		return actShare;
	}
}
