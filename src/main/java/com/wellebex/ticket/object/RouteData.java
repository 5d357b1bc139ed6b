/*
 * A route between two cities by name and id; only the names can be changed, and the ids keep their
 * loaded values.
 */
package com.wellebex.ticket.object;

import java.io.Serializable;

/**
 * 线路（热门线路 / 历史记录）
 */
public class RouteData implements Serializable {

	private String beginCityName;
	private String beginCityId;
	private String endCityName;
	private String endCityId;

	public String getBeginCityName() {
		return beginCityName;
	}

	/**
	 * Updates only the name; the matching id is not touched.
	 */
	public void setBeginCityName(String beginCityName) {
		this.beginCityName = beginCityName;
	}

	public String getBeginCityId() {
		return beginCityId;
	}

	public String getEndCityName() {
		return endCityName;
	}

	public void setEndCityName(String endCityName) {
		this.endCityName = endCityName;
	}

	public String getEndCityId() {
		return endCityId;
	}
}
