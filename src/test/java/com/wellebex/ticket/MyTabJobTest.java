/*
 * Tests the my tab and the screens it reaches: coupons, push messages and unread badges, activity
 * and help web pages, invitations and promo codes, partner apps, feedback, the about page and
 * customer service. They run with Robolectric against ServerRule, whose server field is a
 * TicketServer that a test can stop and restart, and whose /debug paths show what the server
 * stored. signIn logs in through the sign-in screen, home() builds home on the my tab, and open
 * taps a row and builds the screen it started, keeping the controller in opened for teardown.
 * touch feeds hand-built MotionEvents for pulls, swipes and taps. failedLoadKeepsRetry replays
 * WebViewClient callbacks to check the error panel on each web page.
 */
package com.wellebex.ticket;

import static com.wellebex.ticket.ServerRule.await;
import static com.wellebex.ticket.ServerRule.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.umeng.share.UmengShareUtils;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.server.TicketServer;
import com.wellebex.ticket.activity.HomeActivity;
import com.wellebex.ticket.activity.coupon.CouponDetailActivity;
import com.wellebex.ticket.activity.coupon.CouponListActivity;
import com.wellebex.ticket.activity.coupon.CouponRuleActivity;
import com.wellebex.ticket.activity.coupon.CouponWebViewActivity;
import com.wellebex.ticket.activity.customer.CustomerServiceCenterActivity;
import com.wellebex.ticket.activity.guide.GuideTourActivity;
import com.wellebex.ticket.activity.more.AboutUsActivity;
import com.wellebex.ticket.activity.more.CompanyInfoActivity;
import com.wellebex.ticket.activity.more.FeedBackActivity;
import com.wellebex.ticket.activity.more.HelpActivity;
import com.wellebex.ticket.activity.more.RecommendAppActivity;
import com.wellebex.ticket.activity.more.ShareActivity;
import com.wellebex.ticket.activity.push.MessageListActivity;
import com.wellebex.ticket.activity.push.PushDetailActivity;
import com.wellebex.ticket.activity.sign.UserSignActivity;
import com.wellebex.ticket.activity.webview.WebViewDetailActivity;
import com.wellebex.ticket.application.MainApplication;
import com.wellebex.ticket.fragment.push.ImageMessageDetailFragment;
import com.wellebex.ticket.fragment.push.WebMessageDetailFragment;
import com.wellebex.ticket.object.PushData;
import com.wellebex.ticket.push.DBManager;
import com.wellebex.ticket.push.PushService;

@RunWith(RobolectricTestRunner.class)
public class MyTabJobTest {

	@Rule
	public ServerRule server = new ServerRule();

	/** Signed in once the sign-in's fetch of the user's pushes has landed too. */
	private void signIn(final String phone) throws Exception {
		// Declared final so the wait below can read the screen.
		final UserSignActivity sign = Robolectric.buildActivity(UserSignActivity.class).setup().get();
		((EditText) sign.findViewById(R.id.user_sign_account_et)).setText(phone);
		((EditText) sign.findViewById(R.id.user_sign_password_et)).setText("123456");
		sign.findViewById(R.id.user_sign_in_bt).performClick();
		// The phone is compared, so a user left signed in by an earlier call does not satisfy the
		// wait, and the unread count must be above 0 before sign-in counts as done.
		await(() -> MainApplication.getInstance().getUserData() != null && phone.equals(MainApplication.getInstance().getUserData().getMobilePhone())
				&& DBManager.getInstance().getMsgPushNoReadCount(sign) > 0);
	}

	private HomeActivity home;

	/** Home with the my tab shown. */
	private HomeActivity home() {
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.navigation_my).performClick();
		// Runs the main-looper tasks that the tab switch posted.
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	/**
	 * Controllers built by open and by couponActivityPageFailedLoadKeepsRetry. Screens built
	 * elsewhere are not torn down.
	 */
	private final ArrayList<ActivityController<?>> opened = new ArrayList<>();

	/** The screens open started are destroyed, so none stays on the EventBus. */
	@After
	public void destroy() {
		for (ActivityController<?> c : opened) c.pause().stop().destroy();
	}

