/*
 * A hot route between two cities, carrying both names and ids on top of the image and title from
 * RescBaseData.
 */
package com.wellebex.ticket.object;

import java.util.HashMap;

/**
 * 热门线路
 */
public class HotLineData extends RescBaseData {

	private String beginCityName;
	private String beginCityId;
	private String endCityName;
	private String endCityId;

	public String getBeginCityName() {
		return beginCityName;
	}

	public String getBeginCityId() {
		return beginCityId;
	}

	public String getEndCityName() {
		return endCityName;
	}

	public String getEndCityId() {
		return endCityId;
	}

	@Override
	public HashMap<String, String> toMap() {
		// Adds a "line" entry to the parent's statistics map, e.g. begin "A" and end "B" give
		// "A-B"; a null name is concatenated as "null".
		HashMap<String, String> map = super.toMap();
		map.put("line", beginCityName + "-" + endCityName);
		return map;
	}

}
