/*
 * Mutable, Serializable city entry holding an id and a display name.
 */
package com.wellebex.ticket.object;

import java.io.Serializable;

/**
 * 城市（城市选择页返回 "city"）
 */
public class CityData implements Serializable {

	/** "location" 为定位城市 */
	private String cityId;
	private String cityName;

	public String getCityId() {
		return cityId;
	}

	/**
	 * The id is stored as given, with no check for the special value.
	 */
	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
}
