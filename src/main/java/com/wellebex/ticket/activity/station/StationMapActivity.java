/*
 * Has no layout of its own: init hands the coordinates to any app that handles a geo: URI and then
 * finishes, whether or not such an app was found.
 */
package com.wellebex.ticket.activity.station;

import android.content.Intent;
import android.net.Uri;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectParam;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.ticket.base.TicketBaseActivity;

/**
 * 车站位置：把经纬度交给系统地图应用显示
 */
public class StationMapActivity extends TicketBaseActivity {

	@InjectInit
	private void init(@InjectParam("longitude") float longitude, @InjectParam("latitude") float latitude) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude));
		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivity(intent);
		} else {
			MessageUtils.showMessage(mThis, "未找到地图应用");
		}
		finish();
	}
}
