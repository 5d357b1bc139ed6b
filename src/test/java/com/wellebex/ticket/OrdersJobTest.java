/*
 * Robolectric tests drive the app's order screens against a local ticket server that ServerRule
 * holds. Helpers place bus and tour orders with the same JSON request envelope the app sends, and
 * mark some of them paid through a debug path. The tests then sign the user in and open the order
 * list, detail, refund, pay, map and ticket-code screens. Every screen opened through start() is
 * recorded so the @After hook can tear it down. Assertions first wait on the main looper with
 * await(), then check shown text, list counts, started intents and server replies.
 */
package com.wellebex.ticket;

import static com.wellebex.ticket.ServerRule.await;
import static com.wellebex.ticket.ServerRule.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.InternetSaleTicket.R;
import com.wellebex.server.TicketServer;
import com.wellebex.ticket.activity.HomeActivity;
import com.wellebex.ticket.activity.customer.CustomerServiceCenterActivity;
import com.wellebex.ticket.activity.order.OrderDetailActivity;
import com.wellebex.ticket.activity.order.OrderListActivity;
import com.wellebex.ticket.activity.order.OrderPayActivity;
import com.wellebex.ticket.activity.order.OrderScanCodeActivity;
import com.wellebex.ticket.activity.refunds.RefundsActivity;
import com.wellebex.ticket.activity.station.StationMapActivity;
import com.wellebex.ticket.activity.tour.TourOrderDetailActivity;
import com.wellebex.ticket.activity.tour.TourOrderPayActivity;
import com.wellebex.ticket.activity.tour.TouristSpotDetailActivity;
import com.wellebex.ticket.fragment.order.OrderListFragment;
import com.wellebex.ticket.fragment.order.TourOrderListFragment;
import com.wellebex.ticket.application.MainApplication;
import com.wellebex.ticket.object.UserData;

