/*
 * A bus station with its id, name, two images, address, phone and timetable note, all read-only
 * after loading.
 */
package com.wellebex.ticket.object;

import java.io.Serializable;

/**
 * 车站
 */
public class StationData implements Serializable {

	/** 车站id */
	private String depotId;
	private String depotName;
	/** 发现页图片 */
	private String indexPicUrl;
	/**
	 * The general station picture, kept apart from the discover-page one.
	 */
	private String picUrl;
	private String address;
	private String phone;
	/** 班次说明 */
	private String busInfo;

	public String getDepotId() {
		return depotId;
	}

	public String getDepotName() {
		return depotName;
	}

	public String getIndexPicUrl() {
		return indexPicUrl;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getAddress() {
		return address;
	}

	public String getPhone() {
		return phone;
	}

	public String getBusInfo() {
		return busInfo;
	}
}
