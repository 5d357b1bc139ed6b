/*
 * Robolectric tests of the app's start-up path: the start page is built with the manifest's launch
 * intent, the main looper is advanced, and the intent it then starts is checked. The guide's pager
 * is driven with fake drags past its last page, and each test reads and removes the intents the
 * guide started. The first test runs the start page twice, with the guide and home run in between,
 * and expects home the second time. Home's key handling is checked through dispatchKeyEvent's
 * return value.
 */
package com.wellebex.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.activity.HomeActivity;
import com.wellebex.ticket.activity.StartPageActivity;
import com.wellebex.ticket.activity.guide.GuideTourActivity;

@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

	/**
	 * Before each test this starts a TicketServer on a free port and saves its address under
	 * "service_config", so the screens built here send their requests to it.
	 */
	@Rule
	public ServerRule server = new ServerRule();

	/** The launcher as the manifest starts it: the first run goes through the guide, a later start goes home. */
	@Test
	public void firstRunShowsGuideThenHomeLaterStartGoesHome() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION);
		// The package manager resolves the manifest's launcher activity; the same intent is used
		// for both start-page runs below.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());

		Intent next = leaveStartPage(launch);
		assertEquals(GuideTourActivity.class.getName(), next.getComponent().getClassName());

		GuideTourActivity guide = Robolectric.buildActivity(GuideTourActivity.class, next).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_tour_pager);
		// Jumps to page index 2 with no animation, so that the leftward drags below go past it.
		pager.setCurrentItem(2, false);
		for (int i = 0; i < 2; i++) {
			pager.beginFakeDrag();
			pager.fakeDragBy(-20);
			pager.endFakeDrag();
			// Runs the main-looper work the drags queued, so any start of home has happened before
			// the queue is read.
			shadowOf(Looper.getMainLooper()).idle();
		}
		// getNextStartedActivity removes the intent it returns from the shadow's queue.
		Intent home = shadowOf(guide).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		// Building home from the guide's intent and idling lets it finish its start-up before the
		// start page runs again.
		Robolectric.buildActivity(HomeActivity.class, home).setup();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(HomeActivity.class.getName(), leaveStartPage(launch).getComponent().getClassName());
	}

	/** Dragging on past the last guide page opens home once, however many scroll reports follow. */
	@Test
	public void guideOpensHomeOnce() {
		GuideTourActivity guide = Robolectric.buildActivity(GuideTourActivity.class, new Intent().putExtra("data", 1)).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_tour_pager);
		pager.setCurrentItem(2, false);
		pager.beginFakeDrag();
		pager.fakeDragBy(-20);
		pager.endFakeDrag();
		shadowOf(Looper.getMainLooper()).idle();
		pager.beginFakeDrag();
		for (int i = 0; i < 3; i++) pager.fakeDragBy(-20);
		pager.endFakeDrag();
		shadowOf(Looper.getMainLooper()).idle();
		// The first queued intent must be home.
		assertEquals(HomeActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		// Because each read removes an intent, null here means the three extra drag reports
		// started nothing more.
		assertNull(shadowOf(guide).getNextStartedActivity());
	}

	/** Home keeps back for itself and leaves other keys, such as volume, to the system. */
	@Test
	public void homeLeavesVolumeKeysToTheSystem() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// A false return means home did not consume the volume key; the true return for back means
		// it kept that key.
		assertFalse(home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertTrue(home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
	}

	private Intent leaveStartPage(Intent launch) {
		Activity start = Robolectric.buildActivity(StartPageActivity.class, launch).setup().get();
		// Runs tasks posted with delays of up to 2 s, so a start page that moves on after a timed
		// delay has done so.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Null if nothing was started; callers then fail on getComponent.
		return shadowOf(start).getNextStartedActivity();
	}
}