	/** Taps a row of the my tab and starts the screen it opens. */
	private <T extends Activity> T open(Activity from, int row, Class<T> cls) {
		// The next intent is read right after the click without waiting, so the row must start its
		// screen synchronously.
		from.findViewById(row).performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		ActivityController<T> c = Robolectric.buildActivity(cls, next).setup();
		opened.add(c);
		return c.get();
	}

	private Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	private static String url(WebView w) {
		// The URL that the WebView shadow last recorded as loaded.
		return shadowOf(w).getLastLoadedUrl();
	}

	/** The page fails to load (offline) and is still reported finished: the error panel stays until a tap retries. */
	private static void failedLoadKeepsRetry(Activity a, WebView w, int error) {
		WebViewClient c = shadowOf(w).getWebViewClient();
		// The error and then the finish are replayed by hand in the order a failed load reports
		// them, with the current URL.
		c.onReceivedError(w, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_INTERNET_DISCONNECTED", url(w));
		c.onPageFinished(w, url(w));
		assertTrue(shows(a, "net::ERR_INTERNET_DISCONNECTED"));
		// The WebView is hidden as INVISIBLE while the error panel shows the error text.
		assertEquals(View.INVISIBLE, w.getVisibility());
		// Tapping the panel retries. The second finish carries no error, so the page and the panel
		// must swap visibility.
		a.findViewById(error).performClick();
		shadowOf(w).getWebViewClient().onPageFinished(w, url(w));
		assertEquals(View.VISIBLE, w.getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(error).getVisibility());
	}

	@Test
	public void couponsByStateExpandAndRules() throws Exception {
		signIn("13800000000");
		final CouponListActivity coupons = open(home(), R.id.my_coupon_rl, CouponListActivity.class);
		// Coupons come from the server, so the test waits for rows in the page that shows.
		await(() -> shownList(coupons).getCount() > 0);
		ListView unused = shownList(coupons);
		assertEquals(2, unused.getCount());
		View row = unused.getChildAt(0);
		TextView detail = (TextView) row.findViewById(R.id.listitem_coupon_detail_content_tv);
		// Tapping the card expands the detail text inside the row.
		row.findViewById(R.id.listitem_cpupon_ll).performClick();
		assertEquals(View.VISIBLE, detail.getVisibility());
		assertTrue(shows(coupons, "新用户注册送红包"));
		// The first unused coupon is kept to open its detail screen later.
		Object first = unused.getItemAtPosition(0);

		coupons.findViewById(R.id.cupon_list_use_rule_rl).performClick();
		// Only the intent is checked. The rule screen itself is not built.
		assertEquals(CouponRuleActivity.class.getName(), next(coupons).getComponent().getClassName());

		// the used and expired tabs load when shown
		for (int tab = 1; tab < 3; tab++) {
			((ViewPager) coupons.findViewById(R.id.coupon_list_vp)).setCurrentItem(tab);
			// Each tab loads when shown, so the list is fetched again through shownList after
			// every page change.
			await(() -> shownList(coupons).getCount() > 0);
			assertEquals(1, shownList(coupons).getCount());
		}

		// The coupon object goes in as a Serializable extra, which is the form the detail screen
		// reads.
		Activity d = Robolectric.buildActivity(CouponDetailActivity.class, new Intent().putExtra("data", (Serializable) first)).setup().get();
		assertTrue(shows(d, "新用户红包"));
		// 立即使用 is on the usable coupon's card: a tap on it goes back to home's ticket tab
		View use = d.findViewById(R.id.coupon_detail_use_tv);
		// The view's position in the window gives the touch point, so the event is dispatched from
		// the decor view and reaches whatever the layout places at that point.
		int[] at = new int[2];
		use.getLocationInWindow(at);
		float x = at[0] + use.getWidth() / 2f, y = at[1] + use.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		touch(d.getWindow().getDecorView(), t, MotionEvent.ACTION_DOWN, x, y);
		touch(d.getWindow().getDecorView(), t, MotionEvent.ACTION_UP, x, y);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(HomeActivity.class.getName(), next(d).getComponent().getClassName());
		// After the coupon is used, home's pager must sit on item 0.
		assertEquals(0, ((ViewPager) home.findViewById(R.id.home_view_pager)).getCurrentItem());
	}

	/** A new user who gives the demo's promo code: the demo gets one more usable coupon. */
	private void invitee(String phone) throws Exception {
		// Registers a user through the server API: a code is sent, read back from
		// /debug/verifyCode, used to register, and the new userId from the reply's content sets
		// the inviter's promo code.
		server.get("/v1/user/sendVerifyCode.htm?type=1&mobilePhone=" + phone);
		String code = new JSONObject(server.get("/debug/verifyCode?phone=" + phone)).getString("verifyCode");
		String user = server.get("/v1/user/register.htm?password=123456&mobilePhone=" + phone + "&verifyCode=" + code);
		server.get("/v1/user/updateInviterPromoCode.htm?promoCode=DEMO01&userId=" + new JSONObject(user).getJSONObject("content").getInt("userId"));
	}

	/** A coupon load-more that fails (server down) is asked for again by the next pull-up once the server is back. */
	@Test
	public void failedCouponLoadMoreIsAskedAgain() throws Exception {
		for (int i = 1; i <= 4; i++) invitee("1370000000" + i); // 6 usable coupons: pages of 5 and 1
		signIn("13800000000");
		final CouponListActivity coupons = open(home(), R.id.my_coupon_rl, CouponListActivity.class);
		await(() -> shownList(coupons).getCount() == 5);
		ListView unused = shownList(coupons);
		// The port is kept so the restarted server listens where the app already sends its
		// requests.
		int port = server.server.port();
		server.server.stop();
		pullUp(unused);
		// The failed load-more is done once the loading footer text disappears.
		await(() -> !shows(coupons, "正在加载..."));
		server.server = TicketServer.start(port);
		// The invitees are registered again after the restart, before the second pull-up asks for
		// the missing page.
		for (int i = 1; i <= 4; i++) invitee("1370000000" + i);
		pullUp(unused);
		// Six rows means the second page, with its one coupon, was asked for and added.
		await(() -> unused.getCount() == 6);
		assertEquals(6, unused.getCount());
	}

	/** A drag up at the list's end: load more. */
	private static void pullUp(ListView lv) {
		// Selecting the last row scrolls the list to its end before the drag.
		lv.setSelection(lv.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		// The drag goes to the list's parent from y 400 to y 50, which is a pull upward, with DOWN
		// followed straight by UP.
		touch((View) lv.getParent(), t, MotionEvent.ACTION_DOWN, 10, 400);
		touch((View) lv.getParent(), t, MotionEvent.ACTION_UP, 10, 50);
	}

	/** A row recycled from an expired coupon to a valid one, then to one without a region, takes the new coupon's look. */
	@Test
	public void recycledCouponRowsTakeTheNewLook() throws Exception {
		signIn("13900000000");
		final CouponListActivity coupons = open(home(), R.id.my_coupon_rl, CouponListActivity.class);
		await(() -> shownList(coupons).getCount() > 0);
		final ListView unused = shownList(coupons);
		((ViewPager) coupons.findViewById(R.id.coupon_list_vp)).setCurrentItem(2);
		// Page 2's list must be a different ListView from the unused one and must have rows.
		await(() -> shownList(coupons) != unused && shownList(coupons).getCount() > 0);
		// A row from page 2's list is passed as convertView for the unused list's position 0, so
		// the adapter has to reset every field of the recycled row.
		View row = unused.getAdapter().getView(0, shownList(coupons).getChildAt(0), unused);
		TextView type = (TextView) row.findViewById(R.id.listitem_coupon_type_tv), days = (TextView) row.findViewById(R.id.listitem_coupon_time_remained_day_tv);
		assertEquals(coupons.getResources().getColor(R.color.gray_text), type.getCurrentTextColor());
		assertEquals(View.VISIBLE, days.getVisibility());
		assertEquals("", days.getText().toString());
		assertEquals(null, row.findViewById(R.id.listitem_coupon_local_limit_tv).getBackground());
		// The row is recycled once more for position 1. Its coupon has no region, so the region
		// label must be GONE.
		row = unused.getAdapter().getView(1, row, unused);
		assertEquals(View.GONE, row.findViewById(R.id.listitem_coupon_local_limit_tv).getVisibility());
	}

	/**
	 * Returns the coupon list of the first fragment that is marked visible to the user and has a
	 * view, or null. ViewPager marks only its current page visible.
	 */
	private static ListView shownList(FragmentActivity a) {
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (f != null && f.getUserVisibleHint() && f.getView() != null)
				return (ListView) f.getView().findViewById(R.id.coupon_list_lv);
		return null;
	}

	@Test
	public void messagesPullTabsReadDetailAndDelete() throws Exception {
		signIn("13800000000");
		// Empties the local push table that sign-in filled, so the list starts at zero.
		DBManager.getInstance().reBuildTable(RuntimeEnvironment.getApplication()); // nothing fetched yet
		final MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.message_lv);
		assertEquals(0, lv.getCount());
		// pull down: PushService fetches the user's pushes
		View pull = (View) lv.getParent();
		// DOWN at y 10 and UP at y 400 on the list's parent make a downward pull, which refreshes
		// the list.
		long t = SystemClock.uptimeMillis();
		touch(pull, t, MotionEvent.ACTION_DOWN, 100, 10);
		touch(pull, t, MotionEvent.ACTION_UP, 100, 400);
		await(() -> shows(list, "红包到账"));
		assertEquals(2, lv.getCount());

		// a plain notice: marked read, no detail
		lv.performItemClick(lv.getChildAt(1), 1, 0);
		// Row 1 is a plain notice, so tapping it starts no screen.
		assertEquals(null, next(list));

		// swipe the first row left and tap its delete
		swipeDelete(lv, 0);
		// One row is left after the delete, and the removed message's title is gone.
		assertEquals(1, lv.getCount());
		assertFalse(shows(list, "红包到账"));

		// public tab: redirect 1 is an image, 2 a web page
		list.findViewById(R.id.message_xbs_tv).performClick();
		// Idles so the public tab's list is in place before rows are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shows(list, "西湖门票特惠"));
		assertTrue(detail(list, lv, "西湖门票特惠") instanceof ImageMessageDetailFragment);
		Fragment web = detail(list, lv, "购票指南");
		assertTrue(web instanceof WebMessageDetailFragment);
		// the message page's links to another site open outside, away from the bridge
		WebView wv = (WebView) web.getView().findViewById(R.id.webview_message);
		// The page's own URL before the foreign link is offered.
		String own = url(wv);
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "http://www.example.com/");
		assertEquals(own, url(wv));
		// The foreign link must start an outside intent with that URL, from the detail fragment's
		// activity.
		assertEquals("http://www.example.com/", next(web.getActivity()).getDataString());
	}

