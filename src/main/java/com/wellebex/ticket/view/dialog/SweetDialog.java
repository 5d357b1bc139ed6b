package com.wellebex.ticket.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * Dialog showing the given layout; callers look up its views with findViewById.
 */
public class SweetDialog extends Dialog {

	public SweetDialog(Context context, int layoutRes) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layoutRes);
	}
}
