/*
 * Drives the account screens under Robolectric. Each test builds activities, types into fields and
 * clicks views by id, then follows the intents each screen starts by building the next activity
 * from them. Outcomes are checked through MainApplication's stored user, the application's
 * broadcast intents and the text on screen, with await and shows taken from ServerRule. Several
 * tests call signIn() first, so they rely on the fixed account 13800000000 with password 123456
 * being accepted. Verification codes are read back through code().
 */
package com.wellebex.ticket;

import static com.wellebex.ticket.ServerRule.await;
import static com.wellebex.ticket.ServerRule.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.activity.HomeActivity;
import com.wellebex.ticket.activity.more.SettingActivity;
import com.wellebex.ticket.activity.more.SkinChangeActivity;
import com.wellebex.ticket.activity.sign.UserSignActivity;
import com.wellebex.ticket.activity.user.PassengerAddActivity;
import com.wellebex.ticket.activity.user.PassengerEditActivity;
import com.wellebex.ticket.activity.user.PassengerListActivity;
import com.wellebex.ticket.activity.user.UserContactUpdateActivity;
import com.wellebex.ticket.activity.user.UserCredentialsEditActivity;
import com.wellebex.ticket.activity.user.UserDetailEditActivity;
import com.wellebex.ticket.activity.user.UserPasswordChangeActivity;
import com.wellebex.ticket.activity.user.UserDetailActivity;
import com.wellebex.ticket.activity.user.UserIdCodeEditActivity;
import com.wellebex.ticket.application.MainApplication;
import com.wellebex.ticket.constant.ResponseConstant;
import com.wellebex.ticket.object.Passenger;

@RunWith(RobolectricTestRunner.class)
public class AccountJobTest {

	/**
	 * JUnit rule applied around each test; its server field is used for direct requests and for
	 * stopping the server mid-test.
	 */
	@Rule
	public ServerRule server = new ServerRule();

	/**
	 * Casts to TextView, so this also works for EditText, which extends it.
	 */
	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/**
	 * performClick runs the view's click listener directly, with no touch event involved.
	 */
	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Confirms the latest CustomDialog: its confirm button comes last. */
	private static void confirm() {
		// Searches the decor view of the window of the most recently shown dialog; if that tree
		// holds no Button, lastButton returns null and the click throws NullPointerException.
		View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		lastButton(root).performClick();
	}

