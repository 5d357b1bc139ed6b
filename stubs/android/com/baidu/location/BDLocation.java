// Stands in for Baidu LocSDK's location result (HomeActivity reads getCity(); MainApplication keeps it).
package com.baidu.location;

public class BDLocation {

	private String city;

	public BDLocation(String city) {
		this.city = city;
	}

	public String getCity() {
		return city;
	}
}
