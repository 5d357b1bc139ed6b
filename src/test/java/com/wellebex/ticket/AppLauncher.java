/*
 * Walks the app's start-up chain in a single test. It builds the launch activity, follows the next
 * activity each screen starts, and pumps the main looper between steps so replies and delayed
 * starts can happen. When a guide pager is present, it is set to index 2 and dragged onward. Once
 * a screen starts nothing more, that screen's decor view is drawn into a bitmap and written out as
 * PNG.
 */
package com.wellebex.ticket;

import static org.robolectric.Shadows.shadowOf;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.wellebex.InternetSaleTicket.R;

/**
 * Starts the app as the launcher does, against the running replacement server (README):
 * prints each activity shown and saves the last screen to target/launcher.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Grants both permissions before any screen is built, so the screens find them already
		// granted.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION);
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity shown = null;
		while (intent != null) {
			// Loads the target class by name from the intent; asSubclass throws ClassCastException
			// if it is not an Activity.
			shown = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			System.out.println("activity: " + shown.getClass().getName());
			idle(3);
			// 引导页: 翻到最后一页再向后滑
			ViewPager guide = (ViewPager) shown.findViewById(R.id.guide_tour_pager);
			if (guide != null) {
				// The second argument false jumps without a smooth scroll.
				guide.setCurrentItem(2, false);
				for (int i = 0; i < 2; i++) {
					guide.beginFakeDrag();
					// A negative offset drags the way a leftward swipe does, toward a following
					// page; two rounds are made with the looper pumped after each.
					guide.fakeDragBy(-20);
					guide.endFakeDrag();
					idle(1);
				}
			}
			// Null once the screen has started nothing, which ends the loop with shown holding the
			// last screen.
			intent = shadowOf(shown).getNextStartedActivity();
		}
		idle(3);
		View v = shown.getWindow().getDecorView();
		// Sized from the laid-out decor view; the NATIVE graphics mode on the class is what makes
		// draw produce real pixels.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		try (FileOutputStream o = new FileOutputStream("target/launcher.png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		System.out.println("screen: target/launcher.png");
	}

	/** Runs the main looper for the given seconds, letting replies from the server arrive. */
	private static void idle(int seconds) throws InterruptedException {
		// Runs seconds*10 rounds of 100 ms, each advancing the looper's clock and also sleeping in
		// real time so other threads can deliver. Example: idle(3) runs 30 rounds, about 3 s on
		// both clocks.
		for (int i = 0; i < seconds * 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
	}
}
