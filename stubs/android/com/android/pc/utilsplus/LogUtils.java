// Stand-in for the IOC framework's LogUtils, written from the app's callers.
package com.android.pc.utilsplus;

import android.util.Log;

public class LogUtils {

	public static void logInfo(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}
}