	private Fragment detail(MessageListActivity list, ListView lv, String title) {
		// Every visible row whose title equals the given title gets an item click. Rows scrolled
		// out of view are not searched.
		for (int i = 0; i < lv.getChildCount(); i++)
			if (((TextView) lv.getChildAt(i).findViewById(R.id.message_item_title_tv)).getText().toString().equals(title))
				lv.performItemClick(lv.getChildAt(i), i, 0);
		Intent i = next(list);
		assertEquals(PushDetailActivity.class.getName(), i.getComponent().getClassName());
		FragmentActivity d = Robolectric.buildActivity(PushDetailActivity.class, i).setup().get();
		// The detail screen is built from the started intent, and the fragment it placed in its
		// content frame is returned.
		return d.getSupportFragmentManager().findFragmentById(R.id.push_detail_content_fl);
	}

	private void swipeDelete(ListView lv, int pos) {
		View row = lv.getChildAt(pos);
		// With w = 480 the DOWN is at x 475 and the five MOVEs step 80 left each, to 395, 315,
		// 235, 155 and 75, before UP at x 5.
		float y = row.getTop() + row.getHeight() / 2f, w = lv.getWidth();
		long t = SystemClock.uptimeMillis();
		touch(lv, t, MotionEvent.ACTION_DOWN, w - 5, y);
		for (int i = 1; i <= 5; i++) touch(lv, t, MotionEvent.ACTION_MOVE, w - 5 - i * w / 6, y);
		touch(lv, t, MotionEvent.ACTION_UP, 5, y);
		// The second DOWN and UP at the right edge tap the delete button that the swipe exposed.
		touch(lv, t, MotionEvent.ACTION_DOWN, w - 5, y);
		touch(lv, t, MotionEvent.ACTION_UP, w - 5, y);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void touch(View v, long t, int action, float x, float y) {
		// All events of a gesture share the down time t, while the event time is now. recycle
		// hands the event back to the pool after dispatch.
		MotionEvent e = MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** The fetched pushes' unread count reaches the my tab badge and the home red dot; signing in and reading change it. */
	@Test
	public void unreadCountReachesMyTabAndHomeDot() throws Exception {
		home();
		final TextView badge = (TextView) home.findViewById(R.id.my_message_red_point);
		// Before anyone signs in, the pushes fetched for the device give a badge of 2.
		await(() -> "2".equals(badge.getText().toString()));
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.main_index_message_red_point).getVisibility());

		signIn("13800000000");
		// After sign-in the user's own pushes are added, so the badge rises to 4.
		await(() -> "4".equals(badge.getText().toString()));
		assertEquals("4", badge.getText().toString());

		home.findViewById(R.id.my_message_rl).performClick();
		// The message list is built from the intent that the my tab's row started.
		ActivityController<MessageListActivity> c = Robolectric.buildActivity(MessageListActivity.class, next(home)).setup();
		ListView lv = (ListView) c.get().findViewById(R.id.message_lv);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		// The list is destroyed after the read, and the badge on home drops from 4 to 3.
		c.pause().stop().destroy();
		await(() -> "3".equals(badge.getText().toString()));
		assertEquals("3", badge.getText().toString());

		// the server keeps the read state (once the read notice has reached it): a fresh device still counts 3
		await(() -> server.get("/v1/push/pushList.htm?userId=1").contains("\"isRead\":true"));
		// Empties the local table, like a device that never fetched.
		DBManager.getInstance().reBuildTable(home);
		// -1 marks that no callback has run yet. onNoNewPushData leaves it at -1, so the wait
		// below does not pass.
		final int[] n = {-1};
		PushService.requestPushData(home, new PushService.IPushDataResultListener() {
			public void onPushDataReceived(ArrayList<PushData> l) {
				n[0] = DBManager.getInstance().getMsgPushNoReadCount(home);
			}

			public void onNoNewPushData() {
			}
		});
		// The count is read in the callback, after the fetch has refilled the table.
		await(() -> n[0] >= 0);
		assertEquals(3, n[0]);
	}

