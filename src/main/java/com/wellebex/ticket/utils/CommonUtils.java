/*
 * Helpers for masking phone and ID numbers, opening the dialer, adding a swipe-to-delete menu to a
 * list, and multiplying money amounts.
 */
package com.wellebex.ticket.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;

import com.android.ui.widget.view.listview.swipe.SwipeMenu;
import com.android.ui.widget.view.listview.swipe.SwipeMenuCreator;
import com.android.ui.widget.view.listview.swipe.SwipeMenuItem;
import com.android.ui.widget.view.listview.swipe.SwipeMenuListView;

import java.math.BigDecimal;

/**
 * 常用工具
 */
public class CommonUtils {

	/**
	 * 手机号中间四位隐藏：138****1234
	 */
	public static String setSecurePhoneNumber(String phone) {
		// Input shorter than 11 characters is returned unchanged. Otherwise the result is always
		// 11 characters long: the first 3, four stars, then the last 4. For a 12-character input,
		// 5 middle characters become 4 stars.
		if (phone == null || phone.length() < 11) {
			return phone == null ? "" : phone;
		}
		return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
	}

	/**
	 * 证件号只显示前四位和后四位
	 */
	public static String setSecureIDNumber(String id) {
		// Input of 8 characters or fewer is returned unmasked. Otherwise the star count is length
		// minus 8; an 18-character ID becomes 4 characters, 10 stars and 4 characters.
		if (id == null || id.length() <= 8) {
			return id == null ? "" : id;
		}
		StringBuilder sb = new StringBuilder(id.substring(0, 4));
		for (int i = 8; i < id.length(); i++) {
			sb.append('*');
		}
		return sb.append(id.substring(id.length() - 4)).toString();
	}

	/**
	 * 打开拨号界面
	 */
	public static void goCallPhone(Context context, String phone) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 列表左滑出现“删除”（菜单项 0）
	 */
	public static void setSwipeListViewDeleteMenu(final Context context, SwipeMenuListView listView,
			SwipeMenuListView.OnMenuItemClickListener listener) {
		listView.setMenuCreator(new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// Each menu gets this single item, so the listener always receives position 0 for
				// delete.
				SwipeMenuItem item = new SwipeMenuItem(context);
				item.setTitle("删除");
				item.setTitleColor(0xffffffff);
				item.setBackground(new ColorDrawable(0xfff93f25));
				item.setWidth(PixUtils.dip2px(context, 80));
				menu.addMenuItem(item);
			}
		});
		listView.setOnMenuItemClickListener(listener);
	}

	/**
	 * 金额：按倍数计算，保留两位并去掉末尾的0
	 */
	public static String getRealMoney(double money, int times) {
		// String.valueOf keeps the short decimal form of the double rather than its binary
		// expansion. For example, 12.5 × 3 = 37.50 gives "37.5", and 10 × 2 gives "20";
		// toPlainString avoids the "2E+1" that stripTrailingZeros would otherwise print.
		return new BigDecimal(String.valueOf(money)).multiply(new BigDecimal(times))
				.setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
	}
}
