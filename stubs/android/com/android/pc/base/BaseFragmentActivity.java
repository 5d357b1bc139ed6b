// Stand-in for the IOC framework's BaseFragmentActivity, written from the app's callers.
package com.android.pc.base;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import com.android.pc.ioc.inject.InjectAfter;
import com.android.pc.ioc.inject.InjectBefore;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectResume;
import com.android.pc.ioc.util.ContextUtils;

/**
 * Runs the injection in onCreate: mThis, @InjectBefore, the @InjectLayer layout, @InjectView
 * fields, @InjectInit with the intent extras, @InjectAfter; @InjectResume on each resume.
 */
public class BaseFragmentActivity extends FragmentActivity {

	protected Activity mThis;

	/** requestCode -> {已授权, 被拒绝} */
	private final SparseArray<Runnable[]> permissionCallbacks = new SparseArray<Runnable[]>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mThis = this;
		ContextUtils.invoke(this, InjectBefore.class);
		InjectLayer layer = ContextUtils.getLayer(getClass());
		if (layer != null && ContextUtils.isLayout(this, layer.value())) {
			setContentView(layer.value());
		}
		ContextUtils.injectViews(this, getWindow().getDecorView(), BaseFragmentActivity.class);
		ContextUtils.invokeInit(this, getIntent() != null ? getIntent().getExtras() : null);
		ContextUtils.invoke(this, InjectAfter.class);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ContextUtils.invoke(this, InjectResume.class);
	}

	/**
	 * Runs onGranted at once when the permission is held (or below Android 6), otherwise asks and
	 * runs onGranted or onDenied with the answer.
	 */
	public void requestPermission(int requestCode, String permission, Runnable onGranted, Runnable onDenied) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
				|| ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
			if (onGranted != null) {
				onGranted.run();
			}
			return;
		}
		permissionCallbacks.put(requestCode, new Runnable[] { onGranted, onDenied });
		ActivityCompat.requestPermissions(this, new String[] { permission }, requestCode);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		Runnable[] r = permissionCallbacks.get(requestCode);
		if (r != null) {
			permissionCallbacks.remove(requestCode);
			boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
			Runnable run = granted ? r[0] : r[1];
			if (run != null) {
				run.run();
			}
		}
	}
}
