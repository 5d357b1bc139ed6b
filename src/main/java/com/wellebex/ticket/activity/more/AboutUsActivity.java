/*
 * Shows the app name with the installed version, and on tap opens the company profile or the guide
 * pages. The injection framework builds the views, binds the two tappable labels to click, and
 * runs init.
 */
package com.wellebex.ticket.activity.more;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.activity.guide.GuideTourActivity;
import com.wellebex.ticket.base.Navigation;
import com.wellebex.ticket.base.TicketBaseActivity;
import com.wellebex.ticket.constant.CommonConstant;

/**
 * 关于我们：版本号、公司简介、引导页
 */
@InjectLayer(R.layout.activity_about_us)
public class AboutUsActivity extends TicketBaseActivity {

	@InjectView
	TextView about_us_version_tv;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	TextView about_us_company_tv, about_us_guide_tv;

	@InjectInit
	private void init() {
		Navigation.setBack(mThis);
		Navigation.setTitle(mThis, getString(R.string.screens_title_about_us));
		try {
			// The version name comes from the app's own PackageInfo; if the lookup throws, the
			// stack trace is printed and the label keeps its layout text.
			about_us_version_tv.setText(getString(R.string.app_name) + " V"
					+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void click(View view) {
		// Views are matched by identity, so a view bound to click that is neither label does
		// nothing.
		if (view == about_us_company_tv) {
			openActivity(CompanyInfoActivity.class, null);
		} else if (view == about_us_guide_tv) {
			// 来自关于我们的引导页看完只关闭自己
			openActivity(GuideTourActivity.class, CommonConstant.GUIDEPAGE_FROM_ABOUT);
		}
	}
}
