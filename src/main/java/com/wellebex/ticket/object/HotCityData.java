/*
 * Carries one popular city's display name, read-only.
 */
package com.wellebex.ticket.object;

/**
 * 热门城市
 */
public class HotCityData {

	private String cityName;

	public String getCityName() {
		return cityName;
	}
}
