/*
 * Converts dp to pixels, reads the screen width, and reports a view's height once layout gives it
 * a nonzero value.
 */
package com.wellebex.ticket.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 尺寸工具
 */
public class PixUtils {

	public interface GlobalLayoutListener {
		void doMeasuredSize(int height);
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before truncation rounds to the nearest pixel. At density 1.5, 1dp gives 1.5
		// + 0.5 = 2, and 80dp gives 120.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getDisplayMetricsWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getDefaultDisplayMetricsWidth(Context context) {
		// Returns exactly what getDisplayMetricsWidth returns.
		return getDisplayMetricsWidth(context);
	}

	/**
	 * 布局完成后取得控件高度（只回调一次）
	 */
	public static void doViewHeight(final View view, final GlobalLayoutListener listener) {
		view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Global layout fires many times, and early passes can report height 0. Removing
				// the listener after the first positive height makes the callback fire only once.
				if (view.getHeight() > 0) {
					view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					listener.doMeasuredSize(view.getHeight());
				}
			}
		});
	}
}
