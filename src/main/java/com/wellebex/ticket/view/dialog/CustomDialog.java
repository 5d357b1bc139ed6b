/*
 * Builds a centered dialog in code from a CustomDialogStyle: an optional title, scrollable plain
 * or HTML content, and a row of equal-width buttons. The public constructors only decide whether
 * the cancel button exists and pass everything to the private one. That constructor lays out the
 * views and sizes the window to 6/7 of the screen width.
 */
package com.wellebex.ticket.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Title, content and one or two buttons. Each button calls its listener and then dismisses the
 * dialog. Without a cancel argument the cancel button only dismisses; an explicit null cancel
 * hides it.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, CustomDialogStyle style, View.OnClickListener confirm) {
		// showCancel is true with a null listener, so the cancel button just dismisses.
		this(context, style, confirm, null, true);
	}

	public CustomDialog(Context context, CustomDialogStyle style, View.OnClickListener confirm, View.OnClickListener cancel) {
		this(context, style, confirm, cancel, cancel != null);
	}

	private CustomDialog(Context context, CustomDialogStyle style, final View.OnClickListener confirm,
			final View.OnClickListener cancel, boolean showCancel) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int pad = (int) (context.getResources().getDisplayMetrics().density * 15);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(pad, pad, pad, pad);

		// TextUtils.isEmpty covers both null and empty titles, so neither leaves a blank header.
		if (!TextUtils.isEmpty(style.getTitle())) {
			TextView title = new TextView(context);
			title.setText(style.getTitle());
			title.setTextSize(18);
			title.setTextColor(Color.BLACK);
			title.setGravity(Gravity.CENTER);
			title.setPadding(0, 0, 0, pad);
			root.addView(title);
		}

		TextView content = new TextView(context);
		content.setTextColor(Color.DKGRAY);
		content.setGravity(style.getGravity());
		String text = style.getContent() == null ? "" : style.getContent();
		// Any contentType other than HTMLTEXT shows the text as is.
		content.setText(style.getContentType() == CustomDialogStyle.HTMLTEXT ? Html.fromHtml(text) : text);
		ScrollView scroll = new ScrollView(context);
		scroll.addView(content);
		// The full type takes most of the screen height for long rules.
		int height = style.getType() == CustomDialogStyle.FULL
				? context.getResources().getDisplayMetrics().heightPixels * 3 / 5 : ViewGroup.LayoutParams.WRAP_CONTENT;
		// Example for FULL on a 1920 px tall screen: 1920 * 3 / 5 = 1152 px of fixed height and no
		// weight; other types wrap the content with weight 1.
		root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, style.getType() == CustomDialogStyle.FULL ? 0 : 1));

		LinearLayout buttons = new LinearLayout(context);
		buttons.setPadding(0, pad, 0, 0);
		// Cancel goes in first so that, when both buttons show, confirm sits on the right.
		if (showCancel) {
			buttons.addView(button(context, style.getCancelText(), cancel), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		buttons.addView(button(context, style.getConfirmText(), confirm), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);

		setContentView(root);
		// On a 1080 px wide screen: 1080 * 6 / 7 = 925 px after integer division.
		getWindow().setLayout(context.getResources().getDisplayMetrics().widthPixels * 6 / 7, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private Button button(Context context, String text, final View.OnClickListener listener) {
		Button b = new Button(context);
		b.setText(text);
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener runs before dismiss; a null listener still closes the dialog.
				if (listener != null) {
					listener.onClick(v);
				}
				dismiss();
			}
		});
		return b;
	}
}
