/*
 * Shows AlertDialogs whose positive button calls a caller-supplied listener. Both dialogs build
 * their click handler with click(), so the listener may be null.
 */
package com.wellebex.ticket.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 简单的提示对话框
 */
public class DialogUtil {

	public interface onPositiveClickListener {
		void click(DialogInterface dialog, int which);
	}

	/**
	 * 确定 + 取消
	 */
	public static void simpleTwoButtonDialog(Context context, String title, String message, String positiveText,
			final onPositiveClickListener listener) {
		// A null listener on the negative button just closes the dialog.
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(positiveText, click(listener))
				.setNegativeButton("取消", null).show();
	}

	/**
	 * 只有确定，不能取消
	 */
	public static void simpleOkButtonDialog(Context context, String title, String message, String positiveText,
			final onPositiveClickListener listener) {
		// Not cancelable, so back and outside touches do nothing, and only the positive button
		// closes it.
		new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(false)
				.setPositiveButton(positiveText, click(listener)).show();
	}

	/**
	 * Adapts the caller's listener to the platform interface and tolerates null.
	 */
	private static DialogInterface.OnClickListener click(final onPositiveClickListener listener) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) {
					listener.click(dialog, which);
				}
			}
		};
	}
}
