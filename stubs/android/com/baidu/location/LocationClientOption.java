// Stands in for Baidu LocSDK's client options (MainApplication.getLocationClient): kept, not used.
package com.baidu.location;

public class LocationClientOption {

	public void setOpenGps(boolean open) {
	}

	public void setCoorType(String type) {
	}

	public void setScanSpan(int ms) {
	}

	public void setIsNeedAddress(boolean need) {
	}
}
