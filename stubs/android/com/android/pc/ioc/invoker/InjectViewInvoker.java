// Stand-in for the IOC framework's InjectViewInvoker, written from the app's callers.
package com.android.pc.ioc.invoker;

import android.view.View;

import java.lang.reflect.Field;

/** An @InjectView field and the view put into it. */
public class InjectViewInvoker extends InjectInvoker {
	private final Field field;
	private final View view;

	public InjectViewInvoker(Field field, View view) {
		this.field = field;
		this.view = view;
	}

	public Field getField() {
		return field;
	}

	public View getInjectView() {
		return view;
	}
}
