/*
 * Drives the home screen's discover tab, and the screens it opens, with Robolectric against the
 * server that ServerRule provides, and asserts on shown text and on the intents each screen
 * starts. Robolectric only records a started intent, so each test builds the next screen itself
 * from that intent. The helper start does this and waits for the intent first; click finds visible
 * text and taps its row or its nearest clickable view; expect waits through ServerRule.await and
 * then asserts. openDiscover and signIn set up the shared state: the home field and the signed-in
 * user in MainApplication. Controllers that start builds are kept in started so that destroy can
 * tear them down after each test.
 */
package com.wellebex.ticket;

import static com.wellebex.ticket.ServerRule.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.activity.HomeActivity;
import com.wellebex.ticket.activity.more.LocationSelectActivity;
import com.wellebex.ticket.activity.search.BusTicketListActivity;
import com.wellebex.ticket.activity.sign.UserSignActivity;
import com.wellebex.ticket.activity.station.StationDetailActivity;
import com.wellebex.ticket.activity.station.StationListActivity;
import com.wellebex.ticket.activity.tour.TourOrderDetailActivity;
import com.wellebex.ticket.activity.tour.TourOrderPayActivity;
import com.wellebex.ticket.activity.tour.TourOrderPaySuccessActivity;
import com.wellebex.ticket.activity.tour.TourSpotListActivity;
import com.wellebex.ticket.activity.tour.TouristSpotDetailActivity;
import com.wellebex.ticket.activity.user.PassengerAddActivity;
import com.wellebex.ticket.application.MainApplication;
import com.wellebex.ticket.fragment.function.DiscoverNewFragment;
import com.wellebex.ticket.fragment.function.DiscoverPlusFragment;
import com.wellebex.ticket.javascript.WebViewJavaScriptInterface;

@RunWith(RobolectricTestRunner.class)
public class DiscoverJobTest {

	@Rule
	public ServerRule server = new ServerRule();

	private HomeActivity home;

	/**
	 * Filled by start and by homeRecreatedWithSpotPages. The home screen that openDiscover builds
	 * is not added, so destroy leaves it alone.
	 */
	private final ArrayList<ActivityController<?>> started = new ArrayList<>();

	/** The screens start opened are destroyed, so no pay screen stays on the EventBus. */
	@After
	public void destroy() {
		// Each controller goes through pause, stop and destroy in lifecycle order, because
		// destroying a screen that was never stopped would skip those steps.
		for (ActivityController<?> c : started) c.pause().stop().destroy();
	}

