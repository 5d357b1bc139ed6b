// Stands in for Baidu LocSDK's location client (MainApplication.getLocationClient, HomeActivity.initLocation): reports a set city.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位结果的城市: setCity 设置的值, 否则系统属性 location.city, 默认 "杭州市".
 * start()/requestLocation() 后在主线程把结果交给已注册的 listener; stop() 后不再交付.
 */
public class LocationClient {

	private static volatile String city;

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean started;

	/** 测试或调试用: 之后的定位报告此城市, null 恢复默认 */
	public static void setCity(String name) {
		city = name;
	}

	public static String getCity() {
		return city != null ? city : System.getProperty("location.city", "杭州市");
	}

	/**
	 * The context is ignored in this stub, while Baidu's LocationClient uses it to reach its
	 * location service.
	 */
	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void start() {
		started = true;
		deliver();
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	public void requestLocation() {
		if (started) {
			deliver();
		}
	}

	private void deliver() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation location = new BDLocation(getCity());
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(location);
				}
			}
		});
	}
}
