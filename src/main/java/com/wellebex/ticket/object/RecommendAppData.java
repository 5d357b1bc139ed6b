/*
 * A partner app to recommend, with title, description, picture and the identifier kept in
 * downloadUrl, all read-only.
 */
package com.wellebex.ticket.object;

/**
 * 推荐应用（/partner/PartnerList.htm）
 */
public class RecommendAppData {

	private String title;
	private String describe;
	private String picUrl;
	/** 应用包名 */
	private String downloadUrl;

	public String getTitle() {
		return title;
	}

	public String getDescribe() {
		return describe;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}
}
