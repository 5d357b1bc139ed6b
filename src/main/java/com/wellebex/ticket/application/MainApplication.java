/*
 * Holds process-wide app state behind a static instance set in onCreate: the logged-in user, route
 * history, notices, the index push notice, location, barcode bitmaps and request header values.
 * Values that must survive restarts go into one private SharedPreferences file, as typed entries,
 * as JSON text (the push notice) or as Base64 text of Java-serialized objects (user, route
 * history) through saveObject and readObject. onCreate reloads the user, route history and push
 * notice from that file; every other field starts empty and lives only in memory. Setters for
 * persisted fields update the field and the stored copy together, so their getters just return the
 * field.
 */
package com.wellebex.ticket.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.android.pc.ioc.app.Ioc;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.wellebex.ticket.constant.CommonConstant;
import com.wellebex.ticket.object.NoticeData;
import com.wellebex.ticket.object.PushData;
import com.wellebex.ticket.object.RouteData;
import com.wellebex.ticket.object.UserData;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 应用程序：会话、设备信息与需要跨重启保存的状态（SharedPreferences）。
 */
public class MainApplication extends Application {

	/**
	 * Set in onCreate, so getInstance returns null for any code that runs before the Application
	 * is created.
	 */
	private static MainApplication instance;

	private SharedPreferences sp;

	// 登录用户，null 表示未登录
	private UserData userData;
	private List<RouteData> historyRoute;
	private List<NoticeData> noticeList;
	private PushData indexPushData;
	private BDLocation location;
	private String locationCity;
	private LocationClient locationClient;
	/**
	 * Memory-only bitmap cache keyed by ticket id; it is lost when the process ends and is emptied
	 * by clearBarCodeCash.
	 */
	private final HashMap<String, Bitmap> barcodes = new HashMap<String, Bitmap>();

	// 请求公共信息，仅保存在内存
	private String appId, appVerName, imei, mobileVer, channelVer, platformCode;

	// AES 秘钥，每个进程随机生成一次
	private String aesKey;

