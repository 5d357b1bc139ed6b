// Stand-in for the IOC framework's SweetAlertDialog, written from the app's callers.
package com.android.pc.ioc.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Alert with a mark, a title and a confirm button, built in code.
 * Types: 0 normal, 1 error, 2 success, 3 warning. Without a listener, confirm dismisses.
 */
public class SweetAlertDialog extends Dialog {

	public interface OnSweetClickListener {
		void onClick(SweetAlertDialog sweetAlertDialog);
	}

	private final TextView mark, title;
	private final Button confirm;
	private OnSweetClickListener confirmListener;

	public SweetAlertDialog(Context context, int alertType) {
		super(context);
		float d = context.getResources().getDisplayMetrics().density;
		int pad = (int) (16 * d);
		mark = new TextView(context);
		mark.setGravity(Gravity.CENTER);
		mark.setTextSize(40);
		String[] marks = { "", "✕", "✓", "!" };
		int[] colors = { Color.GRAY, Color.rgb(0xF2, 0x74, 0x74), Color.rgb(0xA5, 0xDC, 0x86), Color.rgb(0xF8, 0xBB, 0x86) };
		// Values outside 0 to 3 fall back to the normal type here, while the public
		// SweetAlertDialog also has a custom-image type 4 and a progress type 5.
		int type = alertType >= 0 && alertType < 4 ? alertType : 0;
		mark.setText(marks[type]);
		mark.setTextColor(colors[type]);
		mark.setVisibility(type == 0 ? View.GONE : View.VISIBLE);
		title = new TextView(context);
		title.setGravity(Gravity.CENTER);
		title.setTextSize(18);
		title.setTextColor(Color.DKGRAY);
		confirm = new Button(context);
		confirm.setText("确定");
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (confirmListener != null) {
					confirmListener.onClick(SweetAlertDialog.this);
				} else {
					// The public SweetAlertDialog dismisses with an animation in this case; this
					// stub dismisses at once.
					dismiss();
				}
			}
		});
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		layout.setPadding(pad, pad, pad, pad);
		layout.setMinimumWidth((int) (260 * d));
		layout.addView(mark);
		layout.addView(title);
		layout.addView(confirm);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layout);
	}

	public SweetAlertDialog setTitleText(String text) {
		title.setText(text);
		return this;
	}

	/** No content text is ever set, so there is none to show. */
	public SweetAlertDialog showContentText(boolean show) {
		// The public SweetAlertDialog shows or hides its content text from show; this stub ignores
		// the flag.
		return this;
	}

	public SweetAlertDialog setConfirmText(String text) {
		confirm.setText(text);
		return this;
	}

	public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
		confirmListener = listener;
		return this;
	}
}
