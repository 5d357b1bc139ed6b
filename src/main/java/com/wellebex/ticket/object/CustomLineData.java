/*
 * Selectable custom-route location entry holding a location name and an address, both mutable.
 */
package com.wellebex.ticket.object;

/**
 * 定制班车地点
 */
public class CustomLineData extends SelectedBaseData {

	private String location;
	private String address;

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
