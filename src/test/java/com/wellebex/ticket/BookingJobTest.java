/*
 * Drives the booking and payment screens under Robolectric, covering a route search two days
 * ahead, the order form, the pay screen and its results. The helpers chain: form() signs in
 * locally and opens the form from the first list row, payIntent() submits one passenger, and pay()
 * opens the pay screen from that. Every activity built through open() is recorded, so unpaid() can
 * tear it down after each test and reset both payment result settings. buy() posts orders directly
 * over HTTP to change seat counts between steps.
 */
package com.wellebex.ticket;

import static com.wellebex.ticket.ServerRule.await;
import static com.wellebex.ticket.ServerRule.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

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
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.InternetSaleTicket.wxapi.WXPayEntryActivity;
import com.wellebex.ticket.activity.order.OrderCreateActivity;
import com.wellebex.ticket.activity.order.OrderDetailActivity;
import com.wellebex.ticket.activity.order.OrderPayActivity;
import com.wellebex.ticket.activity.order.OrderPaySuccessActivity;
import com.wellebex.ticket.activity.search.BusTicketListActivity;
import com.wellebex.ticket.activity.sign.UserSignActivity;
import com.wellebex.ticket.application.MainApplication;
import com.wellebex.ticket.object.BusTicketData;
import com.wellebex.ticket.object.Passenger;
import com.wellebex.ticket.object.UserData;

@RunWith(RobolectricTestRunner.class)
public class BookingJobTest {

	@Rule
	public ServerRule server = new ServerRule();

	/**
	 * Computed once when the class loads; list() and buy() both use it, so searches and direct
	 * orders refer to the same day.
	 */
	private static final LocalDate DAY = LocalDate.now().plusDays(2);

	/**
	 * Every controller built by open(), in order; unpaid() walks this list.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<>();

	private <T extends Activity> T open(Class<T> cls, Intent i) {
		ActivityController<T> a = Robolectric.buildActivity(cls, i).setup();
		opened.add(a);
		return a.get();
	}

	/** Stand-ins back to unpaid; screens destroyed so none stays on the EventBus. */
	@After
	public void unpaid() {
		// PayTask's status goes back to 6001 and WXAPIFactory's code to -2, so a test that changed
		// them does not leak into the next. Each screen is then run through pause, stop and
		// destroy, the order in which Android closes a resumed activity.
		PayTask.setResultStatus("6001");
		WXAPIFactory.setPayErrCode(-2);
		for (ActivityController<?> a : opened) a.pause().stop().destroy();
	}

	/**
	 * Signs in without the server: builds a UserData, writes 1 into its userId field through
	 * reflection with access checks bypassed, and stores it in MainApplication.
	 */
	private void signIn() throws Exception {
		UserData user = new UserData();
		java.lang.reflect.Field id = UserData.class.getDeclaredField("userId");
		id.setAccessible(true);
		id.setInt(user, 1);
		user.setUserName("演示用户");
		user.setMobilePhone("13800000000");
		MainApplication.getInstance().setUserData(user);
	}