	public static MainApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// sp must be assigned before readObject and the push-notice read below, since both read
		// from it.
		sp = getSharedPreferences("ticket_app", Context.MODE_PRIVATE);
		Ioc.getIoc().init(this);
		Ioc.getIoc().setDebug((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
		// readObject returns null when the key is missing or deserialization fails, so a corrupt
		// stored user behaves like no logged-in user.
		userData = (UserData) readObject("userData");
		historyRoute = (List<RouteData>) readObject("historyRoute");
		// A stored push notice that fails to parse is logged and leaves indexPushData null.
		try {
			String push = sp.getString(CommonConstant.PUSH_INDEX_NOTICE, null);
			indexPushData = push == null ? null : new PushData(new JSONObject(push));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 序列化对象保存为 Base64 文本，null 时删除 */
	private void saveObject(String key, Object obj) {
		// Passing null removes the key, so readObject later returns null for it.
		if (obj == null) {
			sp.edit().remove(key).apply();
			return;
		}
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(obj);
			oos.close();
			// NO_WRAP must match the flag readObject decodes with. If serialization throws, the
			// exception is only logged and the previously stored value stays in place.
			sp.edit().putString(key, Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP)).apply();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Object readObject(String key) {
		String s = sp.getString(key, null);
		if (s == null) {
			return null;
		}
		try {
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(s, Base64.NO_WRAP)));
			Object obj = ois.readObject();
			ois.close();
			return obj;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * synchronized so that two threads asking for the first key get the same one. Each character
	 * comes from a 62-character ASCII alphabet, so the 32-character key is 32 bytes in UTF-8, the
	 * length RequestEntity encrypts with.
	 */
	public synchronized String getAESKey() {
		if (aesKey == null) {
			String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
			SecureRandom random = new SecureRandom();
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < 32; i++) {
				sb.append(chars.charAt(random.nextInt(chars.length())));
			}
			aesKey = sb.toString();
		}
		return aesKey;
	}

	// 用户
	public UserData getUserData() {
		return userData;
	}

	/**
	 * Storing null both logs the user out in memory and deletes the persisted copy.
	 */
	public void setUserData(UserData userData) {
		this.userData = userData;
		saveObject("userData", userData);
	}

	public void clearUserData() {
		setUserData(null);
	}

	// 定位
	public LocationClient getLocationClient(int scanSpan) {
		if (locationClient == null) {
			locationClient = new LocationClient(this);
		}
		return locationClient;
	}

	public void setLocation(BDLocation location) {
		this.location = location;
	}

	public String getLocationCity() {
		return locationCity;
	}

	public void setLocationCity(String locationCity) {
		this.locationCity = locationCity;
	}

	// 历史路线：最近的在前，最多三条，不重复
	public List<RouteData> getHistoryRoute() {
		return historyRoute;
	}

	/**
	 * Builds a new list with the new route first and then copies older routes that have a
	 * different begin/end city pair until three entries are held. For example, history [C→D, A→B,
	 * E→F] plus G→H gives [G→H, C→D, A→B], and history [C→D, A→B, E→F] plus A→B gives [A→B, C→D,
	 * E→F]. The field is replaced rather than changed, so a list returned earlier keeps its old
	 * content.
	 */
	public void setHistoryRoute(RouteData route) {
		if (route == null) {
			return;
		}
		List<RouteData> list = new ArrayList<RouteData>();
		list.add(route);
		if (historyRoute != null) {
			for (RouteData r : historyRoute) {
				// String.valueOf turns a null city name into "null", so null names compare equal
				// to each other instead of throwing.
				boolean same = String.valueOf(r.getBeginCityName()).equals(String.valueOf(route.getBeginCityName()))
						&& String.valueOf(r.getEndCityName()).equals(String.valueOf(route.getEndCityName()));
				if (!same && list.size() < 3) {
					list.add(r);
				}
			}
		}
		historyRoute = list;
		saveObject("historyRoute", list);
	}

	// 公告缓存
	public List<NoticeData> getNoticeList() {
		return noticeList;
	}

	/**
	 * Notices are cached in memory only and are not restored by onCreate.
	 */
	public void setNoticeList(List<NoticeData> noticeList) {
		this.noticeList = noticeList;
	}

	// 首页推送公告
	public PushData getIndexPushData() {
		return indexPushData;
	}

	/**
	 * Stored as the JSON text of pushData.toJson, which onCreate parses back through the
	 * PushData(JSONObject) constructor.
	 */
	public void setIndexPushData(PushData pushData) {
		this.indexPushData = pushData;
		if (pushData == null) {
			sp.edit().remove(CommonConstant.PUSH_INDEX_NOTICE).apply();
		} else {
			sp.edit().putString(CommonConstant.PUSH_INDEX_NOTICE, pushData.toJson().toString()).apply();
		}
	}

	public void cleanIndexPushNotice() {
		setIndexPushData(null);
	}

	// 二维码缓存
	public Bitmap getBarcode(String ticketId) {
		return barcodes.get(ticketId);
	}

	public void setBarcode(String ticketId, Bitmap bitmap) {
		barcodes.put(ticketId, bitmap);
	}

	public void clearBarCodeCash() {
		barcodes.clear();
	}

	// 持久化的标志
	public boolean getFirstRun() {
		// Defaults to true, so a fresh install reports its first run until setFirstRun(false) is
		// called.
		return sp.getBoolean("firstRun", true);
	}

	public void setFirstRun(boolean firstRun) {
		sp.edit().putBoolean("firstRun", firstRun).apply();
	}

	public void setFirstLoad(boolean firstLoad) {
		sp.edit().putBoolean("firstLoad", firstLoad).apply();
	}

	public boolean getFirstLoadDiscover() {
		return sp.getBoolean("firstLoadDiscover", true);
	}

	public void setFirstLoadDiscover(boolean b) {
		sp.edit().putBoolean("firstLoadDiscover", b).apply();
	}

	public boolean getFirstLoadMy() {
		return sp.getBoolean("firstLoadMy", true);
	}

	public void setFirstLoadMy(boolean b) {
		sp.edit().putBoolean("firstLoadMy", b).apply();
	}

	public boolean isLoadedOrderDetail() {
		return sp.getBoolean("loadedOrderDetail", false);
	}

	/**
	 * Only ever writes true; nothing here resets the flag to false.
	 */
	public void setLoadedOrderDetail() {
		sp.edit().putBoolean("loadedOrderDetail", true).apply();
	}

	public int getMainBottomMenuHeight() {
		return sp.getInt("mainBottomMenuHeight", 0);
	}

	public void setMainBottomMenuHeight(int height) {
		sp.edit().putInt("mainBottomMenuHeight", height).apply();
	}

	/**
	 * Returns 0 when nothing has been stored yet.
	 */
	public int getDayOfYear() {
		return sp.getInt("dayOfYear", 0);
	}

	public void setDayOfYear(int day) {
		sp.edit().putInt("dayOfYear", day).apply();
	}

	// 上次运行的版本号
	public int getAppVer() {
		return sp.getInt("appVer", 0);
	}

	public void setAppVer(int appVer) {
		sp.edit().putInt("appVer", appVer).apply();
	}

	// 已忽略的升级版本
	public Float getServerVeision() {
		return sp.getFloat("serverVersion", 0f);
	}

	public void setServerVeision(float version) {
		sp.edit().putFloat("serverVersion", version).apply();
	}

	// 请求公共信息
	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppVerName() {
		return appVerName;
	}

	public void setAppVerName(String appVerName) {
		this.appVerName = appVerName;
	}

	public String getIMEI() {
		return imei;
	}

	/**
	 * Without the needed permission or a telephony service the lookup throws, and imei becomes the
	 * empty string. getIMEI returns null until this has been called.
	 */
	public void setIMEI() {
		try {
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
		} catch (Exception e) {
			// 无权限或无电话模块
			imei = "";
		}
	}

	public String getMobileVer() {
		return mobileVer;
	}

	public void setMobileVer() {
		// For model "X1" on release "9" this gives "X1 Android 9".
		mobileVer = Build.MODEL + " Android " + Build.VERSION.RELEASE;
	}

	public String getChannelVer() {
		return channelVer;
	}

	public void setChannelVer(String channelVer) {
		this.channelVer = channelVer;
	}

	public String getPlatformCode() {
		return platformCode;
	}

	public void setPlatformCode(String platformCode) {
		this.platformCode = platformCode;
	}
}
