// Stands in for Baidu LocSDK's location result (HomeActivity reads getCity(); MainApplication keeps it).
package com.baidu.location;

public class BDLocation {

	/** 网络定位成功 */
	public static final int TypeNetWorkLocation = 161;

	private String city;

	public BDLocation(String city) {
		this.city = city;
	}

	public String getCity() {
		return city;
	}

	public int getLocType() {
		return TypeNetWorkLocation;
	}
}