/**
 * Runs under Robolectric, so activities, fragments, dialogs and the main looper are simulated in
 * the JVM; each test creates its own orders before it opens any screen.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersJobTest {

	/**
	 * ServerRule exposes the local server through its server field; call() reads the port from it,
	 * and failedLoadMoreIsAskedAgain replaces it with a restarted server on the same port.
	 */
	@Rule
	public ServerRule server = new ServerRule();

	/**
	 * Controllers from start(), kept in start order so destroy() can walk them after each test.
	 */
	private final ArrayList<ActivityController<?>> started = new ArrayList<>();

	/** Starts a screen; all are destroyed after the test so none stays registered for events. */
	private <T extends Activity> ActivityController<T> start(Class<T> cls, Intent intent) {
		// setup() runs create, start and resume, so the returned screen is already visible and its
		// first requests are queued.
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		started.add(c);
		return c;
	}

	@After
	public void destroy() {
		// Each controller goes through pause, stop and destroy in that order, as a real screen
		// would on leaving.
		for (ActivityController<?> c : started) c.pause().stop().destroy();
	}

	/**
	 * The request helpers always send userId 1, so the signed-in user must carry the same id for
	 * the lists to show those orders.
	 */
	private void signIn() throws Exception {
		UserData user = new UserData();
		// userId is written through reflection on the declared field, bypassing any access rules
		// on it.
		java.lang.reflect.Field id = UserData.class.getDeclaredField("userId");
		id.setAccessible(true);
		id.setInt(user, 1);
		MainApplication.getInstance().setUserData(user);
	}

	/** Sends a plain request as the app does and returns the reply's content. */
	private JSONObject call(String path, JSONObject content) throws Exception {
		// POST to the local server's /v1 prefix; setDoOutput(true) makes the connection send the
		// body written below.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.server.port() + "/v1" + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			// Envelope is {"content": …, "common": {}}; userId 1 is put into the caller's own
			// content object, which is changed in place.
			out.write(new JSONObject().put("content", content.put("userId", 1)).put("common", new JSONObject()).toString().getBytes("UTF-8"));
		}
		JSONObject r = new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
		// A reply counts as successful only with returnNo "0000"; otherwise the test fails with
		// the server's returnInfo as the message.
		assertEquals(r.optString("returnInfo"), "0000", r.getString("returnNo"));
		return r.getJSONObject("content");
	}

	/** A bus order on R1 (杭州-上海) days ahead for the given passengers; returns its bill number. */
	private String order(int days, String time, String... names) throws Exception {
		// Every passenger gets the same ID type, ID code and ticket type, so only the names tell
		// the tickets apart.
		JSONArray ps = new JSONArray();
		for (String n : names) ps.put(new JSONObject().put("name", n).put("idType", "0").put("idCode", "330102199001010011").put("ticketType", "1"));
		// The bus id is built from the time without its colon, e.g. "19:30" gives "R1-1930";
		// leaveDate is today plus days in ISO form.
		return call("/order/createOrder.htm", new JSONObject().put("busId", "R1-" + time.replace(":", ""))
				.put("leaveDate", LocalDate.now().plusDays(days).toString()).put("phone", "13800000000").put("passengers", ps)).getString("billNo");
	}

	private String tour() throws Exception {
		// Two tickets of product 102 at scenic S1 for tomorrow, with friend ids 1 and 2; the
		// reply's tourOrderNo is returned.
		return call("/tour/createOrder.htm", new JSONObject().put("scenicId", "S1").put("productId", "102").put("count", 2).put("friendIds", new JSONArray("[1,2]"))
				.put("tourDate", LocalDate.now().plusDays(1).toString()).put("contactName", "张三").put("contactPhone", "13800000000")).getString("tourOrderNo");
	}

	/**
	 * Reaches the list the way a user does: the My tab, then the order row, then the activity that
	 * the click starts.
	 */
	private OrderListActivity openList() throws Exception {
		signIn();
		// Built directly rather than through start(), so this home screen is not in the started
		// list.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.navigation_my).performClick();
		// The order row only exists after the My page has been shown, so its id is polled until
		// findViewById finds it.
		await(() -> home.findViewById(R.id.my_order_rl) != null);
		home.findViewById(R.id.my_order_rl).performClick();
		// Robolectric records the intent instead of launching it, so the test starts the target
		// itself from that intent.
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(OrderListActivity.class.getName(), next.getComponent().getClassName());
		return start(OrderListActivity.class, next).get();
	}

	/** The list of the order-status page type in a bus (OrderListFragment) or tour list. */
	private static ListView list(FragmentActivity a, Class<?> cls, int type) {
		// The ViewPager keeps fragments without views for pages it has not laid out, so only a
		// fragment whose class and order_type match and whose view exists is used.
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (cls.isInstance(f) && f.getArguments().getInt("order_type") == type && f.getView() != null)
				return (ListView) f.getView().findViewById(cls == OrderListFragment.class ? R.id.order_list_lv : R.id.tour_order_list_lv);
		// Null means that page is not built yet; count() maps this to -1 so awaits keep polling.
		return null;
	}

	private static int count(FragmentActivity a, Class<?> cls, int type) {
		ListView lv = list(a, cls, type);
		// A count of -1 never equals an expected size, so a missing page can't pass a size check.
		return lv == null ? -1 : lv.getCount();
	}

	/** A row as the list's adapter binds it. */
	private static View row(ListView lv, int position) {
		// Passing a null convertView makes the adapter build a fresh row, bound from its current
		// data rather than taken from the screen.
		return lv.getAdapter().getView(position, null, lv);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void confirm() {
		// Presses the positive button of the most recent alert dialog, as the confirm prompts for
		// cancelling need.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** Opens the detail of the list's first row as a row tap does. */
	private ActivityController<OrderDetailActivity> detailOfFirstRow(OrderListActivity a) throws Exception {
		// Waits for the All tab (type 0) to have rows before a tap, since the list loads
		// asynchronously.
		await(() -> count(a, OrderListFragment.class, 0) > 0);
		ListView lv = list(a, OrderListFragment.class, 0);
		// performItemClick fires the list's item listener with that row, which records an intent
		// to the detail screen.
		lv.performItemClick(row(lv, 0), 0, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
		return start(OrderDetailActivity.class, next);
	}

	/** A two-ticket order (136) with the 10 coupon booked for its payment. */
	private String couponPaid() throws Exception {
		// Two passengers on the 19:30 bus; with the refund test's numbers that is 136 in all (2 ×
		// 68).
		String no = order(1, "19:30", "张三", "李四");
		// Books payment with bank 1 and user coupon 2; the caller still marks the order paid
		// through the debug path.
		call("/order/payorder.htm", new JSONObject().put("billNo", no).put("bankNo", "1").put("userCouponId", 2));
		return no;
	}

	private OrderListActivity busList() throws Exception {
		signIn();
		// The "bus_ticket" extra opens the list on its bus tab without going through the home
		// screen.
		return start(OrderListActivity.class, new Intent().putExtra("data", "bus_ticket")).get();
	}

	/** My › orders: the bus tab lists the user's orders, an unpaid one with its pay countdown. */
	@Test
	public void myOrdersListsBusOrdersWithCountdown() throws Exception {
		// One order is marked paid through the debug endpoint and one is left unpaid, so both
		// status labels and a countdown appear.
		String paid = order(1, "19:30", "张三");
		server.get("/debug/paid?billNo=" + paid);
		order(1, "09:00", "李四");
		final Activity list = openList();
		// The countdown text is waited for first, as it only shows once the list has loaded.
		await(() -> shows(list, "剩余"));
		assertTrue(shows(list, "已支付"));
		assertTrue(shows(list, "待支付"));
		assertTrue(shows(list, "剩余"));
	}

	/** Tabs 全部 / 未完成 / 已完成 filter by state; 20 rows a page, pull-up loads the next page, then no more. */
	@Test
	public void listFiltersByStateAndPages() throws Exception {
		// 20 unpaid orders spread over days 1–4 (i / 5 gives 0–3); with the paid one below there
		// are 21, one more than a page of 20.
		for (int i = 0; i < 20; i++) order(1 + i / 5, "12:30", "乘客" + i);
		server.get("/debug/paid?billNo=" + order(1, "07:30", "张三"));
		OrderListActivity a = busList();
		await(() -> count(a, OrderListFragment.class, 0) == 20);
		ListView all = list(a, OrderListFragment.class, 0);
		assertEquals(20, all.getCount());
		// Scrolls to the last row and lets the looper settle so the pull layout sees the list at
		// its end.
		all.setSelection(19);
		shadowOf(Looper.getMainLooper()).idle();
		// The pull-to-load layout is the list's parent; the drag is sent to it, not to the list.
		View pull = (View) all.getParent();
		long t = SystemClock.uptimeMillis();
		// A down at y=400 and an up at y=50 100 ms later makes an upward drag of 350 pixels, which
		// asks for the next page.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 50, 0));
		// Page 2 holds only the paid order, so the count goes from 20 to 21.
		await(() -> all.getCount() == 21);
		assertEquals(21, all.getCount());

		((ViewPager) a.findViewById(R.id.order_list_vp)).setCurrentItem(1);
		// The unfinished tab lists the 20 unpaid orders; its fragment gets a view only after its
		// page is selected.
		await(() -> count(a, OrderListFragment.class, 1) == 20);
		assertEquals(20, list(a, OrderListFragment.class, 1).getCount());
		((ViewPager) a.findViewById(R.id.order_list_vp)).setCurrentItem(2);
		await(() -> count(a, OrderListFragment.class, 2) == 1);
		// The finished tab holds just the paid order, whose row status reads 已支付.
		assertEquals("已支付", text(row(list(a, OrderListFragment.class, 2), 0), R.id.listitem_orderlist_status_tv));
	}

	/** A drag up at the list's end: load more. */
	private static void pullUp(ListView lv) {
		// Same drag as in listFiltersByStateAndPages, made reusable: end of list, settle, then a
		// 350-pixel upward drag on the parent.
		lv.setSelection(lv.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		View pull = (View) lv.getParent();
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 50, 0));
	}

	/** After a load-more, the refresh a row's pay asks for on coming back reloads page 1. */
	@Test
	public void refreshAfterLoadMoreReloadsPageOne() throws Exception {
		// 21 orders make a second page of exactly one row.
		for (int i = 0; i < 21; i++) order(1 + i / 5, "12:30", "乘客" + i);
		signIn();
		ActivityController<OrderListActivity> c = start(OrderListActivity.class, new Intent().putExtra("data", "bus_ticket"));
		OrderListActivity a = c.get();
		await(() -> count(a, OrderListFragment.class, 0) == 20);
		ListView all = list(a, OrderListFragment.class, 0);
		pullUp(all);
		await(() -> all.getCount() == 21);
		// A row's pay button starts the cashier and, per the test's doc comment, asks for a
		// refresh on return.
		row(all, 0).findViewById(R.id.listitem_orderlist_pay_bt).performClick();
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		// Bringing the list back through restart and resume is what triggers that refresh.
		c.pause().stop().restart().start().resume();
		// The count leaves 21 only once the reload replaces both pages with page 1, so 20 rows
		// remain.
		await(() -> all.getCount() != 21);
		assertEquals(20, all.getCount());
	}

	/** A load-more that fails (server down) is asked for again by the next pull-up once the server is back. */
	@Test
	public void failedLoadMoreIsAskedAgain() throws Exception {
		for (int i = 0; i < 21; i++) order(1 + i / 5, "12:30", "乘客" + i);
		OrderListActivity a = busList();
		await(() -> count(a, OrderListFragment.class, 0) == 20);
		ListView all = list(a, OrderListFragment.class, 0);
		// The port is kept so the replacement server can listen where the app already sends
		// requests.
		int port = server.server.port();
		server.server.stop();
		pullUp(all);
		// The loading footer going away marks the failed load-more as finished before the server
		// returns.
		await(() -> !shows(a, "正在加载..."));
		server.server = TicketServer.start(port);
		// Places the 21 orders on the restarted server so a second page exists there for the next
		// pull-up.
		for (int i = 0; i < 21; i++) order(1 + i / 5, "12:30", "乘客" + i);
		pullUp(all);
		// A count of 21 shows the second page was requested again after the earlier failure.
		await(() -> all.getCount() == 21);
		assertEquals(21, all.getCount());
	}

	/** The tour tab: rows with a live countdown and their buttons (cancel, pay, buy again). */
	@Test
	public void tourTabRowsAndButtons() throws Exception {
		// The first tour order is marked paid and the second stays unpaid; the test then relies on
		// row 0 being the unpaid one.
		server.get("/debug/paid?tourOrderNo=" + tour());
		String unpaid = tour();
		OrderListActivity a = busList();
		a.findViewById(R.id.order_list_tab_tour_tv).performClick();
		await(() -> count(a, TourOrderListFragment.class, 0) == 2);
		ListView lv = list(a, TourOrderListFragment.class, 0);
		// The remaining-time label of the unpaid row is read once, then again after time passes.
		String time = text(row(lv, 0), R.id.listitem_tourorderlist_remain_time_tv);
		assertTrue(time.startsWith("剩余"));
		// Advancing the main looper's clock by 2 seconds runs the countdown's ticks, so the label
		// must differ.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(time.equals(text(row(lv, 0), R.id.listitem_tourorderlist_remain_time_tv)));

		row(lv, 0).findViewById(R.id.listitem_tourorderlist_pay_bt).performClick();
		// Pay on the unpaid row must open the tour cashier carrying that order's number.
		Intent pay = shadowOf(a).getNextStartedActivity();
		assertEquals(TourOrderPayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(unpaid, pay.getStringExtra("tourOrderNo"));
		row(lv, 1).findViewById(R.id.listitem_tourorderlist_rebuy_bt).performClick();
		// Buy again on the paid row opens the scenic spot page with the spot id "S1" as data.
		Intent rebuy = shadowOf(a).getNextStartedActivity();
		assertEquals(TouristSpotDetailActivity.class.getName(), rebuy.getComponent().getClassName());
		assertEquals("S1", rebuy.getStringExtra("data"));

		// Cancelling asks for confirmation first; only after confirm() does the row's status
		// become 已取消.
		row(lv, 0).findViewById(R.id.listitem_tourorderlist_cancel_bt).performClick();
		confirm();
		await(() -> "已取消".equals(text(row(lv, 0), R.id.listitem_tourorderlist_status_tv)));
		assertEquals("已取消", text(row(lv, 0), R.id.listitem_tourorderlist_status_tv));
	}

	/** A tour order row opens its detail, which shows the order; pay opens the cashier, cancel closes the order. */
	@Test
	public void tourOrderDetailPaysAndCancels() throws Exception {
		String no = tour();
		OrderListActivity a = busList();
		a.findViewById(R.id.order_list_tab_tour_tv).performClick();
		await(() -> count(a, TourOrderListFragment.class, 0) == 1);
		// Taps the only row of the tour list, which records an intent to the tour order detail.
		list(a, TourOrderListFragment.class, 0).performItemClick(row(list(a, TourOrderListFragment.class, 0), 0), 0, 0);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(TourOrderDetailActivity.class.getName(), open.getComponent().getClassName());
		Activity d = start(TourOrderDetailActivity.class, open).get();
		await(() -> shows(d, "雷峰塔门票"));
		// Two tickets give a total of 80.00, shown as 合计：￥80.00.
		assertTrue(shows(d, "合计：￥80.00"));
		d.findViewById(R.id.tour_order_detail_pay_bt).performClick();
		// The detail's pay button hands the cashier the same order number that tour() returned.
		assertEquals(no, shadowOf(d).getNextStartedActivity().getStringExtra("tourOrderNo"));
		d.findViewById(R.id.tour_order_detail_cancel_bt).performClick();
		confirm();
		await(() -> shows(d, "状态：已取消"));
		assertTrue(shows(d, "状态：已取消"));
		// After cancelling, the detail hides its pay button.
		assertFalse(d.findViewById(R.id.tour_order_detail_pay_bt).isShown());
	}

	/** Cancel an unpaid order from its list row and from its detail, each after confirming. */
	@Test
	public void cancelFromListRowAndDetail() throws Exception {
		order(1, "09:00", "张三");
		OrderListActivity a = busList();
		await(() -> count(a, OrderListFragment.class, 0) == 1);
		ListView lv = list(a, OrderListFragment.class, 0);
		row(lv, 0).findViewById(R.id.listitem_orderlist_cancel_bt).performClick();
		confirm();
		// The status is read from a freshly bound row, so the check waits for the adapter's data,
		// not just the old view.
		await(() -> "已取消".equals(text(row(lv, 0), R.id.listitem_orderlist_status_tv)));
		assertEquals("已取消", text(row(lv, 0), R.id.listitem_orderlist_status_tv));

		String no = order(1, "09:00", "李四");
		// A second list is opened so the new order becomes the first row, which opens its detail.
		Activity d = detailOfFirstRow(busList()).get();
		await(() -> d.findViewById(R.id.order_detail_cancel_bt).isShown());
		d.findViewById(R.id.order_detail_cancel_bt).performClick();
		confirm();
		await(() -> shows(d, "已取消"));
		assertFalse(d.findViewById(R.id.order_detail_cancel_bt).isShown());
		// The server is queried directly to check that the cancel reached it: bill state "4" and
		// the ticket marked 已取消.
		JSONObject bill = call("/order/billById.htm", new JSONObject().put("billNo", no));
		assertEquals("4", bill.getString("billState"));
		assertEquals("已取消", bill.getJSONArray("ticketLists").getJSONObject(0).getString("ticketStatusValue"));
	}

	/** Pay later: a row's pay button and the detail's pay button open the cashier for the order. */
	@Test
	public void payLaterFromRowAndDetail() throws Exception {
		String no = order(1, "09:00", "张三");
		OrderListActivity a = busList();
		await(() -> count(a, OrderListFragment.class, 0) == 1);
		row(list(a, OrderListFragment.class, 0), 0).findViewById(R.id.listitem_orderlist_pay_bt).performClick();
		// The pay button's intent is polled with peek so it is not consumed before it is checked.
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent pay = shadowOf(a).getNextStartedActivity();
		assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(no, pay.getStringExtra("billNo"));
		Activity cashier = start(OrderPayActivity.class, pay).get();
		// One ticket costs 68, which the cashier shows for this order.
		assertTrue(shows(cashier, "68"));

		Activity d = detailOfFirstRow(a).get();
		await(() -> d.findViewById(R.id.order_detail_pay_bt).isShown());
		d.findViewById(R.id.order_detail_pay_bt).performClick();
		pay = shadowOf(d).getNextStartedActivity();
		assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
		// The detail's pay button passes the total as the string "68.00".
		assertEquals("68.00", pay.getStringExtra("totalPrice"));
	}

	/** A row opens the detail: pickup number, passengers, station, rules dialog, promotion, customer service. */
	@Test
	public void rowOpensOrderDetail() throws Exception {
		server.get("/debug/paid?billNo=" + order(1, "19:30", "张三", "李四"));
		Activity d = detailOfFirstRow(busList()).get();
		await(() -> shows(d, "李四"));
		assertTrue(shows(d, "杭州汽车客运中心") && shows(d, "该车站支持在线退票"));
		// The barrier text must be a single digit from 1 to 9, and the bill number shown has 8
		// characters.
		assertTrue(((TextView) d.findViewById(R.id.ticket_detail_barrier_tv)).getText().toString().matches("[1-9]"));
		assertTrue(((TextView) d.findViewById(R.id.ticket_detail_bill_no_tv)).getText().length() == 8);
		assertTrue(d.findViewById(R.id.order_detail_share_coupon_iv).isShown());
		// Tapping the refund-rules text opens a dialog.
		d.findViewById(R.id.order_detail_can_cancel_ticket_tv).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		d.findViewById(R.id.order_detail_customer_service_tv).performClick();
		assertEquals(CustomerServiceCenterActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
	}

	/** Refund of an order paid with a coupon: the detail's refund button → tickets and fee, a reason is required → the order shows refunded, the coupon kept. */
	@Test
	public void refundFromDetail() throws Exception {
		server.get("/debug/paid?billNo=" + couponPaid());
		ActivityController<OrderDetailActivity> dc = detailOfFirstRow(busList());
		Activity d = dc.get();
		await(() -> d.findViewById(R.id.order_detail_refund_bt).isShown());
		d.findViewById(R.id.order_detail_refund_bt).performClick();
		Intent next = shadowOf(d).getNextStartedActivity();
		assertEquals(RefundsActivity.class.getName(), next.getComponent().getClassName());
		Activity r = start(RefundsActivity.class, next).get();
		ListView causes = (ListView) r.findViewById(R.id.refunds_cause_lv);
		// Worked numbers: 136 total, fee 13.60 (10%), refund 136 − 13.60 − 10 coupon = 112.40; the
		// reason list has 4 entries.
		await(() -> shows(r, "退票手续费：￥13.60") && shows(r, "退款金额：￥112.40") && causes.getCount() == 4);
		assertTrue(shows(r, "张三"));
		// Submitting without a reason must show the prompt and leave the screen open.
		r.findViewById(R.id.refunds_submit_bt).performClick();
		assertTrue(shows(r, "请选择退票原因"));
		// Picks the fourth reason (position 3), then submits again, which closes the screen.
		causes.performItemClick(row(causes, 3), 3, 3);
		r.findViewById(R.id.refunds_submit_bt).performClick();
		await(() -> r.isFinishing());
		assertTrue(r.isFinishing());
		// Cycling the detail's lifecycle makes it reload, so it shows 已退票 and the refund info
		// block.
		dc.pause().stop().restart().start().resume();
		await(() -> shows(d, "已退票"));
		assertTrue(d.findViewById(R.id.order_detail_refunds_info_rl).isShown());
		d.findViewById(R.id.order_detail_refunds_detail_btn).performClick();
		Dialog detail = ShadowDialog.getLatestDialog();
		assertTrue(detail.isShowing());
		int[] ids = { R.id.refunds_total_price, R.id.refunds_charge, R.id.refunds_coupon, R.id.refunds_amount };
		// The dialog's values match the worked numbers above: total, minus fee, minus coupon,
		// amount back.
		String[] values = { "￥136", "- ￥13.6", "- ￥10", "￥112.4" };
		for (int i = 0; i < ids.length; i++) assertEquals(values[i], ((TextView) detail.findViewById(ids[i])).getText().toString());
		assertFalse(d.findViewById(R.id.order_detail_refund_bt).isShown());
	}

	/** The fee rate follows the data's rule by hours before departure; a refund needs a reason and can't repeat. */
	@Test
	public void refundFeeRule() throws Exception {
		// Both leave at 07:30, one three days ahead and one tomorrow, so they sit at different
		// distances from departure.
		String far = order(3, "07:30", "张三"), near = order(1, "07:30", "李四");
		server.get("/debug/paid?billNo=" + far);
		server.get("/debug/paid?billNo=" + near);
		// For a 68 ticket the far order's fee is 3.40 (5%) and the near one's is 6.80 (10%), so
		// 61.20 comes back.
		assertEquals("3.40", call("/order/refundInfo.htm", new JSONObject().put("billNo", far)).getString("refundCharge"));
		JSONObject info = call("/order/refundInfo.htm", new JSONObject().put("billNo", near));
		assertEquals("6.80", info.getString("refundCharge"));
		assertEquals("61.20", info.getString("refundAmount"));
		// A refund without cancelCause must be rejected with the reason prompt.
		assertTrue(server.get("/v1/order/refund.htm?userId=1&billNo=" + near).contains("请选择退票原因"));
		assertEquals("61.20", call("/order/refund.htm", new JSONObject().put("billNo", near).put("cancelCause", "0")).getString("refundAmount"));
		// Once refunded, the same order can no longer be refunded.
		assertTrue(server.get("/v1/order/refundInfo.htm?userId=1&billNo=" + near).contains("该订单不能退票"));

		// the used coupon (10) comes off the first refund only
		String no = couponPaid();
		server.get("/debug/paid?billNo=" + no);
		JSONArray tickets = call("/order/billById.htm", new JSONObject().put("billNo", no)).getJSONArray("ticketLists");
		// The first refund, of ticket 0, returns 61.20 − 10 coupon = 51.20; the second, of ticket
		// 1, returns the full 61.20.
		for (String back : new String[] { "51.20", "61.20" })
			assertEquals(back, call("/order/refund.htm", new JSONObject().put("billNo", no).put("cancelCause", "0")
					.put("ticketList", new JSONArray().put(tickets.getJSONObject(back.equals("51.20") ? 0 : 1)))).getString("refundAmount"));
	}

	/** The station button hands the station's position to the map app as a geo: intent. */
	@Test
	public void stationOpensSystemMap() throws Exception {
		server.get("/debug/paid?billNo=" + order(1, "19:30", "张三"));
		Activity d = detailOfFirstRow(busList()).get();
		await(() -> shows(d, "杭州汽车客运中心"));
		d.findViewById(R.id.order_detail_station_address_ib).performClick();
		Intent next = shadowOf(d).getNextStartedActivity();
		assertEquals(StationMapActivity.class.getName(), next.getComponent().getClassName());
		// A fake map app is registered so the package manager can resolve the geo: intent that the
		// map screen starts.
		ResolveInfo map = new ResolveInfo();
		map.activityInfo = new ActivityInfo();
		map.activityInfo.packageName = "com.example.map";
		map.activityInfo.name = "Map";
		// The exact geo URI the station screen is expected to send, with the station's latitude
		// and longitude.
		Intent geo = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:30.31,120.29?q=30.31,120.29"));
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(geo, map);
		Activity m = start(StationMapActivity.class, next).get();
		// The map screen passes on the geo intent and then finishes itself.
		assertEquals(geo.getData(), shadowOf(m).getNextStartedActivity().getData());
		assertTrue(m.isFinishing());
	}

	/** Ticket codes: the barcode row opens one QR image per ticket from the server, cached, and saved to storage. */
	@Test
	public void ticketCodesShownCachedAndSaved() throws Exception {
		String no = order(1, "19:30", "张三");
		server.get("/debug/paid?billNo=" + no);
		Activity d = detailOfFirstRow(busList()).get();
		await(() -> shows(d, "杭州汽车客运中心") && d.findViewById(R.id.ticket_detail_barcode_tv).isShown());
		d.findViewById(R.id.ticket_detail_barcode_tv).performClick();
		Intent next = shadowOf(d).getNextStartedActivity();
		assertEquals(OrderScanCodeActivity.class.getName(), next.getComponent().getClassName());
		Activity s = start(OrderScanCodeActivity.class, next).get();
		// Codes are cached per ticket under billNo plus "-" plus the ticket's 1-based position;
		// the first ticket's code is 200 pixels wide.
		await(() -> MainApplication.getInstance().getBarcode(no + "-1") != null);
		assertEquals(200, MainApplication.getInstance().getBarcode(no + "-1").getWidth());
		ListView lv = (ListView) s.findViewById(R.id.order_scancode_listview);
		// Saving needs mounted external storage, so that is set before the save tap.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		lv.getChildAt(0).findViewById(R.id.order_ticket_scan_code_save_iv).performClick();
		// Saved under Download/…/<billNo>/<name>-<idCode>.jpg in external storage.
		File saved = new File(Environment.getExternalStorageDirectory(), "Download/bababus/" + no + "/张三-330102199001010011.jpg");
		await(() -> saved.exists());
		assertTrue(saved.exists());
	}

	/** A code row scrolled on to another ticket before its code arrives keeps that ticket's code; the late one is not cached under it. */
	@Test
	public void codeRowRecycledBeforeItsReply() throws Exception {
		String no = order(1, "19:30", "张三", "李四", "王五");
		server.get("/debug/paid?billNo=" + no);
		Activity d = detailOfFirstRow(busList()).get();
		await(() -> d.findViewById(R.id.ticket_detail_barcode_tv).isShown());
		d.findViewById(R.id.ticket_detail_barcode_tv).performClick();
		ListView lv = (ListView) start(OrderScanCodeActivity.class, shadowOf(d).getNextStartedActivity()).get().findViewById(R.id.order_scancode_listview);
		// Waits until the second ticket's code is cached while the third's is not yet there.
		await(() -> MainApplication.getInstance().getBarcode(no + "-2") != null);
		Bitmap second = MainApplication.getInstance().getBarcode(no + "-2");
		assertEquals(null, MainApplication.getInstance().getBarcode(no + "-3"));
		// the first row bound to the third ticket (its code asked for), then to the second (cached)
		View row = lv.getAdapter().getView(1, lv.getAdapter().getView(2, lv.getChildAt(0), lv), lv);
		// Gives the third ticket's late reply time to land; afterwards the second ticket's cache
		// entry and the row's image must still be the earlier bitmap.
		await(() -> MainApplication.getInstance().getBarcode(no + "-2") != second);
		assertSame(second, MainApplication.getInstance().getBarcode(no + "-2"));
		assertSame(second, ((BitmapDrawable) ((ImageView) row.findViewById(R.id.order_ticket_scan_code_ticketcode_iv)).getDrawable()).getBitmap());
	}
}