	/** Another buyer takes n seats on the bus. */
	private void buy(String busId, int n) throws Exception {
		// Builds n passenger JSON objects joined by commas; for n = 2 only the second object gets
		// a leading comma.
		StringBuilder ps = new StringBuilder();
		for (int k = 0; k < n; k++) ps.append(k > 0 ? "," : "").append("{\"name\":\"乘客").append(k).append("\",\"idType\":\"1\",\"idCode\":\"330102199001010011\"}");
		// Posts straight to the order endpoint on the server's local port; setDoOutput(true) makes
		// HttpURLConnection send POST once a body is written.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.server.port() + "/v1/order/createOrder.htm").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(("{\"content\":{\"userId\":1,\"busId\":\"" + busId + "\",\"leaveDate\":\"" + DAY + "\",\"phone\":\"13900000009\",\"passengers\":[" + ps + "]}}").getBytes("UTF-8"));
		}
		// Reading the input stream sends the request; the reply must contain the quoted string
		// 0000, or the assertion fails here.
		assertTrue(new String(c.getInputStream().readAllBytes(), "UTF-8").contains("\"0000\""));
	}

	/** The search results for a route on DAY, with its rows loaded. */
	private BusTicketListActivity list(String from, String to) throws Exception {
		// Both city ids are 0 and the names carry the route; the date is DAY at local midnight,
		// converted to java.util.Date.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), BusTicketListActivity.class).putExtra("beginCityName", from)
				.putExtra("endCityName", to).putExtra("beginCityId", "0").putExtra("endCityId", "0")
				.putExtra("leaveDate", Date.from(DAY.atStartOfDay(ZoneId.systemDefault()).toInstant()));
		final BusTicketListActivity a = open(BusTicketListActivity.class, i);
		// Returns only after at least one row is in the adapter.
		await(() -> rows(a).getAdapter().getCount() > 0);
		return a;
	}

	private static ListView rows(Activity a) {
		return (ListView) a.findViewById(R.id.bus_ticket_list_lv);
	}

	/** Taps the reservation row of the list. */
	private static void tapRow(Activity a, int position) {
		ListView lv = rows(a);
		// getView is called with no convert view, so a fresh row is built and its reservation
		// layout's click listener is run.
		lv.getAdapter().getView(position, null, lv).findViewById(R.id.listitem_search_ticket_layout).performClick();
	}

	/**
	 * Captures the intent through a one-element array because the lambda can only read effectively
	 * final locals, then asserts the target class.
	 */
	private static Intent next(Activity a, Class<?> cls) throws Exception {
		final Intent[] next = new Intent[1];
		await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertEquals(cls.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	/** Clicks the button of the latest dialog that shows text. */
	private static void confirm(String text) throws Exception {
		// Waits for a dialog containing the text anywhere, clicks the Button whose label equals it
		// exactly, and idles the looper so the click's posted work runs.
		await(() -> ShadowDialog.getLatestDialog() != null && says(ShadowDialog.getLatestDialog(), text));
		assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Depth-first, returning at the first matching Button, so with duplicates the earliest in
	 * layout order wins. It returns performClick's result, which is false when the button has no
	 * listener.
	 */
	private static boolean click(View v, String text) {
		if (v instanceof Button && ((Button) v).getText().toString().equals(text)) return v.performClick();
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (click(((ViewGroup) v).getChildAt(i), text)) return true;
		return false;
	}

	/** Signed in: the first bus 杭州→上海 (07:30) → the order form with passengers and insurance loaded. */
	private OrderCreateActivity form() throws Exception {
		signIn();
		BusTicketListActivity list = list("杭州市", "上海市");
		tapRow(list, 0);
		final OrderCreateActivity form = open(OrderCreateActivity.class, next(list, OrderCreateActivity.class));
		await(() -> passengers(form).getAdapter().getCount() > 3 && shows(form, "半票￥"));
		return form;
	}

	private static ListView passengers(Activity a) {
		return (ListView) a.findViewById(R.id.order_create_passenger_lv);
	}

	private static void pick(Activity form, int... positions) {
		// Calls the list's item handler with a null view and the position as id. orderChecks
		// relies on picking a row again to deselect it.
		for (int p : positions) passengers(form).performItemClick(null, p, p);
	}

	/** One passenger: the pay screen as the form opens it. */
	private Intent payIntent() throws Exception {
		OrderCreateActivity form = form();
		pick(form, 1);
		form.findViewById(R.id.order_create_submit_bt).performClick();
		return next(form, OrderPayActivity.class);
	}

	private OrderPayActivity pay() throws Exception {
		return open(OrderPayActivity.class, payIntent());
	}

	/** Job: a row → writerorder → the form (half ticket, insurance, contact) → the order on the server → the pay screen. */
	@Test
	public void bookTicketCreatesOrderAndOpensPay() throws Exception {
		OrderCreateActivity form = form();
		assertTrue(shows(form, "杭州汽车客运中心") && shows(form, DAY.toString()));
		pick(form, 1, 2);
		// Opens the half-ticket dialog, chooses item 1 and confirms; idling lets the confirmation
		// update the total.
		form.findViewById(R.id.order_create_half_tv).performClick();
		AlertDialog half = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(half).clickOnItem(1);
		half.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		form.findViewById(R.id.order_create_insurance_tv).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// 68 + 34 + 2 x 3
		assertTrue(shows(form, "合计：￥108"));
		form.findViewById(R.id.order_create_submit_bt).performClick();
		Intent pay = next(form, OrderPayActivity.class);
		@SuppressWarnings("unchecked")
		ArrayList<Passenger> ps = (ArrayList<Passenger>) pay.getSerializableExtra("passengers");
		// Passengers keep the order of the picks: position 1 stays full fare and position 2
		// becomes the half ticket.
		assertTrue(ps.size() == 2 && !ps.get(0).isHalf() && ps.get(1).isHalf());
		assertEquals(2, pay.getParcelableArrayExtra("insurance").length);
		// More than 14 minutes, 840000 ms, must remain on a new order.
		assertTrue(pay.getLongExtra("timeRemain", 0) > 14 * 60 * 1000);
		// Fetches the stored order by bill number to check its amount of 108.00 and its unpaid
		// status text.
		String order = server.get("/v1/order/billById.htm?billNo=" + pay.getStringExtra("billNo"));
		assertTrue(order.contains("\"billAmount\":\"108.00\"") && order.contains("\"待支付\""));
		Activity screen = open(OrderPayActivity.class, pay);
		assertTrue(shows(screen, "￥34.00x1") && shows(screen, "￥3 x 2") && shows(screen, "请在"));
	}

	/** allow-buy "2" warns before going on (signed out → sign-in screen); "0" refuses and refreshes the list. */
	@Test
	public void listWarnsFewSeatsRefusesSoldOutAndAsksSignIn() throws Exception {
		final BusTicketListActivity list = list("苏州市", "杭州市");
		// One seat taken by a direct order before the tap; going on past the warning while signed
		// out leads to the sign-in screen.
		buy("R7-1020", 1);
		tapRow(list, 0);
		confirm("继续购票");
		next(list, UserSignActivity.class);

		// Five more seats are bought, so the next tap must be refused.
		buy("R7-1020", 5);
		tapRow(list, 0);
		await(() -> ShadowDialog.getLatestDialog() != null && says(ShadowDialog.getLatestDialog(), "已售完"));
		confirm("好的");
		await(() -> "0".equals(((BusTicketData) rows(list).getAdapter().getItem(0)).getRemainCount()));
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	/**
	 * Substring match on any TextView in the dialog's tree; Buttons count too, since Button
	 * extends TextView.
	 */
	private static boolean says(Dialog d, String text) {
		return find(d.getWindow().getDecorView(), text);
	}

	private static boolean find(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (find(((ViewGroup) v).getChildAt(i), text)) return true;
		return false;
	}

	/** The form refuses no passenger and more passengers than the seats; the server refusing shows its reason. */
	@Test
	public void orderChecks() throws Exception {
		// Four seats are taken before the list loads, so the form limits the order to 2.
		buy("R7-1020", 4);
		signIn();
		BusTicketListActivity list = list("苏州市", "杭州市");
		tapRow(list, 0);
		confirm("继续购票");
		final OrderCreateActivity form = open(OrderCreateActivity.class, next(list, OrderCreateActivity.class));
		await(() -> passengers(form).getAdapter().getCount() > 3 && shows(form, "每单限2张"));
		View submit = form.findViewById(R.id.order_create_submit_bt);
		submit.performClick();
		await(() -> shows(form, "请选择乘车人"));
		pick(form, 1, 2, 3);
		submit.performClick();
		await(() -> shows(form, "最多可购买2张"));

		// Picking position 3 again deselects it, leaving two passengers.
		pick(form, 3);
		// One more seat is sold after the form loaded, so the refusal comes on submit even though
		// the form's limit allowed two.
		buy("R7-1020", 1);
		submit.performClick();
		await(() -> shows(form, "余票不足"));
		assertNull(shadowOf(form).getNextStartedActivity());
	}

	/** The coupon dialog: the usable coupon is taken off the total, "no coupon" and an unusable one give the full price. */
	@Test
	public void couponTotal() throws Exception {
		final OrderPayActivity pay = pay();
		// The 68 full fare minus the 5 coupon gives 63, which the screen applies when it opens.
		assertTrue(shows(pay, "省5元") && shows(pay, "￥63"));
		ListView coupons = coupons(pay);
		// 新用户红包 5, 分享红包 10 (满100), 不使用红包
		assertEquals(3, coupons.getAdapter().getCount());
		// Position 2 means no coupon, and position 1 needs a total of 100, which a 68 order does
		// not reach; both therefore give 68.
		coupons.performItemClick(null, 2, 2);
		assertTrue(shows(pay, "暂不用红包") && shows(pay, "￥68"));
		coupons(pay).performItemClick(null, 1, 1);
		assertTrue(shows(pay, "暂不用红包") && shows(pay, "￥68"));
		coupons(pay).performItemClick(null, 0, 0);
		assertTrue(shows(pay, "省5元") && shows(pay, "￥63"));
	}

	private static ListView coupons(Activity pay) {
		// Opens the coupon dialog and takes the second child of the content root's first child as
		// its list, so a change to that dialog's layout breaks the lookup.
		pay.findViewById(R.id.ticket_pay_coupon_select_rl).performClick();
		ViewGroup root = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		return (ListView) root.getChildAt(1);
	}

	/** Job: pay with the coupon through Alipay (set to paid here) → success with the promotion → check order → paid detail. */
	@Test
	public void payWithCouponPaidOpensSuccessThenDetail() throws Exception {
		OrderPayActivity pay = pay();
		String billNo = pay.getIntent().getStringExtra("billNo");
		// 9000 is the paid setting for PayTask here; unpaid() restores 6001 afterwards.
		PayTask.setResultStatus("9000");
		pay.findViewById(R.id.ticket_pay_pay_bt).performClick();
		Intent ok = next(pay, OrderPaySuccessActivity.class);
		// 63 is the 68 fare minus the coupon that was applied when the screen opened.
		assertEquals("63", ok.getStringExtra("totalPrice"));
		// the gateway's notice to the server
		server.get("/debug/paid?billNo=" + billNo);

		final Activity success = open(OrderPaySuccessActivity.class, ok);
		// The success screen's image turns visible once its data has arrived.
		await(() -> success.findViewById(R.id.order_pay_success_activity_iv).getVisibility() == View.VISIBLE);
		assertTrue(shows(success, "63元") && shows(success, "R1-0730"));
		success.findViewById(R.id.order_pay_success_check_order_bt).performClick();
		final Activity detail = open(OrderDetailActivity.class, next(success, OrderDetailActivity.class));
		await(() -> shows(detail, "已支付"));
		assertTrue(shows(detail, "63.00"));
	}

	/** The stand-ins answer unpaid: Alipay shows its memo, WeChat's answer through its entry screen shows "用户取消"; the order stays unpaid. */
	@Test
	public void unpaidShowsFailureAndOrderStaysUnpaid() throws Exception {
		final OrderPayActivity pay = pay();
		View payBt = pay.findViewById(R.id.ticket_pay_pay_bt);
		// With the settings from unpaid(), the PayTask path must end in a toast carrying its memo.
		payBt.performClick();
		await(() -> "用户中途取消".equals(ShadowToast.getTextOfLatestToast()));

		// Switches to WeChat; its answer only arrives once WXPayEntryActivity is built from the
		// intent the pay screen started.
		pay.findViewById(R.id.payment_wechat_layout).performClick();
		payBt.performClick();
		open(WXPayEntryActivity.class, next(pay, WXPayEntryActivity.class));
		await(() -> shows(pay, "用户取消"));
		assertFalse(pay.isFinishing());
		assertTrue(server.get("/v1/order/billById.htm?billNo=" + pay.getIntent().getStringExtra("billNo")).contains("\"待支付\""));
	}

	/** WeChat paid: the result reaches the pay screen through the entry screen and the EventBus; the success screen opens once. */
	@Test
	public void wechatPaidOpensSuccessOnce() throws Exception {
		OrderPayActivity pay = pay();
		// Code 0 is the paid setting for WXAPIFactory here.
		WXAPIFactory.setPayErrCode(0);
		pay.findViewById(R.id.payment_wechat_layout).performClick();
		pay.findViewById(R.id.ticket_pay_pay_bt).performClick();
		open(WXPayEntryActivity.class, next(pay, WXPayEntryActivity.class));
		next(pay, OrderPaySuccessActivity.class);
		// Nothing further was started, so the success screen was opened exactly once.
		assertNull(shadowOf(pay).getNextStartedActivity());
		assertTrue(pay.isFinishing());
	}

	/** The countdown running out closes the order on the screen: no more paying, the expiry notice leaves it. */
	@Test
	public void countdownEndClosesOrder() throws Exception {
		// timeRemain is overridden to 3000 ms, so the countdown reads 00:0x at first and ends
		// within the 4 s the looper is advanced.
		OrderPayActivity pay = open(OrderPayActivity.class, payIntent().putExtra("timeRemain", 3000L));
		assertTrue(shows(pay, "请在 00:0"));
		// idleFor advances the looper's clock, firing every countdown tick without waiting in real
		// time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertFalse(pay.findViewById(R.id.ticket_pay_pay_bt).isEnabled());
		AlertDialog expired = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(expired).getMessage().toString().contains("订单已过期"));
		expired.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(pay.isFinishing());
	}
}