	/** The discover tab shows the located city's stations, hot routes, spots (a spot opens its detail) and weather; another city picked on the label reloads it and becomes the ticket tab's located start. */
	@Test
	public void discoverByCityAndChangeCity() throws Exception {
		openDiscover();
		// Checked without waiting, because openDiscover has already waited for the station list to
		// load.
		assertTrue(shows(home, "西湖景区") && shows(home, "杭州市 - "));
		// The weather text is awaited on its own, because it can still be missing after the
		// stations are shown.
		expect(() -> shows(home, "14℃ ~ 6℃"));
		click(home, "西湖景区");
		// Tapping the spot starts a screen whose "data" extra holds the spot's id.
		assertEquals("S1", shadowOf(home).getNextStartedActivity().getStringExtra("data"));

		home.findViewById(R.id.fragment_discover_city_tv).performClick();
		// The city label starts its picker for a result, so the intent is taken from the
		// for-result queue together with its request code.
		IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(LocationSelectActivity.class.getName(), pick.intent.getComponent().getClassName());
		// The picker is built from the captured intent, since Robolectric does not launch it.
		Activity select = Robolectric.buildActivity(LocationSelectActivity.class, pick.intent).setup().get();
		expect(() -> shows(select, "上海市"));
		click(select, "上海市");
		// receiveResult sends the picker's result intent back to home as its activity result, and
		// matches it to the request by the same intent.
		shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
		expect(() -> shows(home, "上海长途汽车客运总站") && shows(home, "15℃ ~ 8℃"));
		assertTrue(shows(home, "东方明珠"));
		// Any recorded broadcast that has response_type 8 and the new city name passes. A
		// broadcast without the extra reads as 0 and is ignored.
		boolean sent = false;
		for (Intent b : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			sent |= b.getIntExtra("response_type", 0) == 8 && "上海市".equals(b.getStringExtra("response_data"));
		assertTrue(sent);
		home.findViewById(R.id.navigation_ticket).performClick();
		// Only the prefix is checked, so extra text after the city name in the field does not fail
		// the test.
		assertTrue(((TextView) home.findViewById(R.id.ticket_search_start_city)).getText().toString().startsWith("上海"));
	}

	/** A later launch takes the bottom bar height that the first one measured and gives it to the discover tab. */
	@Test
	public void discoverGetsCachedBottomBarHeight() throws Exception {
		// This first launch is built and idled so that the bottom bar is measured and its height
		// is stored in MainApplication before openDiscover launches home again.
		Robolectric.buildActivity(HomeActivity.class).setup();
		idle();
		int height = MainApplication.getInstance().getMainBottomMenuHeight();
		assertTrue(height > 0);
		openDiscover();
		// The last DiscoverNewFragment found is kept. If there is none, discover stays null and
		// the assertion fails with a NullPointerException.
		DiscoverNewFragment discover = null;
		for (Fragment f : home.getSupportFragmentManager().getFragments())
			if (f instanceof DiscoverNewFragment) discover = (DiscoverNewFragment) f;
		assertEquals(height, discover.bottomMenuHeight);
	}

	/** The home screen made again (e.g. after a configuration change) with spot pages built: no crash, the old pages are dropped. */
	@Test
	public void homeRecreatedWithSpotPages() throws Exception {
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
		started.add(c);
		c.get().findViewById(R.id.navigation_discover).performClick();
		// The wait makes sure the spot pages exist before the recreate.
		expect(() -> shows(c.get(), "西湖景区"));
		// recreate replaces the activity instance, so home now points at the new one.
		home = c.recreate().get();
		idle();
		assertTrue(home.findViewById(R.id.navigation_discover).isShown());
		// Every entry in each discover fragment's child fragment list must be null, which means no
		// spot page outlived the recreate.
		for (Fragment f : home.getSupportFragmentManager().getFragments())
			if (f instanceof DiscoverNewFragment)
				for (Fragment page : f.getChildFragmentManager().getFragments()) assertEquals(null, page);
	}

	/** A station opens its detail by depotId; "more" lists the city's stations, each opening its detail. */
	@Test
	public void stationDetailAndList() throws Exception {
		openDiscover();
		click(home, "杭州汽车南站");
		// Tapping a station only records an intent. start waits for it, checks that it targets
		// StationDetailActivity and builds that screen.
		Activity detail = start(StationDetailActivity.class, home);
		expect(() -> shows(detail, "0571-86046666"));
		assertTrue(shows(detail, "秋涛路2号"));

		home.findViewById(R.id.fragment_discover_more_station_tv).performClick();
		Activity list = start(StationListActivity.class, home);
		expect(() -> shows(list, "杭州汽车客运中心"));
		click(list, "杭州汽车客运中心");
		Activity next = start(StationDetailActivity.class, list);
		expect(() -> shows(next, "0571-87650679"));
	}

	/** A hot route opens the bus search for today. */
	@Test
	public void hotRouteSearchesBuses() throws Exception {
		openDiscover();
		// The hot-route row is found by the start city followed by " - ".
		click(home, "杭州市 - ");
		Intent search = shadowOf(home).getNextStartedActivity();
		assertEquals(BusTicketListActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("杭州市", search.getStringExtra("beginCityName"));
		// Only the presence of the date and the end city id is checked, not their values.
		assertTrue(search.getSerializableExtra("leaveDate") != null && search.getStringExtra("endCityId") != null);
	}

	/** Spots list → detail → an ID-card ticketer → order → pay (stand-in unpaid, then paid) → success → order detail. */
	@Test
	public void buyScenicSpotTicket() throws Exception {
		signIn();
		openDiscover();
		home.findViewById(R.id.fragment_discover_more_tourspot_tv).performClick();
		Activity list = start(TourSpotListActivity.class, home);
		expect(() -> shows(list, "千岛湖"));
		click(list, "千岛湖");
		Activity spot = start(TouristSpotDetailActivity.class, list);
		expect(() -> shows(spot, "中心湖区门票") && shows(spot, "王小明"));
		// Selects this passenger as the ticketer before the order is submitted.
		click(spot, "王小明");
		spot.findViewById(R.id.tour_spot_detail_submit_bt).performClick();
		Activity pay = start(TourOrderPayActivity.class, spot);
		expect(() -> shows(pay, "￥130.00x1"));
		pay.findViewById(R.id.tour_ticket_pay_pay_bt).performClick();
		// The first tap runs with the result status set before this test started. The toast is
		// expected and no next screen may start.
		expect(() -> "用户中途取消".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertEquals(null, shadowOf(pay).getNextStartedActivity());
		// The order number is the text after the first four characters of the ticket-number view.
		// It is kept to look the order up on the server and in the detail screen.
		String no = ((TextView) pay.findViewById(R.id.tour_ticket_pay_ticket_number_tv)).getText().toString().substring(4);
		try {
			// With status "9000" the second tap is expected to finish the pay screen.
			PayTask.setResultStatus("9000");
			pay.findViewById(R.id.tour_ticket_pay_pay_bt).performClick();
			expect(() -> pay.isFinishing());
		} finally {
			// Reset in finally so that a later test starts with "6001" even if the wait above
			// fails.
			PayTask.setResultStatus("6001");
		}
		// The server is told that this order is paid, so the order detail it serves later shows
		// the paid state.
		server.get("/debug/paid?tourOrderNo=" + no);
		// The success screen is the one that the pay screen started before it finished.
		Activity done = start(TourOrderPaySuccessActivity.class, pay);
		done.findViewById(R.id.tour_order_pay_success_check_order_bt).performClick();
		Activity order = start(TourOrderDetailActivity.class, done);
		expect(() -> shows(order, "已支付"));
		assertTrue(shows(order, no) && shows(order, "取票人：王小明"));
	}

	/** Only ID-card passengers can be ticketers; one added through the add row (request 5) comes back selected. */
	@Test
	public void ticketersAreIdCardPassengersOnly() throws Exception {
		TouristSpotDetailActivity spot = openSpot("S1");
		click(spot, "李丽");
		// Advances the main looper four seconds so that delayed work posted by the refused pick
		// has run before submit.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		spot.findViewById(R.id.tour_spot_detail_submit_bt).performClick();
		idle();
		assertTrue(shows(spot, "请选择取票人"));

		click(spot, "添加取票人");
		IntentForResult add = shadowOf(spot).getNextStartedActivityForResult();
		// The add row must ask for a result with request code 5, which is how the detail screen
		// knows the returned passenger belongs to it.
		assertEquals(5, add.requestCode);
		// Robolectric records a for-result start in the plain started queue as well, and the same
		// intent must be found there.
		assertEquals(add.intent, shadowOf(spot).getNextStartedActivity());
		Activity form = Robolectric.buildActivity(PassengerAddActivity.class, add.intent).setup().get();
		((EditText) form.findViewById(R.id.passenger_edit_name_et)).setText("赵六");
		((EditText) form.findViewById(R.id.passenger_edit_idcode_et)).setText("330102199202021111");
		click(form, "保存");
		expect(() -> form.isFinishing());
		// The form's result intent is delivered back to the spot screen, which is expected to add
		// the new passenger and select them.
		shadowOf(spot).receiveResult(add.intent, Activity.RESULT_OK, shadowOf(form).getResultIntent());
		expect(() -> shows(spot, "赵六"));
		spot.findViewById(R.id.tour_spot_detail_submit_bt).performClick();
		// start asserts that the pay screen opened, which means the new ticketer was accepted.
		start(TourOrderPayActivity.class, spot);
	}

	/** The count stays within 1..10 and must equal the number of ticketers. */
	@Test
	public void quantityMustMatchTicketers() throws Exception {
		TouristSpotDetailActivity spot = openSpot("S1");
		TextView count = (TextView) spot.findViewById(R.id.tour_spot_detail_count_tv);
		// Minus at a count of 1 leaves it at 1.
		spot.findViewById(R.id.tour_spot_detail_minus_tv).performClick();
		assertEquals("1", count.getText().toString());
		// Twelve taps of plus stop at the upper bound: the count reads 10, not 13.
		for (int i = 0; i < 12; i++) spot.findViewById(R.id.tour_spot_detail_plus_tv).performClick();
		assertEquals("10", count.getText().toString());
		// Eight taps of minus bring the count from 10 down to 2, while only one ticketer is then
		// picked.
		for (int i = 0; i < 8; i++) spot.findViewById(R.id.tour_spot_detail_minus_tv).performClick();
		click(spot, "演示用户");
		spot.findViewById(R.id.tour_spot_detail_submit_bt).performClick();
		idle();
		assertTrue(shows(spot, "请选择2位取票人"));
		// The mismatch must not start the pay screen.
		assertEquals(null, shadowOf(spot).getNextStartedActivity());
	}

	/** The web bridge's gotoTravelDetail opens the same spot detail by scenicId. */
	@Test
	public void webBridgeOpensSpotDetail() throws Exception {
		// A bare FragmentActivity serves as the bridge's host, so the intent that the bridge
		// starts is recorded on it.
		Activity web = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		new WebViewJavaScriptInterface(web).gotoTravelDetail("S3");
		idle();
		Intent i = shadowOf(web).getNextStartedActivity();
		Activity spot = Robolectric.buildActivity(TouristSpotDetailActivity.class, i).setup().get();
		expect(() -> shows(spot, "观光层门票"));
		assertTrue(shows(spot, "东方明珠"));
	}

	/** DiscoverPlusFragment (no entry point) opens with the located city and its weather. */
	@Test
	public void discoverPlusOpens() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		DiscoverPlusFragment plus = new DiscoverPlusFragment();
		// The fragment goes into the content frame, and executePendingTransactions runs the commit
		// right away so the view exists before the wait.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, plus).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		expect(() -> shows(host, "14℃ ~ 6℃") && shows(host, "多云"));
	}

	private void openDiscover() throws Exception {
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.navigation_discover).performClick();
		// The discover tab counts as loaded once this station name shows.
		expect(() -> shows(home, "杭州汽车客运中心"));
	}

	private TouristSpotDetailActivity openSpot(String scenicId) throws Exception {
		// Signing in comes first, so the wait below can see the user's passengers next to the
		// spot's tickets.
		signIn();
		TouristSpotDetailActivity spot = Robolectric.buildActivity(TouristSpotDetailActivity.class, new Intent().putExtra("data", scenicId)).setup().get();
		expect(() -> shows(spot, "三潭印月船票") && shows(spot, "李丽"));
		return spot;
	}

	private void signIn() throws Exception {
		Activity sign = Robolectric.buildActivity(UserSignActivity.class).setup().get();
		((EditText) sign.findViewById(R.id.user_sign_account_et)).setText("13800000000");
		((EditText) sign.findViewById(R.id.user_sign_password_et)).setText("123456");
		sign.findViewById(R.id.user_sign_in_bt).performClick();
		// Sign-in counts as done once MainApplication holds user data.
		expect(() -> MainApplication.getInstance().getUserData() != null);
	}

	/** The next screen the activity opened, of the expected class, started. */
	private Activity start(Class<? extends Activity> type, Activity from) throws Exception {
		// A one-element array lets the lambda store the intent it polled.
		Intent[] next = { null };
		// getNextStartedActivity takes the intent off Robolectric's queue, so the poll stops at
		// the first intent and keeps it. Polls that find nothing consume nothing.
		ServerRule.await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(type.getName(), next[0].getComponent().getClassName());
		// The controller is kept in started so that destroy tears the screen down after the test.
		started.add(Robolectric.buildActivity(type, next[0]).setup());
		return started.get(started.size() - 1).get();
	}

	/** Waits for the condition (replies arrive from the server), then asserts it. */
	private static void expect(Callable<Boolean> done) throws Exception {
		ServerRule.await(done);
		assertTrue(done.call());
	}

	private static void idle() {
		// Advances the main looper 100 ms, which runs the work posted by a click.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Clicks the shown text: its list row (item click) or its nearest clickable view. */
	private static void click(Activity a, String text) {
		View v = find(a.getWindow().getDecorView(), text);
		assertFalse(text, v == null);
		// Walks from the matched text up through its ancestors until the parent is no longer a
		// View. If no ancestor is clickable and none sits in a list, nothing is clicked.
		for (View c = v; c.getParent() instanceof View; c = (View) c.getParent()) {
			// Clickability is checked first, so a clickable row inside a list gets performClick
			// rather than an item click. EditText is skipped because its own text can match.
			if (c.isClickable() && !(c instanceof EditText)) {
				c.performClick();
				idle();
				return;
			}
			if (c.getParent() instanceof AbsListView) {
				AbsListView list = (AbsListView) c.getParent();
				// The position is looked up from the row view, so the item click reports the
				// adapter position even when the list is scrolled.
				int pos = list.getPositionForView(c);
				list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
				idle();
				return;
			}
		}
	}

	private static View find(View v, String text) {
		// GONE or INVISIBLE views and their whole subtrees never match.
		if (v.getVisibility() != View.VISIBLE) return null;
		// Matching uses contains, so a partial text matches, and the first match in depth-first
		// order wins.
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		return null;
	}
}
