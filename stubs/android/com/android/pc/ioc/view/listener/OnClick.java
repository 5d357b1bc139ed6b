// Stand-in for the IOC framework's OnClick binder, written from the app's callers.
package com.android.pc.ioc.view.listener;

import android.view.View;

import com.android.pc.ioc.util.ContextUtils;

/**
 * Named in @InjectBinder(listeners = OnClick.class); calls target.method(View).
 */
public class OnClick implements View.OnClickListener {
	private final Object target;
	private final String method;

	public OnClick(Object target, String method) {
		this.target = target;
		this.method = method;
	}

	@Override
	public void onClick(View v) {
		ContextUtils.invokeMethod(target, method, new Class<?>[] { View.class }, v);
	}
}
