// Stands in for Baidu LocSDK's location callback (HomeActivity.MyLocationListenner).
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
