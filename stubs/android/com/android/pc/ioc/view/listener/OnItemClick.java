// Stand-in for the IOC framework's OnItemClick binder, written from the app's callers.
package com.android.pc.ioc.view.listener;

import android.view.View;
import android.widget.AdapterView;

import com.android.pc.ioc.util.ContextUtils;

/**
 * Named in @InjectBinder(listeners = OnItemClick.class); calls
 * target.method(AdapterView, View, int, long).
 */
public class OnItemClick implements AdapterView.OnItemClickListener {
	private final Object target;
	private final String method;

	public OnItemClick(Object target, String method) {
		this.target = target;
		this.method = method;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ContextUtils.invokeMethod(target, method,
				new Class<?>[] { AdapterView.class, View.class, int.class, long.class }, parent, view, position, id);
	}
}
