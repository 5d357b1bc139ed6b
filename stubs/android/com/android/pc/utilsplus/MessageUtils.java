// Stand-in for the IOC framework's MessageUtils, written from the app's callers.
package com.android.pc.utilsplus;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class MessageUtils {

	/** A short Toast, shown on the main thread. */
	public static void showMessage(final Context context, final String message) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
