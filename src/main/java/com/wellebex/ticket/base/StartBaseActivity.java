/*
 * Base for the launch screen: opens another Activity with data packed by InitializeData and adds
 * no page statistics; a null class does nothing.
 */
package com.wellebex.ticket.base;

import android.content.Intent;

import com.android.pc.base.BaseActivity;

/**
 * 启动页的基类：不做页面统计，只提供打开界面。
 */
public class StartBaseActivity extends BaseActivity {

	/*
	 * 打开Activity
	 *
	 * @param data 需要传递的数据
	 */
	public void openActivity(Class<?> cls, Object data) {
		if (cls != null) {
			Intent intent = new Intent(this, cls);
			new InitializeData(intent, data);
			startActivity(intent);
		}
	}
}
