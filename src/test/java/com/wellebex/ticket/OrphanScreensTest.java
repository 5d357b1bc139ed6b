/*
 * Builds three screens with hand-made extras under Robolectric and checks what they show or start.
 * The insurance and coupon lists must count their rows from the list extras, and the image guide's
 * start button must start HomeActivity. Each screen is built through setup, so it is created,
 * started and resumed before its views are read.
 */
package com.wellebex.ticket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.activity.HomeActivity;
import com.wellebex.ticket.activity.coupon.CouponSelectActivity;
import com.wellebex.ticket.activity.guide.GuideImageActivity;
import com.wellebex.ticket.activity.order.InsuranceListActivity;
import com.wellebex.ticket.object.CouponData;
import com.wellebex.ticket.object.InsuranceData;

/** Screens that nothing opens today: registered, and they open with their extras. */
@RunWith(RobolectricTestRunner.class)
public class OrphanScreensTest {

	@Test
	public void listScreensOpenWithTheirExtras() {
		// Two InsuranceData items with ids "0" and "1" go in as "insuranceList", with "index" 0
		// sent alongside.
		ArrayList<InsuranceData> insurance = new ArrayList<InsuranceData>();
		for (int i = 0; i < 2; i++) {
			InsuranceData d = new InsuranceData();
			d.setInsuranceId("" + i);
			d.setInsuranceName("保险" + i);
			insurance.add(d);
		}
		Intent i = new Intent().putExtra("insuranceList", insurance).putExtra("index", 0);
		Activity a = Robolectric.buildActivity(InsuranceListActivity.class, i).setup().get();
		// the two products and the "不购买保险" row
		assertEquals(3, ((ListView) a.findViewById(R.id.insurance_lv)).getAdapter().getCount());

		// The coupon list shows exactly the entries in "couponList", so the two given coupons give
		// a count of 2 with no added row, unlike the insurance list.
		ArrayList<CouponData> coupons = new ArrayList<CouponData>();
		coupons.add(new CouponData(0, "不使用红包", "", "0"));
		coupons.add(new CouponData(7, "红包", "满50可用", "5"));
		a = Robolectric.buildActivity(CouponSelectActivity.class, new Intent().putExtra("couponList", coupons)).setup().get();
		assertEquals(2, ((ListView) a.findViewById(R.id.coupon_select_lv)).getAdapter().getCount());
	}

	/** The image guide's start button leads home. */
	@Test
	public void imageGuideStartsHome() {
		// The guide gets the int extra "data" 1. Its start click must then leave HomeActivity as
		// the next started activity in the shadow's queue.
		GuideImageActivity guide = Robolectric.buildActivity(GuideImageActivity.class, new Intent().putExtra("data", 1)).setup().get();
		guide.findViewById(R.id.guide_start_button).performClick();
		assertEquals(HomeActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
	}
}
