/*
 * Manages a title bar with back text, a title and a right-side text or icon button for any
 * Activity. Every setter goes through getNavigation, which returns the layout's nav_title_bar or,
 * the first time, builds one and wraps the existing content under it. Because the inserted bar
 * carries the same id, later calls find and reuse it instead of adding a second one.
 */
package com.wellebex.ticket.base;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.InternetSaleTicket.R;

/**
 * 标题栏：返回、标题、右侧按钮。界面布局里没有标题栏时，在内容顶部插入 nav_title_bar。
 */
public class Navigation {

	public static View getNavigation(Activity activity) {
		View bar = activity.findViewById(R.id.nav_title_bar);
		if (bar == null) {
			// Only the children present at this moment are moved under the bar; views added to the
			// content afterwards sit beside the wrapper, not inside it.
			ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
			LinearLayout root = new LinearLayout(activity);
			root.setOrientation(LinearLayout.VERTICAL);
			bar = LayoutInflater.from(activity).inflate(R.layout.nav_title_bar, root, false);
			root.addView(bar);
			// 原有内容移到标题栏下方
			while (content.getChildCount() > 0) {
				View child = content.getChildAt(0);
				content.removeViewAt(0);
				// Height 0 with weight 1 lets each moved child share the space left below the bar.
				root.addView(child, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
			}
			content.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		return bar;
	}

	public static void setTitle(Activity activity, String title) {
		((TextView) getNavigation(activity).findViewById(R.id.nav_title_tv)).setText(title);
	}

	/**
	 * 返回按钮，点击关闭界面
	 */
	public static void setBack(final Activity activity) {
		// Passes null text so the back label keeps the text from the nav_title_bar layout.
		setBack(activity, null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
	}

	/**
	 * 返回按钮，text 为 null 时用默认文字
	 */
	public static void setBack(Activity activity, String text, View.OnClickListener listener) {
		TextView back = (TextView) getNavigation(activity).findViewById(R.id.nav_back_tv);
		if (text != null) {
			back.setText(text);
		}
		back.setOnClickListener(listener);
		// Each setter makes its control visible when it is configured.
		back.setVisibility(View.VISIBLE);
	}

	/**
	 * 右侧文字按钮
	 */
	public static void registerOther(Activity activity, String text, View.OnClickListener listener) {
		TextView other = (TextView) getNavigation(activity).findViewById(R.id.nav_other_tv);
		other.setText(text);
		other.setOnClickListener(listener);
		other.setVisibility(View.VISIBLE);
	}

	/**
	 * 右侧图标按钮
	 */
	public static void registerOther(Activity activity, int drawableRes, View.OnClickListener listener) {
		ImageView other = (ImageView) getNavigation(activity).findViewById(R.id.nav_other_iv);
		other.setImageResource(drawableRes);
		other.setOnClickListener(listener);
		other.setVisibility(View.VISIBLE);
	}
}
