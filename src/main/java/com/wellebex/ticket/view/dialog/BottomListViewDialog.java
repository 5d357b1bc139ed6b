/*
 * Builds a bottom-anchored, full-width dialog with a centered title above a ListView, and hands
 * that ListView to the listener so the caller can set its adapter and clicks. The dismiss listener
 * is attached as given and fires for any dismissal, including a touch outside.
 */
package com.wellebex.ticket.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Titled list sliding from the bottom; the caller fills the list in init.
 */
public class BottomListViewDialog extends Dialog {

	public interface BottomListViewDialogListener {
		void init(Context context, ListView lv);
	}

	public BottomListViewDialog(Context context, String title, BottomListViewDialogListener listener,
			DialogInterface.OnDismissListener onDismissListener) {
		super(context);
		// Must come before setContentView, which Dialog requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int pad = (int) (context.getResources().getDisplayMetrics().density * 12);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		TextView titleTv = new TextView(context);
		titleTv.setText(title);
		titleTv.setTextSize(16);
		titleTv.setTextColor(Color.BLACK);
		titleTv.setGravity(Gravity.CENTER);
		titleTv.setPadding(pad, pad, pad, pad);
		root.addView(titleTv);
		ListView lv = new ListView(context);
		// Wrap-content height lets the dialog grow with the items the caller adds.
		root.addView(lv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(root);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setCanceledOnTouchOutside(true);
		setOnDismissListener(onDismissListener);
		if (listener != null) {
			// Called at the end of construction, before show, with the list already in the layout;
			// a null listener leaves the list empty.
			listener.init(context, lv);
		}
	}
}