	/** The activities tab's first row opened on its web page. */
	private Activity activityPage() throws Exception {
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.navigation_activities).performClick();
		final ListView lv = (ListView) home.findViewById(R.id.activities_listview);
		// The activity list counts as loaded once it has at least three rows.
		await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() >= 3);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		return Robolectric.buildActivity(WebViewDetailActivity.class, next(home)).setup().get();
	}

	@Test
	public void activitiesTabOpensDetailPage() throws Exception {
		Activity web = activityPage();
		// The first activity opens notice id 4, and the server serves that page's text.
		assertTrue(url((WebView) web.findViewById(R.id.webview)).endsWith("/page/notice.htm?id=4"));
		assertTrue(server.get("/v1/page/notice.htm?id=4").contains("支付后分享得红包"));
	}

	/** A link to another site opens outside, not in the page with the app's script bridge; one of the same site opens inside. */
	@Test
	public void activityPageKeepsToItsSite() throws Exception {
		Activity web = activityPage();
		WebView wv = (WebView) web.findViewById(R.id.webview);
		String own = url(wv);
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "http://www.example.com/");
		assertEquals(own, url(wv));
		Intent out = next(web);
		assertEquals(Intent.ACTION_VIEW, out.getAction());
		assertEquals("http://www.example.com/", out.getDataString());
		// A link on the same site is loaded in the WebView itself.
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, own.replace("id=4", "id=1"));
		assertTrue(url(wv).endsWith("/page/notice.htm?id=1"));
	}

	@Test
	public void activityPageFailedLoadKeepsRetry() throws Exception {
		Activity web = activityPage();
		failedLoadKeepsRetry(web, (WebView) web.findViewById(R.id.webview), R.id.progressError);
	}

	/** The red-packet activity page that a paid order's promotion opens. */
	@Test
	public void couponActivityPageFailedLoadKeepsRetry() throws Exception {
		// The page URL points at the test server's port on 127.0.0.1.
		Intent i = new Intent().putExtra("data", "http://127.0.0.1:" + server.server.port() + "/v1/act/index.htm");
		ActivityController<CouponWebViewActivity> c = Robolectric.buildActivity(CouponWebViewActivity.class, i).setup();
		opened.add(c);
		failedLoadKeepsRetry(c.get(), (WebView) c.get().findViewById(R.id.coupon_webview_wv), R.id.coupon_webview_progressError);
	}

	@Test
	public void inviteFriendsSharesAndShowsCode() throws Exception {
		signIn("13800000000");
		final ShareActivity share = open(home(), R.id.invite_friend_rl, ShareActivity.class);
		// The invited count comes from the server, so the test waits for it.
		await(() -> shows(share, "已邀请0人"));
		assertTrue(shows(share, "DEMO01"));
		share.findViewById(R.id.btn_share_layout).performClick();
		// The last recorded share must carry a link containing "/share".
		assertTrue(UmengShareUtils.shared.get(UmengShareUtils.shared.size() - 1).contains("/share"));
	}

	/** An unknown code is refused; a known one invites once and can't be changed after. */
	@Test
	public void promoCodeRules() throws Exception {
		signIn("13900000000");
		final ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
		EditText code = (EditText) share.findViewById(R.id.share_number_input_et);
		code.setText("NOPE");
		share.findViewById(R.id.share_number_confirm_btn).performClick();
		// A code that does not exist is refused, and the user's invited flag stays 0.
		await(() -> shows(share, "邀请码不存在"));
		assertTrue(shows(share, "邀请码不存在"));
		assertEquals(0, MainApplication.getInstance().getUserData().getIsInvited());

		// The lower-case form of a known code is accepted, so the code is matched without regard
		// to case.
		code.setText("demo01");
		share.findViewById(R.id.share_number_confirm_btn).performClick();
		await(() -> MainApplication.getInstance().getUserData().getIsInvited() == 1);
		// Once invited, the input row is hidden.
		assertEquals(View.INVISIBLE, share.findViewById(R.id.share_number_input_layout).getVisibility());
		// A second code is refused with the already-invited message.
		code.setText("P1002");
		share.findViewById(R.id.share_number_confirm_btn).performClick();
		await(() -> shows(share, "您已被邀请过"));
		assertTrue(shows(share, "您已被邀请过"));

		// The inviter signs in to see the invitation counted.
		signIn("13800000000");
		final Activity inviter = Robolectric.buildActivity(ShareActivity.class).setup().get();
		await(() -> shows(inviter, "已邀请1人"));
		assertTrue(shows(inviter, "已邀请1人"));
	}

	@Test
	public void partnerAppsListAndDownload() throws Exception {
		final RecommendAppActivity apps = open(home(), R.id.cooperative_apps_rl, RecommendAppActivity.class);
		await(() -> shows(apps, "掌上公交"));
		ListView lv = (ListView) apps.findViewById(R.id.simple_list_lv);
		lv.getChildAt(0).findViewById(R.id.app_download_tv).performClick();
		// The download link's data holds the app's package name.
		assertTrue(next(apps).getDataString().contains("com.example.bus"));
		shadowOf(Looper.getMainLooper()).idle();
		// After idling, a dialog must also be showing.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void feedbackRefusesEmptyThenSends() throws Exception {
		signIn("13800000000");
		final FeedBackActivity fb = open(home(), R.id.feedback_rl, FeedBackActivity.class);
		fb.findViewById(R.id.feedback_submit_bt).performClick();
		// The empty form is refused locally with the title message.
		assertTrue(shows(fb, "请输入正确的标题！"));
		((EditText) fb.findViewById(R.id.feedback_title)).setText("建议");
		((EditText) fb.findViewById(R.id.feedback_content)).setText("希望增加夜班车");
		((EditText) fb.findViewById(R.id.feedback_contact)).setText("12345678");
		fb.findViewById(R.id.feedback_submit_bt).performClick();
		await(() -> fb.isFinishing());
		assertTrue(fb.isFinishing());
		// The server's feedback record must hold the content that was sent.
		assertTrue(server.get("/debug/feedback").contains("希望增加夜班车"));
	}

	@Test
	public void helpShowsServerGuidePage() throws Exception {
		HelpActivity help = open(home(), R.id.help_rl, HelpActivity.class);
		String u = url((WebView) help.findViewById(R.id.about_help_wv));
		assertTrue(u.endsWith("/v1/help/guideList.htm"));
		// The path from "/v1/" on is fetched through the test server to check the page's text.
		assertTrue(server.get(u.substring(u.indexOf("/v1/"))).contains("如何购票"));
	}

	/** 如何购票, back, then back again from 如何退票 before its title came: the list, then the screen closes. */
	@Test
	public void helpBackBeforeGuideTitle() throws Exception {
		HelpActivity help = open(home(), R.id.help_rl, HelpActivity.class);
		WebView wv = (WebView) help.findViewById(R.id.about_help_wv);
		String list = url(wv);
		// The WebView's history and titles are built by hand: the list page with its title, then
		// guide 1 with its own title.
		shadowOf(wv).pushEntryToHistory(list);
		shadowOf(wv).getWebChromeClient().onReceivedTitle(wv, "帮助中心");
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, list.replace("guideList.htm", "guide.htm?q=1"));
		shadowOf(wv).pushEntryToHistory(url(wv));
		shadowOf(wv).getWebChromeClient().onReceivedTitle(wv, "帮助");
		// The first back goes from guide 1 to the list.
		help.findViewById(R.id.nav_back_tv).performClick();
		// Guide 2 is loaded and added to history, but no title arrives for it.
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, list.replace("guideList.htm", "guide.htm?q=2"));
		shadowOf(wv).pushEntryToHistory(url(wv));
		help.findViewById(R.id.nav_back_tv).performClick();
		// Back from guide 2 must return to the list, not close the screen.
		assertFalse(help.isFinishing());
		help.findViewById(R.id.nav_back_tv).performClick();
		// Back on the list closes the screen.
		assertTrue(help.isFinishing());
	}

	@Test
	public void companyPageFailedLoadKeepsRetry() throws Exception {
		// The about screen is opened first, and from it the company page.
		CompanyInfoActivity company = open(open(home(), R.id.about_us_rl, AboutUsActivity.class), R.id.about_us_company_tv, CompanyInfoActivity.class);
		failedLoadKeepsRetry(company, (WebView) company.findViewById(R.id.about_companyInfo_wv), R.id.progressError);
	}

	@Test
	public void aboutUsCompanyPageAndGuideReplay() throws Exception {
		AboutUsActivity about = open(home(), R.id.about_us_rl, AboutUsActivity.class);
		// The version label starts with the app name followed by " V".
		assertTrue(shows(about, about.getString(R.string.app_name) + " V"));
		CompanyInfoActivity company = open(about, R.id.about_us_company_tv, CompanyInfoActivity.class);
		String u = url((WebView) company.findViewById(R.id.about_companyInfo_wv));
		assertTrue(server.get(u.substring(u.indexOf("/v1/"))).contains("公司简介"));

		GuideTourActivity guide = open(about, R.id.about_us_guide_tv, GuideTourActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_tour_pager);
		// Jumps to page 2 without animation.
		pager.setCurrentItem(2, false);
		for (int i = 0; i < 2; i++) {
			// Each fake drag pulls left by 20 px from page 2. The screen is expected to finish
			// after these drags.
			pager.beginFakeDrag();
			pager.fakeDragBy(-20);
			pager.endFakeDrag();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		assertTrue(guide.isFinishing());
		// The guide closes without starting another screen.
		assertEquals(null, next(guide));
	}

	@Test
	public void customerServicePageAndCall() throws Exception {
		CustomerServiceCenterActivity cs = open(home(), R.id.customer_service_center_rl, CustomerServiceCenterActivity.class);
		String u = url((WebView) cs.findViewById(R.id.webview));
		assertTrue(server.get(u.substring(u.indexOf("/v1/"))).contains("在线客服"));
		cs.findViewById(R.id.nav_other_iv).performClick();
		// The call icon starts a tel: intent with the number from the string resource.
		assertEquals("tel:" + cs.getString(R.string.customer_service_phone), next(cs).getDataString());
	}

	@Test
	public void customerServiceFailedLoadKeepsRetry() throws Exception {
		CustomerServiceCenterActivity cs = open(home(), R.id.customer_service_center_rl, CustomerServiceCenterActivity.class);
		failedLoadKeepsRetry(cs, (WebView) cs.findViewById(R.id.webview), R.id.progressError);
	}
}