	/**
	 * Depth-first walk in child order where each Button found later overwrites b, so the result is
	 * the last Button in layout order, or null if there is none. Example: a root with children
	 * [Cancel, Layout[OK]] yields OK.
	 */
	private static Button lastButton(View v) {
		Button b = v instanceof Button ? (Button) v : null;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				Button c = lastButton(((ViewGroup) v).getChildAt(i));
				if (c != null) b = c;
			}
		return b;
	}

	/**
	 * Takes the next started intent from the activity's shadow, asserts it targets cls, and builds
	 * cls with that intent through create, start and resume. If nothing was started, the intent is
	 * null and the assertion line throws NullPointerException.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/**
	 * Scans every broadcast the application has sent so far; a broadcast without the response-type
	 * extra reads as -1.
	 */
	private static boolean sent(int responseType) {
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			if (i.getIntExtra(ResponseConstant.KEY_RESPONSE_TYPE, -1) == responseType) return true;
		return false;
	}

	/**
	 * Fills the form and clicks sign in without waiting, so callers await the outcome themselves;
	 * the activity is returned so calls can be chained.
	 */
	private static UserSignActivity signIn(UserSignActivity a, String account, String password) throws Exception {
		type(a, R.id.user_sign_account_et, account);
		type(a, R.id.user_sign_password_et, password);
		click(a, R.id.user_sign_in_bt);
		return a;
	}

	/**
	 * Signs in the fixed account on a fresh sign-in screen and waits until that screen finishes,
	 * which these tests treat as a successful sign-in.
	 */
	private static void signIn() throws Exception {
		final UserSignActivity a = signIn(Robolectric.buildActivity(UserSignActivity.class).setup().get(), "13800000000", "123456");
		await(a::isFinishing);
	}

	/**
	 * Reads the debug reply for the phone and keeps only the digits of its verifyCode field by
	 * regex replacement. If the pattern does not match, replaceAll leaves the whole reply
	 * unchanged.
	 */
	private String code(String phone) throws Exception {
		return server.get("/debug/verifyCode?phone=" + phone).replaceAll(".*\"verifyCode\":\"(\\d+)\".*", "$1");
	}

	/** My tab → sign-in screen → signed in: the user is stored, broadcast 3 updates the my tab, the screen closes. */
	@Test
	public void signInFromMyTab() throws Exception {
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = c.get();
		// Opens the my tab first; clicking the user name there while signed out must start the
		// sign-in screen, which next asserts.
		click(home, R.id.navigation_my);
		click(home, R.id.user_name);
		final UserSignActivity sign = signIn(next(home, UserSignActivity.class), "13800000000", "123456");
		await(sign::isFinishing);
		assertEquals(1, MainApplication.getInstance().getUserData().getUserId());
		assertTrue(sent(ResponseConstant.RESPONSE_SIGN_IN));
		// Runs onPause and onResume so that any refresh the home screen does on resume happens
		// before the shown name is checked.
		c.pause().resume();
		assertTrue(shows(home, "演示用户"));
	}

	/** Sign up with the code the server issued: the new user is signed in. */
	@Test
	public void signUpWithVerifyCode() throws Exception {
		final UserSignActivity a = Robolectric.buildActivity(UserSignActivity.class).setup().get();
		click(a, R.id.user_sign_up_tab_tv);
		type(a, R.id.user_sign_up_phone_et, "13900000009");
		// Requesting a code is expected to disable the code button; waiting for that ensures the
		// code exists on the server before code() reads it.
		click(a, R.id.user_sign_up_code_bt);
		await(() -> !a.findViewById(R.id.user_sign_up_code_bt).isEnabled());
		// The code is fetched from the server rather than fixed in advance, so it matches whatever
		// was issued.
		type(a, R.id.user_sign_up_code_et, code("13900000009"));
		type(a, R.id.user_sign_up_password_et, "abcdef");
		click(a, R.id.user_sign_up_bt);
		await(a::isFinishing);
		assertEquals("13900000009", MainApplication.getInstance().getUserData().getMobilePhone());
		assertTrue(sent(ResponseConstant.RESPONSE_SIGN_IN));
	}

	/** Wrong password, unknown account, a taken account and a bad code show the server's message; nobody is signed in. */
	@Test
	public void signInFailuresShowServerMessage() throws Exception {
		final UserSignActivity a = Robolectric.buildActivity(UserSignActivity.class).setup().get();
		// One activity is reused for every failing case; each failure must leave it open, which is
		// checked at the end.
		signIn(a, "13800000000", "654321");
		await(() -> shows(a, "密码错误"));
		assertTrue(shows(a, "密码错误"));
		signIn(a, "13700000000", "123456");
		await(() -> shows(a, "该手机号未注册"));
		assertTrue(shows(a, "该手机号未注册"));

		// Switches to the sign-up tab, where requesting a code for the already registered number
		// must be refused.
		click(a, R.id.user_sign_up_tab_tv);
		type(a, R.id.user_sign_up_phone_et, "13800000000");
		click(a, R.id.user_sign_up_code_bt);
		await(() -> shows(a, "该手机号已注册"));
		assertTrue(shows(a, "该手机号已注册"));
		type(a, R.id.user_sign_up_phone_et, "13900000008");
		// A fixed code that was never issued for this number, so the sign-up must be rejected.
		type(a, R.id.user_sign_up_code_et, "12345");
		type(a, R.id.user_sign_up_password_et, "abcdef");
		click(a, R.id.user_sign_up_bt);
		await(() -> shows(a, "验证码错误"));
		assertTrue(shows(a, "验证码错误"));
		assertFalse(a.isFinishing());
		// Still null, because none of the attempts succeeded.
		assertNull(MainApplication.getInstance().getUserData());
	}

	/** User detail → name (broadcast 5), gender from the dictionary, ID type and number, new phone with a code; the detail shows them. */
	@Test
	public void editUserDetail() throws Exception {
		// The detail screen loads the stored user, so sign-in must come first.
		signIn();
		ActivityController<UserDetailActivity> c = Robolectric.buildActivity(UserDetailActivity.class).setup();
		final UserDetailActivity detail = c.get();
		await(() -> shows(detail, "演示用户"));

		// Each row of the detail screen opens an editor; next builds it from the intent the detail
		// activity started.
		click(detail, R.id.user_detail_name_layout);
		final Activity name = next(detail, UserDetailEditActivity.class);
		type(name, R.id.user_detail_edit_text, "张三");
		click(name, R.id.nav_other_tv);
		await(name::isFinishing);
		assertTrue(sent(5));

		click(detail, R.id.user_detail_gender_layout);
		final Activity gender = next(detail, UserDetailEditActivity.class);
		final ListView list = (ListView) gender.findViewById(R.id.user_detail_edit_listview);
		// performItemClick needs the row view, so this waits until the dictionary has filled all
		// three rows before picking position 1.
		await(() -> list.getChildCount() == 3);
		list.performItemClick(list.getChildAt(1), 1, 1);
		click(gender, R.id.nav_other_tv);
		await(gender::isFinishing);

		click(detail, R.id.user_detail_idType_layout);
		final Activity cert = next(detail, UserCredentialsEditActivity.class);
		final Spinner types = (Spinner) cert.findViewById(R.id.user_idcode_edit_cert_type_sp);
		await(() -> types.getAdapter() != null);
		// Type at index 1 is chosen; the detail screen is later checked for that type's name.
		types.setSelection(1);
		type(cert, R.id.user_idcode_edit_cert_number_et, "E7654321");
		click(cert, R.id.user_idcode_edit_commit_bt);
		await(cert::isFinishing);

		click(detail, R.id.user_detail_mobilePhone_layout);
		final Activity phone = next(detail, UserContactUpdateActivity.class);
		// The current number is shown masked, for example 13800000000 as 138****0000.
		assertTrue(shows(phone, "138****0000"));
		type(phone, R.id.user_contact_phone_et, "13900000001");
		click(phone, R.id.user_contact_code_bt);
		await(() -> !phone.findViewById(R.id.user_contact_code_bt).isEnabled());
		type(phone, R.id.user_contact_code_et, code("13900000001"));
		click(phone, R.id.user_contact_submit_bt);
		await(phone::isFinishing);
		// The new number goes back to the detail screen as the phone extra of the result intent.
		assertEquals("13900000001", shadowOf(phone).getResultIntent().getStringExtra("phone"));

		// Resuming lets the detail screen reload; the new phone 13900000001 must show masked as
		// 139****0001 alongside the other three edits.
		c.pause().resume();
		await(() -> shows(detail, "张三") && shows(detail, "女") && shows(detail, "护照") && shows(detail, "139****0001"));
		assertTrue(shows(detail, "张三") && shows(detail, "女") && shows(detail, "护照") && shows(detail, "139****0001"));
		// Only checks that this second ID screen can be created, started and resumed while signed
		// in.
		Robolectric.buildActivity(UserIdCodeEditActivity.class).setup();
	}

	/** Without the ID type list (its load failed), confirming a number asks for the ID info on both ID screens. */
	@Test
	public void idEditWithoutTypeListAsksForIdInfo() throws Exception {
		signIn();
		// With the server stopped after sign-in, the ID type list cannot load, so neither screen
		// has a type chosen.
		server.server.stop();
		// Both ID screens use the same view ids and must react the same way.
		for (Class<? extends Activity> cls : Arrays.asList(UserCredentialsEditActivity.class, UserIdCodeEditActivity.class)) {
			final Activity a = Robolectric.buildActivity(cls).setup().get();
			type(a, R.id.user_idcode_edit_cert_number_et, "E7654321");
			click(a, R.id.user_idcode_edit_commit_bt);
			await(() -> shows(a, "证件信息必填"));
			assertTrue(shows(a, "证件信息必填"));
			assertFalse(a.isFinishing());
		}
	}

	/** Confirming a new name with no user held shows the server's sign-in message. */
	@Test
	public void editNameWithoutUserAsksToSignIn() throws Exception {
		// Built directly with the data extra 9 and without signIn, so no user is held when the new
		// name is sent.
		final Activity name = Robolectric.buildActivity(UserDetailEditActivity.class, new Intent().putExtra("data", 9)).setup().get();
		type(name, R.id.user_detail_edit_text, "张三");
		click(name, R.id.nav_other_tv);
		await(() -> shows(name, "请先登录"));
		assertTrue(shows(name, "请先登录"));
	}

	/** Sign out from user detail; from settings it signs out locally even when the server can't be reached. */
	@Test
	public void signOutEvenWhenCallFails() throws Exception {
		signIn();
		final UserDetailActivity detail = Robolectric.buildActivity(UserDetailActivity.class).setup().get();
		await(() -> shows(detail, "演示用户"));
		// Sign-out asks for confirmation in a dialog whose confirm button is its last Button.
		click(detail, R.id.btn_sign_out);
		confirm();
		await(detail::isFinishing);
		assertNull(MainApplication.getInstance().getUserData());
		assertTrue(sent(ResponseConstant.RESPONSE_SIGN_OUT));

		signIn();
		// The second pass stops the server after signing in, so the settings sign-out call cannot
		// reach it, yet the local user must still be cleared.
		server.server.stop();
		final SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		click(setting, R.id.btn_sign_out);
		confirm();
		await(setting::isFinishing);
		assertNull(MainApplication.getInstance().getUserData());
	}

	/** Settings → change password → signed out, result 4 → the sign-in screen, where the new password works. */
	@Test
	public void changePasswordLeadsToSignIn() throws Exception {
		signIn();
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		click(setting, R.id.setting_change_pwd_layout);
		// Settings starts the password screen for a result, so its intent is taken from the
		// for-result queue and later reused to deliver the result back.
		IntentForResult open = shadowOf(setting).getNextStartedActivityForResult();
		final Activity pwd = Robolectric.buildActivity(UserPasswordChangeActivity.class, open.intent)
				.setup().get();
		type(pwd, R.id.user_password_old, "123456");
		type(pwd, R.id.user_password_new, "654321");
		type(pwd, R.id.user_password_confirm, "654321");
		click(pwd, R.id.nav_other_tv);
		await(pwd::isFinishing);
		// Result code 4 is what settings reacts to by closing and opening the sign-in screen.
		assertEquals(4, shadowOf(pwd).getResultCode());
		assertNull(MainApplication.getInstance().getUserData());

		// Delivers result 4 to settings' onActivityResult, as the system would after the password
		// screen finishes.
		shadowOf(setting).receiveResult(open.intent, 4, null);
		assertTrue(setting.isFinishing());
		final UserSignActivity sign = signIn(next(setting, UserSignActivity.class), "13800000000", "654321");
		await(sign::isFinishing);
		assertEquals(1, MainApplication.getInstance().getUserData().getUserId());
	}

	/** Settings clear the cache after confirming; signed out, the password and sign-out rows are hidden. The skin screen opens. */
	@Test
	public void settingsClearCache() throws Exception {
		// Writes 4096 bytes into the cache directory so settings shows a size: 4096 / 1024 =
		// 4.00KB.
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img.bin");
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(new byte[4096]);
		}
		final SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// No signIn here, so both account rows must be hidden.
		assertEquals(View.GONE, setting.findViewById(R.id.setting_change_pwd_layout).getVisibility());
		assertEquals(View.GONE, setting.findViewById(R.id.btn_sign_out).getVisibility());
		assertTrue(shows(setting, "4.00KB"));
		click(setting, R.id.setting_clear_cache_layout);
		confirm();
		assertFalse(f.exists());
		assertFalse(shows(setting, "4.00KB"));
		// Only checks that the skin screen can be built and resumed.
		Robolectric.buildActivity(SkinChangeActivity.class).setup();
	}

	/** My tab → passengers: list, add and edit (each returns the passenger), edit mode delete through the row. */
	@Test
	public void managePassengers() throws Exception {
		signIn();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		click(home, R.id.navigation_my);
		click(home, R.id.my_passenger_rl);
		// Takes the raw intent instead of using next, so the target class is not asserted.
		Intent open = shadowOf(home).getNextStartedActivity();
		ActivityController<PassengerListActivity> c = Robolectric.buildActivity(PassengerListActivity.class, open).setup();
		final PassengerListActivity list = c.get();
		final ListView lv = (ListView) list.findViewById(R.id.passenger_list_lv);
		// Three passengers are expected for the fixed account; adding one makes four, and deleting
		// it returns the count to three.
		await(() -> lv.getAdapter().getCount() == 3);
		assertEquals(3, lv.getAdapter().getCount());

		click(list, R.id.passenger_list_add_bt);
		final PassengerAddActivity add = next(list, PassengerAddActivity.class);
		type(add, R.id.passenger_edit_name_et, "赵六");
		type(add, R.id.passenger_edit_idcode_et, "33010219950505123X");
		click(add, R.id.nav_other_tv);
		await(add::isFinishing);
		// No ID type was picked on the form, so this checks the default type returned with the
		// passenger.
		Passenger p = (Passenger) shadowOf(add).getResultIntent().getSerializableExtra("passenger");
		assertEquals("身份证", p.getIdTypeValue());
		// Resuming lets the list reload; the new passenger must appear as the fourth row, at
		// position 3.
		c.pause().resume();
		await(() -> lv.getAdapter().getCount() == 4);

		// getView builds a fresh row for position 3, and its edit button starts the edit screen
		// from the list activity.
		lv.getAdapter().getView(3, null, lv).findViewById(R.id.listitem_passenger_list_edit_bt).performClick();
		final PassengerEditActivity edit = next(list, PassengerEditActivity.class);
		assertTrue(shows(edit, "赵六"));
		type(edit, R.id.passenger_edit_mobile_et, "13900000003");
		click(edit, R.id.nav_other_tv);
		await(edit::isFinishing);
		p = (Passenger) shadowOf(edit).getResultIntent().getSerializableExtra("passenger");
		assertEquals("4", p.getFriendId());
		assertEquals("13900000003", p.getMobilePhone());

		// Switches the list into edit mode; a row built afterwards must show its delete icon.
		click(list, R.id.passenger_list_edit_bt);
		View row = lv.getAdapter().getView(3, null, lv);
		View delete = row.findViewById(R.id.listitem_passenger_list_delete_iv);
		assertEquals(View.VISIBLE, delete.getVisibility());
		// Deleting asks through a standard AlertDialog, confirmed with its positive button.
		delete.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> lv.getAdapter().getCount() == 3);
		assertEquals(3, lv.getAdapter().getCount());
	}

	/** The passenger form: name, a valid ID card number for the ID card type, an 11-digit phone if any; a passport skips the ID card rule. */
	@Test
	public void passengerFormChecks() throws Exception {
		signIn();
		final PassengerAddActivity a = Robolectric.buildActivity(PassengerAddActivity.class).setup().get();
		// The empty form is refused by the name check at once, so the message is asserted without
		// waiting.
		click(a, R.id.nav_other_tv);
		assertTrue(shows(a, "请输入姓名"));
		type(a, R.id.passenger_edit_name_et, "赵六");
		// An 8-character value that must fail the ID card rule while the default type is selected.
		type(a, R.id.passenger_edit_idcode_et, "E1234567");
		click(a, R.id.nav_other_tv);
		await(() -> shows(a, "请输入正确的身份证号码"));
		assertTrue(shows(a, "请输入正确的身份证号码"));

		// Opening the type picker posts work to the main looper; idling lets the list dialog show
		// before item 1 is clicked.
		click(a, R.id.passenger_edit_idtype_tv);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertTrue(shows(a, "护照"));
		// A 7-digit number fails the 11-digit phone rule.
		type(a, R.id.passenger_edit_mobile_et, "1390000");
		click(a, R.id.nav_other_tv);
		await(() -> shows(a, "请输入正确的手机号码"));
		assertTrue(shows(a, "请输入正确的手机号码"));
		assertFalse(a.isFinishing());

		// An empty phone is accepted because the phone is optional, so the form finishes and
		// returns the passenger.
		type(a, R.id.passenger_edit_mobile_et, "");
		click(a, R.id.nav_other_tv);
		await(a::isFinishing);
		Passenger p = (Passenger) shadowOf(a).getResultIntent().getSerializableExtra("passenger");
		assertEquals("护照", p.getIdTypeValue());
	}
}
