/*
 * Drives the home screen's search flows end to end under Robolectric, with the ServerRule field
 * supplying the await and shows helpers. A test builds HomeActivity and clicks views. It then
 * takes the intent home started from its shadow, builds that screen with open, and for pickers
 * passes the picker's result back with receiveResult, so home updates as if the picker had
 * returned. click idles the main looper after each tap. day formats today plus an offset, so
 * expected dates follow the run date. pickCity, clickDay, find and pager search view trees and
 * adapters for a named item.
 */
package com.wellebex.ticket;

import static com.wellebex.ticket.ServerRule.await;
import static com.wellebex.ticket.ServerRule.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.umeng.share.UmengShareUtils;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.activity.CalendarActivity;
import com.wellebex.ticket.activity.HomeActivity;
import com.wellebex.ticket.activity.more.EndCityListActivity;
import com.wellebex.ticket.activity.more.StartCityListActivity;
import com.wellebex.ticket.activity.push.PushDetailActivity;
import com.wellebex.ticket.activity.search.BusTicketListActivity;
import com.wellebex.ticket.activity.webview.WebViewDetailActivity;
import com.wellebex.ticket.application.MainApplication;
import com.wellebex.ticket.javascript.WebViewJavaScriptInterface;
import com.wellebex.ticket.object.CityData;
import com.wellebex.ticket.object.HotCityData;
import com.wellebex.ticket.object.RescData;
import com.wellebex.ticket.view.dialog.CustomDialog;
import com.wellebex.ticket.view.dialog.UpgradeDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {

	/**
	 * The same rule instance supplies the static await and shows helpers used throughout. The
	 * upgrade test calls server.get on it before building home.
	 */
	@Rule
	public ServerRule server = new ServerRule();

	/**
	 * Only home() sets this, so it holds the controller of the last home built that way. The first
	 * search test pauses and resumes it to re-read the route chips.
	 */
	private ActivityController<HomeActivity> homeCtl;

	/**
	 * setup runs create, start and resume. The wait then holds until the default route "杭州市-上海市"
	 * shows, which is the baseline every test using home() starts from.
	 */
	private HomeActivity home() throws Exception {
		homeCtl = Robolectric.buildActivity(HomeActivity.class).setup();
		final HomeActivity home = homeCtl.get();
		await(() -> shows(home, "杭州市-上海市"));
		return home;
	}

	/**
	 * Idling the main looper after the click runs the work the click posted, so texts and the
	 * started-activity queue are current when the caller reads them.
	 */
	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the screen an intent names, as the app opened it. */
	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// Checking the target first means a wrong component fails on this assert instead of
		// building cls with an intent meant for another screen.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Picks the item of a city list with the given name and hands the picker's result to home. */
	private static void pickCity(HomeActivity home, IntentForResult req, Activity picker, int listId, String name) throws Exception {
		// The picker fills its list after start, so the wait must finish before any index is read.
		final AbsListView list = (AbsListView) picker.findViewById(listId);
		await(() -> list.getCount() > 0);
		// Scans for the first item whose name equals name. The caller must pass a name that the
		// list holds.
		int i = 0;
		while (!name.equals(cityAt(list, i))) i++;
		// The view argument is null, and position and id are both i. The picker must finish inside
		// its click handler, as the next assert requires.
		list.performItemClick(null, i, i);
		assertTrue(picker.isFinishing());
		// Robolectric does not deliver results between activities on its own. receiveResult hands
		// home the picker's code and intent under the original request intent.
		shadowOf(home).receiveResult(req.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/**
	 * The hot-city grid holds HotCityData while the full list holds plain strings. Either way the
	 * display name comes back.
	 */
	private static String cityAt(AbsListView list, int i) {
		Object o = list.getAdapter().getItem(i);
		return o instanceof HotCityData ? ((HotCityData) o).getCityName() : (String) o;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * For example, plus = 1 on the 31st of a month makes Calendar.add roll over to the 1st of the
	 * next month, printed with two-digit month and day.
	 */
	private static String day(int plus) {
		return day(plus, "MM月dd日");
	}

	private static String day(int plus, String pattern) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, plus);
		return new SimpleDateFormat(pattern).format(c.getTime());
	}

	/** Job: from the ticket tab pick both cities and a date, search, and see the buses of that day. */
	@Test
	public void searchBusTicketsThroughPickersAndCalendar() throws Exception {
		HomeActivity home = home();
		// The start picker is started for a result. The returned request keeps the intent that
		// receiveResult needs later.
		click(home, R.id.ticket_search_start_city);
		IntentForResult req = shadowOf(home).getNextStartedActivityForResult();
		StartCityListActivity start = open(StartCityListActivity.class, req.intent);
		pickCity(home, req, start, R.id.city_list_hot_gv, "宁波市");
		assertEquals("宁波市", text(home, R.id.ticket_search_start_city));

		click(home, R.id.ticket_search_end_city);
		req = shadowOf(home).getNextStartedActivityForResult();
		// The end picker receives the chosen start city's name as "cityName", which is how it
		// narrows its list.
		assertEquals("宁波市", req.intent.getStringExtra("cityName"));
		EndCityListActivity end = open(EndCityListActivity.class, req.intent);
		final ListView all = (ListView) end.findViewById(R.id.city_list_lv);
		await(() -> all.getCount() > 0);
		assertEquals(1, all.getCount()); // 宁波只通杭州
		pickCity(home, req, end, R.id.city_list_lv, "杭州市");

		// The next-day arrow moves the date by one first. The calendar pick then replaces that
		// date with today plus two.
		click(home, R.id.ticket_search_date_next_day_iv);
		assertEquals(day(1), text(home, R.id.ticket_search_date_month_tv));
		click(home, R.id.ticket_search_date_ll);
		req = shadowOf(home).getNextStartedActivityForResult();
		CalendarActivity cal = open(CalendarActivity.class, req.intent);
		// clickDay is true only if the cell was clickable and the calendar finished, so a result
		// exists to hand back.
		assertTrue(clickDay(cal, 2));
		shadowOf(home).receiveResult(req.intent, shadowOf(cal).getResultCode(), shadowOf(cal).getResultIntent());
		assertEquals(day(2), text(home, R.id.ticket_search_date_month_tv));

		// The search intent carries the id of the picked end city, not its name.
		click(home, R.id.ticket_search_bt);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals("330100", next.getStringExtra("endCityId"));
		final BusTicketListActivity list = open(BusTicketListActivity.class, next);
		final ListView buses = (ListView) list.findViewById(R.id.bus_ticket_list_lv);
		await(() -> buses.getCount() > 0);
		assertEquals(2, buses.getCount());
		// The bus list header uses the unpadded "M月d日" form, while home shows "MM月dd日", so each
		// side uses its own pattern.
		assertTrue(text(list, R.id.bus_ticket_list_current_day_tv).startsWith(day(2, "M月d日")));

		// 回到首页：这次的路线成为第一个常用路线，点它再查
		homeCtl.pause().resume();
		// After a pause and resume, the route just searched is the first chip.
		assertEquals("宁波市-杭州市", text(home, R.id.ticket_search_route1));
		// Clicking the chip starts a search whose begin city is the chip's start, 宁波市.
		click(home, R.id.ticket_search_route1);
		assertEquals("宁波市", shadowOf(home).getNextStartedActivity().getStringExtra("beginCityName"));
	}

	/** With the end chosen first, the start picker lists only the cities with a bus to it. */
	@Test
	public void startPickerListsStartsToTheEnd() throws Exception {
		HomeActivity home = home();
		click(home, R.id.ticket_search_end_city);
		IntentForResult req = shadowOf(home).getNextStartedActivityForResult();
		// The end city is picked before any start city, so the start picker that opens next is
		// narrowed by it.
		pickCity(home, req, open(EndCityListActivity.class, req.intent), R.id.city_list_lv, "上海市");
		click(home, R.id.ticket_search_start_city);
		req = shadowOf(home).getNextStartedActivityForResult();
		final ListView all = (ListView) open(StartCityListActivity.class, req.intent).findViewById(R.id.city_list_lv);
		await(() -> all.getCount() > 0);
		assertEquals(1, all.getCount()); // 只有杭州通上海
		assertEquals("杭州市", cityAt(all, 0));
	}

	/** The swap button swaps both ends for good: after a tab tap the search takes the swapped route. */
	@Test
	public void swapKeepsBothEnds() throws Exception {
		HomeActivity home = home();
		click(home, R.id.ticket_search_end_city);
		IntentForResult req = shadowOf(home).getNextStartedActivityForResult();
		pickCity(home, req, open(EndCityListActivity.class, req.intent), R.id.city_list_lv, "上海市");
		// The round-trip button swaps the two ends: the picked 上海市 becomes the start and the
		// default start becomes the end.
		click(home, R.id.ticket_search_round_trip_bt);
		// Tapping the ticket tab again must not undo the swap. The drain loop after the tap
		// empties the queue so the next read is the search intent.
		click(home, R.id.ticket_search_tab_ticket);
		while (shadowOf(home).getNextStartedActivity() != null);
		click(home, R.id.ticket_search_bt);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals("上海市", next.getStringExtra("beginCityName"));
		// The end name is the default "杭州" without 市, because that end was never picked, only
		// swapped in.
		assertEquals("杭州", next.getStringExtra("endCityName"));
	}

	/** Job: the airport and scenic-spot tabs pick cities by their search type and open the same bus list. */
	@Test
	public void airportAndScenicTabsSearchTheSameWay() throws Exception {
		HomeActivity home = home();
		// On the airport tab the start picker is opened with searchType 1. On the tour tab it is
		// 2, so one picker serves all three tabs.
		click(home, R.id.ticket_search_tab_airport);
		click(home, R.id.ticket_airport_search_start_city);
		IntentForResult req = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(1, req.intent.getIntExtra("searchType", -1));
		pickCity(home, req, open(StartCityListActivity.class, req.intent), R.id.city_list_hot_gv, "上海市");
		click(home, R.id.ticket_airport_search_end_city);
		req = shadowOf(home).getNextStartedActivityForResult();
		pickCity(home, req, open(EndCityListActivity.class, req.intent), R.id.city_list_lv, "杭州市");
		assertEquals("杭州市", text(home, R.id.ticket_airport_search_end_city));
		click(home, R.id.ticket_airport_search_bt);
		final ListView buses = (ListView) open(BusTicketListActivity.class, shadowOf(home).getNextStartedActivity()).findViewById(R.id.bus_ticket_list_lv);
		await(() -> buses.getCount() > 0);
		// The airport route must list three buses.
		assertEquals(3, buses.getCount());

		click(home, R.id.ticket_search_tab_tour);
		click(home, R.id.ticket_tour_search_end_city);
		req = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(2, req.intent.getIntExtra("searchType", -1));
		pickCity(home, req, open(EndCityListActivity.class, req.intent), R.id.city_list_lv, "苏州市");
		click(home, R.id.ticket_tour_search_bt);
		Intent next = shadowOf(home).getNextStartedActivity();
		// The tour search keeps the default begin city "杭州" and only the picked end city.
		assertEquals("杭州", next.getStringExtra("beginCityName"));
		assertEquals("苏州市", next.getStringExtra("endCityName"));
	}

	/** Job: with no history yet the route chips are the server's hot routes; one opens its buses. */
	@Test
	public void routeChipRepeatsHotRoute() throws Exception {
		HomeActivity home = home();
		// With no search history the first chip shows a hot route, 杭州市-苏州市, and its list title
		// repeats that route.
		assertEquals("杭州市-苏州市", text(home, R.id.ticket_search_route1));
		click(home, R.id.ticket_search_route1);
		final BusTicketListActivity list = open(BusTicketListActivity.class, shadowOf(home).getNextStartedActivity());
		final ListView buses = (ListView) list.findViewById(R.id.bus_ticket_list_lv);
		await(() -> buses.getCount() > 0);
		assertEquals(2, buses.getCount());
		assertEquals("杭州市-苏州市", text(list, R.id.nav_title_tv));
	}

	/** The bus list changes day with its arrows and filters by departure hours. */
	@Test
	public void busListChangesDayAndFilters() throws Exception {
		// Builds the bus list directly for today, with placeholder ids "0", so only this screen's
		// own day and filter controls are tested.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusTicketListActivity.class)
				.putExtra("beginCityName", "杭州").putExtra("endCityName", "上海").putExtra("beginCityId", "0")
				.putExtra("endCityId", "0").putExtra("leaveDate", new Date());
		final BusTicketListActivity list = open(BusTicketListActivity.class, intent);
		final ListView buses = (ListView) list.findViewById(R.id.bus_ticket_list_lv);
		await(() -> buses.getCount() > 0);
		// When the shown day is today, the previous-day arrow is disabled.
		assertFalse(list.findViewById(R.id.bus_ticket_list_previous_day_tv).isEnabled());
		click(list, R.id.bus_ticket_list_next_day_tv);
		// Moving to the next day reloads the list. The wait ends once the new day's five buses are
		// there.
		await(() -> buses.getCount() == 5);
		assertEquals(5, buses.getCount());
		assertTrue(text(list, R.id.bus_ticket_list_current_day_tv).startsWith(day(1, "M月d日")));

		click(list, R.id.bus_ticket_list_filter_tv);
		ListView filter = (ListView) list.findViewById(R.id.bus_ticket_filter_lv);
		filter.performItemClick(null, 2, 2); // 06:00-12:00
		click(list, R.id.bus_ticket_filter_confirm_bt);
		// Confirming the filter keeps the two buses in the chosen hours and hides the filter
		// panel.
		assertEquals(2, buses.getCount());
		assertEquals(View.GONE, list.findViewById(R.id.bus_ticket_filter_ll).getVisibility());

		click(list, R.id.bus_ticket_list_current_day_tv);
		// Tapping the current day opens the calendar for a result rather than a plain start.
		assertEquals(CalendarActivity.class.getName(), shadowOf(list).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	/** The tab's checks: no start city, no end city, the same city at both ends. */
	@Test
	public void searchNeedsTwoDifferentCities() throws Exception {
		// The location city is set empty before home is built, so no start city is filled in. The
		// finally resets it to null even if the build throws.
		com.baidu.location.LocationClient.setCity("");
		HomeActivity home;
		try {
			home = Robolectric.buildActivity(HomeActivity.class).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			com.baidu.location.LocationClient.setCity(null);
		}
		assertAlert(home, R.id.ticket_search_bt, "请选择出发城市");
		// Setting the app's location city lets the picker's location row return 杭州 as the start.
		MainApplication.getInstance().setLocationCity("杭州");
		click(home, R.id.ticket_search_start_city);
		IntentForResult req = shadowOf(home).getNextStartedActivityForResult();
		StartCityListActivity start = open(StartCityListActivity.class, req.intent);
		start.findViewById(R.id.city_list_location_tv).performClick();
		shadowOf(home).receiveResult(req.intent, shadowOf(start).getResultCode(), shadowOf(start).getResultIntent());
		assertAlert(home, R.id.ticket_search_bt, "请选择到达城市");

		click(home, R.id.ticket_search_end_city);
		req = shadowOf(home).getNextStartedActivityForResult();
		EndCityListActivity end = open(EndCityListActivity.class, req.intent);
		((TextView) end.findViewById(R.id.city_list_search_et)).setText("杭州");
		end.findViewById(R.id.city_list_search_tv).performClick();
		assertEquals("user_input", ((CityData) shadowOf(end).getResultIntent().getSerializableExtra("city")).getCityId());
		shadowOf(home).receiveResult(req.intent, shadowOf(end).getResultCode(), shadowOf(end).getResultIntent());
		assertAlert(home, R.id.ticket_search_bt, "目的车站不能与起始车站相同");
	}

	/** The date range rule: from today to today+59, in the calendar and with the arrows. */
	@Test
	public void dateRangeIsSixtyDaysFromToday() throws Exception {
		HomeActivity home = home();
		// The last-day arrow on today alerts and leaves the date at today.
		assertAlert(home, R.id.ticket_search_date_last_day_iv, "日期不能小于今天");
		assertEquals(day(0), text(home, R.id.ticket_search_date_month_tv));

		click(home, R.id.ticket_search_date_ll);
		IntentForResult req = shadowOf(home).getNextStartedActivityForResult();
		// Today plus 60 cannot be picked. A fresh calendar from the same request then takes today
		// plus 59, the last allowed day.
		assertFalse(clickDay(open(CalendarActivity.class, req.intent), 60));
		CalendarActivity cal = open(CalendarActivity.class, req.intent);
		assertTrue(clickDay(cal, 59));
		shadowOf(home).receiveResult(req.intent, shadowOf(cal).getResultCode(), shadowOf(cal).getResultIntent());
		assertEquals(day(59), text(home, R.id.ticket_search_date_month_tv));
		// At the last day the next arrow alerts and the date stays at today plus 59.
		assertAlert(home, R.id.ticket_search_date_next_day_iv, "已经是最大可选日期了");
		assertEquals(day(59), text(home, R.id.ticket_search_date_month_tv));
	}

	/** Clicks the view and checks the alert shown, then lets it go; nothing may open. */
	private static void assertAlert(Activity a, int id, String alert) {
		while (shadowOf(a).getNextStartedActivity() != null);
		// The drain before the click means the null check after it sees only what this click
		// started.
		click(a, id);
		assertTrue(shows(a, alert));
		assertNull(shadowOf(a).getNextStartedActivity());
		// Advancing the main looper four seconds is how the alert is let go before the caller's
		// next step.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
	}

	/** Job: a banner opens its web page (share, JS bridge to the bus list and home); the notice bar opens the push. */
	@Test
	public void bannerAndNoticeBarOpenTheirPages() throws Exception {
		final HomeActivity home = home();
		ViewGroup banner = (ViewGroup) home.findViewById(R.id.banner_layout);
		// The wait ends once the server's notices are loaded and a pager exists in the banner.
		await(() -> MainApplication.getInstance().getNoticeList() != null && pager(banner) != null);
		ViewPager pager = pager(banner);
		// The jump to page 1 is made without animation, and the idle lays out the pages before
		// their children are clicked.
		pager.setCurrentItem(1, false);
		shadowOf(Looper.getMainLooper()).idle();
		// 点第一条公告（春运购票提醒，可分享）的页面
		Intent next, page = null;
		// Clicks the first child of each page until an intent carries RescData titled 春运购票提醒. The
		// page == null condition stops the loop at the first match.
		for (int i = 0; i < pager.getChildCount() && page == null; i++) {
			((ViewGroup) pager.getChildAt(i)).getChildAt(0).performClick();
			next = shadowOf(home).getNextStartedActivity();
			if (next != null && "春运购票提醒".equals(((RescData) next.getSerializableExtra("data")).getTitle())) page = next;
		}
		WebViewDetailActivity web = open(WebViewDetailActivity.class, page);
		assertTrue(shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl().contains("/page/notice.htm?id=1"));
		// Sharing must record an entry in UmengShareUtils.shared that starts with the page title
		// and "|".
		click(web, R.id.nav_other_tv);
		assertTrue(UmengShareUtils.shared.get(UmengShareUtils.shared.size() - 1).startsWith("春运购票提醒|"));

		// The page's JavaScript bridge is registered under "appPlatform". Calling it directly
		// stands in for the page's scripts.
		WebViewJavaScriptInterface js = (WebViewJavaScriptInterface) shadowOf((WebView) web.findViewById(R.id.webview)).getJavascriptInterface("appPlatform");
		js.gotoBusList("杭州", "上海", day(1, "yyyy-MM-dd"));
		shadowOf(Looper.getMainLooper()).idle();
		// The bridge starts screens through the application, so the intent is read from the
		// application's shadow, not home's.
		next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		final ListView buses = (ListView) open(BusTicketListActivity.class, next).findViewById(R.id.bus_ticket_list_lv);
		await(() -> buses.getCount() > 0);
		assertEquals(5, buses.getCount());
		js.gotoHomeTicket();
		shadowOf(Looper.getMainLooper()).idle();
		next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		// Returning home from the bridge uses FLAG_ACTIVITY_CLEAR_TOP.
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		// 服务器的首页公告：跳转看图
		await(() -> shows(home, "春运车票已开售"));
		click(home, R.id.notice_layout);
		next = shadowOf(home).getNextStartedActivity();
		// The notice bar opens the push with push_data that names the image.
		assertTrue(next.getStringExtra("push_data").contains("3b.png"));
		open(PushDetailActivity.class, next);
		// Opening the push detail must mark the home push data as read.
		assertTrue(MainApplication.getInstance().getIndexPushData().isRead());
	}

	/** The banner is built from the defaults, then again from the server's notices: one pager stays. */
	@Test
	public void bannerRebuildKeepsOnePager() throws Exception {
		final HomeActivity home = home();
		ViewGroup banner = (ViewGroup) home.findViewById(R.id.banner_layout);
		await(() -> MainApplication.getInstance().getNoticeList() != null && pager(banner) != null);
		// One more second of idling lets the rebuild from the server's notices finish before the
		// children are counted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, banner.getChildCount());
	}

	/** The banner's pager on top. */
	private static ViewPager pager(View v) {
		// Searches depth first from the last child backward, so the topmost pager wins. For
		// children [pagerA, dots, pagerB] it returns pagerB.
		if (v instanceof ViewPager) return (ViewPager) v;
		if (v instanceof ViewGroup)
			for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--)
				if (pager(((ViewGroup) v).getChildAt(i)) != null) return pager(((ViewGroup) v).getChildAt(i));
		return null;
	}

	/** Job: the upgrade offer asks for storage, then downloads the package or is ignored for good. */
	@Test
	public void upgradeAsksStorageThenDownloadsOrIsIgnored() throws Exception {
		// The debug upgrade path for version 2 is requested before home starts, and the rest
		// expects the version 2.0 offer.
		server.get("/debug/upgradeVersion?v=2");
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Request code 1 is the storage request that comes before the upgrade offer.
		await(() -> shadowOf(home).getLastRequestedPermission() != null && shadowOf(home).getLastRequestedPermission().requestCode == 1);
		String[] storage = shadowOf(home).getLastRequestedPermission().requestedPermissions;
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, storage[0]);
		// 拒绝：提示去设置权限，不弹升级
		home.onRequestPermissionsResult(1, storage, new int[] { PackageManager.PERMISSION_DENIED });
		// A denied storage permission shows a CustomDialog instead of the upgrade dialog.
		assertTrue(ShadowDialog.getLatestDialog() instanceof CustomDialog);

		// Once storage is granted, a new home must show the UpgradeDialog with version 2.0.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
		Robolectric.buildActivity(HomeActivity.class).setup();
		await(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
		UpgradeDialog dialog = (UpgradeDialog) ShadowDialog.getLatestDialog();
		assertNotNull(find((ViewGroup) dialog.getWindow().getDecorView(), "发现新版本 2.0"));
		find((ViewGroup) dialog.getWindow().getDecorView(), "立即更新").performClick();
		// The package must land as upgrade.apk in the app's external files dir. After the dialog
		// closes it must be non-empty, and an ACTION_VIEW intent must start.
		final File apk = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "upgrade.apk");
		await(() -> !dialog.isShowing());
		assertTrue(apk.length() > 0);
		assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

		Robolectric.buildActivity(HomeActivity.class).setup();
		// A third home must show a new dialog. Ignoring it stores 2 as the server version.
		await(() -> ShadowDialog.getLatestDialog() != dialog);
		find((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView(), "忽略此版本").performClick();
		assertEquals(2f, MainApplication.getInstance().getServerVeision(), 0f);
		// Once version 2 is ignored, a fourth home leaves no dialog showing.
		Robolectric.buildActivity(HomeActivity.class).setup();
		await(() -> false);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Clicks the calendar cell plus days from today; false when that day can't be picked. */
	private static boolean clickDay(CalendarActivity cal, int plus) {
		Calendar c = Calendar.getInstance();
		// Months are counted as year*12+month, so the difference is the adapter position. For
		// example, from late January, plus 59 lands in March, giving position 2; from December to
		// January the position is 1.
		int month0 = c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH);
		c.add(Calendar.DATE, plus);
		ListView picker = (ListView) cal.findViewById(R.id.calendar_pick_view);
		// With a null convertView the adapter builds a fresh month view. Position 0 is taken to be
		// the current month.
		View month = picker.getAdapter().getView(c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH) - month0, null, picker);
		// The first TextView whose text is the day number is used. A cell with no listener is a
		// day that cannot be picked.
		TextView cell = find((ViewGroup) month, String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
		if (cell == null || !cell.hasOnClickListeners()) return false;
		cell.performClick();
		// The calendar finishes only when it accepts the pick, so this reports whether the day was
		// taken.
		return cal.isFinishing();
	}

	/**
	 * Depth-first search in child order that returns the first TextView whose text equals text.
	 * When a subtree matches, the search runs twice to return it.
	 */
	private static TextView find(ViewGroup g, String text) {
		for (int i = 0; i < g.getChildCount(); i++) {
			View v = g.getChildAt(i);
			if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
			if (v instanceof ViewGroup && find((ViewGroup) v, text) != null) return find((ViewGroup) v, text);
		}
		return null;
	}
}
