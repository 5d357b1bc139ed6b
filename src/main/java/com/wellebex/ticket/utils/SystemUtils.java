/*
 * System helpers: reading application meta-data from the manifest, opening this app's settings
 * page, checking whether the app's process is in the foreground, and making the status bar
 * translucent.
 */
package com.wellebex.ticket.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import java.util.List;

/**
 * 系统相关工具
 */
public class SystemUtils {

	/**
	 * manifest 中 application 的 meta-data，数字也以文本返回
	 */
	public static String getAppMetaData(Context context, String key) {
		Object value = getAppMetaDataObj(context, key);
		// Bundle.get returns an Integer or Boolean for numeric or boolean meta-data, so toString
		// gives text such as "123". A missing key gives null.
		return value == null ? null : value.toString();
	}

	public static Object getAppMetaDataObj(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle data = info.metaData;
			return data == null ? null : data.get(key);
		} catch (Exception e) {
			// An unknown package name or any other failure gives null.
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 打开应用详情（设置权限）
	 */
	public static void showInstalledAppDetails(Context context, String packageName) {
		// The settings screen identifies the app by a package-scheme URI.
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 应用是否在前台
	 */
	public static boolean isRunningForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// getRunningAppProcesses can return null, which is treated as not in the foreground.
		List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
		if (list != null) {
			for (ActivityManager.RunningAppProcessInfo p : list) {
				// Matches on the process whose name equals the package name, so only the main
				// process counts; if none matches, the result is false.
				if (p.processName.equals(context.getPackageName())) {
					return p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return false;
	}

	/**
	 * 透明状态栏（全屏引导页）
	 */
	public static void resetSystemBar(Activity activity) {
		Window window = activity.getWindow();
		// FLAG_TRANSLUCENT_STATUS exists from KitKat on; older devices are left unchanged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}
}
