/*
 * Checks whether another app is installed, launches it, or opens its app-market page. Each started
 * intent carries FLAG_ACTIVITY_NEW_TASK, so a non-activity context also works.
 */
package com.wellebex.ticket.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 其它应用：是否安装、打开、去应用市场
 */
public class ApplicationUtils {

	public static boolean isApplicationClientAvailable(Context context, String packageName) {
		try {
			// Throws NameNotFoundException when the package is absent, and that is reported as
			// false.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static void doStartApplicationWithPackageName(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		// No launch intent exists for a package without a launcher activity; then nothing happens.
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	public static void goApplicationMarketWithPackageName(Context context, String packageName) {
		try {
			// The catch covers the case where startActivity finds no app for the market URI.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			// 没有应用市场
			e.printStackTrace();
		}
	}
}
