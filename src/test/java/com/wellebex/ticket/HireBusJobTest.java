/*
 * Tests the hire-bus tab of HomeActivity and, on their own, the custom-line screens, with
 * Robolectric against ServerRule's server. openTab builds home and switches to the tab. pickDate
 * and pickPlace then open a field's dialog, set it and confirm it, and fill writes text fields
 * directly. After submit, a test reads either the record at /debug/hireBus or the message the form
 * shows. find looks only in home, so every form helper needs openTab first.
 */
package com.wellebex.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.activity.HomeActivity;
import com.wellebex.ticket.activity.more.CustomLineCityActivity;
import com.wellebex.ticket.activity.search.CustomLineListActivity;
import com.wellebex.ticket.activity.search.CustomLineLocationSelectActivity;
import com.wellebex.ticket.fragment.function.CustomLineFragment;

@RunWith(RobolectricTestRunner.class)
public class HireBusJobTest {

	@Rule
	public ServerRule server = new ServerRule();

	private HomeActivity home;

	/** The hire-bus tab: times and places picked in their dialogs, the form sent, the server keeps it, the success dialog shows. */
	@Test
	public void hireBusIsStoredAndConfirmed() throws Exception {
		openTab();
		// Start tomorrow, end the day after, so the start is before the end.
		pickDate(R.id.hirebus_start_date_et, 1);
		pickDate(R.id.hirebus_end_date_et, 2);
		pickPlace(R.id.hirebus_pick_start_place_et);
		pickPlace(R.id.hirebus_pick_end_place_et);
		((View) find(R.id.hirebus_type_round_rb)).performClick();
		// The location fields are filled only after both places are picked, because the stored
		// locations combine the picked place with this text.
		fill(R.id.hirebus_start_location_et, "火车东站");
		fill(R.id.hirebus_end_location_et, "西湖");
		fill(R.id.hirebus_adult_number_et, "20");
		fill(R.id.hirebus_username_et, "张三");
		fill(R.id.hirebus_phone_et, "13800000000");
		find(R.id.hirebus_submit_bt).performClick();
		// Waits until the server has stored the form, then fetches the record again, so a failing
		// assertion prints it.
		ServerRule.await(() -> server.get("/debug/hireBus").contains("火车东站"));
		String stored = server.get("/debug/hireBus");
		// The start location is stored with only the district in front, while the end location
		// carries province, city and district separated by spaces.
		assertTrue(stored, stored.contains("\"rentCarType\":2") && stored.contains("\"province\":\"浙江省\"")
				&& stored.contains("\"fromLocation\":\"上城区火车东站\"") && stored.contains("\"toLocation\":\"浙江省 杭州市 上城区西湖\""));
		// The success dialog comes after the server's reply, so the test waits for it to show with
		// its text.
		ServerRule.await(() -> ShadowDialog.getLatestDialog().isShowing() && text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("申请包车成功"));
		assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("申请包车成功"));
	}

	/** Each check stops the form in order with its message, and nothing reaches the server. */
	@Test
	public void formChecksStopInOrder() throws Exception {
		openTab();
		submitShows("请设置起始时间");
		// Each following step supplies only what the previous message asked for, so every check is
		// reached in turn.
		pickDate(R.id.hirebus_start_date_et, 2);
		submitShows("请设置结束时间");
		// The end date is one day from today and the start is two days, so the order check fails.
		pickDate(R.id.hirebus_end_date_et, 1);
		submitShows("起始时间不能大于结束时间");
		pickDate(R.id.hirebus_end_date_et, 3);
		fill(R.id.hirebus_start_location_et, "火车东站");
		fill(R.id.hirebus_end_location_et, "西湖");
		// Both location texts are filled, but no place has been picked yet.
		submitShows("用车地点信息不完整");
		pickPlace(R.id.hirebus_pick_start_place_et);
		// "0" is a filled adult count that is still refused.
		fill(R.id.hirebus_adult_number_et, "0");
		submitShows("成人人数不能为0");
		fill(R.id.hirebus_adult_number_et, "2");
		// The name holds only spaces, so it is filled but blank.
		fill(R.id.hirebus_username_et, "  ");
		submitShows("联系人姓名不能为空");
		fill(R.id.hirebus_username_et, "张三");
		// The phone is never filled, so the last check fails.
		submitShows("联系人电话信息有误");
		// No failed submit may have reached the server, whose stored list is still empty.
		assertEquals("[]", server.get("/debug/hireBus"));
	}

	/** The custom-line screens (no entry point) open with the data their code gives them; the list holds the server's lines between the stations. */
	@Test
	public void customLineScreensOpen() throws Exception {
		Intent i = new Intent().putExtra("beginStationName", "杭州汽车客运中心").putExtra("endStationName", "宁波汽车南站").putExtra("beginStationId", "1001")
				.putExtra("endStationId", "3001").putExtra("leaveDate", new Date());
		Activity list = Robolectric.buildActivity(CustomLineListActivity.class, i).setup().get();
		// The line list loads from the server, so the test waits for its three rows.
		ServerRule.await(() -> ((ListView) list.findViewById(R.id.search_customline_lv)).getAdapter().getCount() == 3);
		assertEquals(3, ((ListView) list.findViewById(R.id.search_customline_lv)).getAdapter().getCount());
		Activity city = Robolectric.buildActivity(CustomLineCityActivity.class).setup().get();
		// The city grid and the location list are counted without waiting, because they have
		// content the moment the screen is set up.
		assertEquals(4, ((GridView) city.findViewById(R.id.custom_line_city_already_open_gv)).getAdapter().getCount());
		Activity place = Robolectric.buildActivity(CustomLineLocationSelectActivity.class).setup().get();
		assertEquals(7, ((ListView) place.findViewById(R.id.cl_start_location_choice_lv)).getAdapter().getCount());
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CustomLineFragment()).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		// The fragment is committed and executed synchronously first, so the tab view exists when
		// it is clicked.
		host.findViewById(R.id.custom_intercity_line_tab).performClick();
		assertEquals(View.VISIBLE, host.findViewById(R.id.custom_intercity_line_layout).getVisibility());
	}

	/** A tap on the greyed-out time is not taken: the time picked before keeps its highlight. */
	@Test
	public void disabledTimeCannotBePicked() throws Exception {
		Activity place = Robolectric.buildActivity(CustomLineLocationSelectActivity.class).setup().get();
		GridView times = (GridView) place.findViewById(R.id.cl_time_choice_gv);
		// Picking cell 1 gives it the highlight color, which is checked as an ARGB int.
		tap(times, 1);
		assertEquals(0xFF1E88E5, ((TextView) times.getChildAt(1)).getCurrentTextColor());
		// Cell 3 is expected to be disabled, so tapping it must leave cell 1 highlighted.
		tap(times, 3);
		assertEquals(0xFF1E88E5, ((TextView) times.getChildAt(1)).getCurrentTextColor());
	}

	/** A finger's tap on the grid's cell. */
	private void tap(GridView grid, int position) {
		// getChildAt indexes the visible children, so this assumes the grid is scrolled to its
		// top.
		View cell = grid.getChildAt(position);
		// The centre of the cell, in the grid's own coordinates as dispatchTouchEvent expects.
		float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// Down and up at the same point 50 ms apart make a tap rather than a drag or a long press.
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Idles one second so the grid's posted click handling runs.
		idle(1);
	}

	private void openTab() {
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The tab is switched by a click on its bottom-bar item, as a user would do it.
		find(R.id.navigation_hire_bus).performClick();
		idle(1);
	}

	private View find(int id) {
		return home.findViewById(id);
	}

	private void fill(int id, String text) {
		((TextView) find(id)).setText(text);
	}

	private void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private void submitShows(String text) {
		find(R.id.hirebus_submit_bt).performClick();
		// idle(0) runs only the tasks already due, so the message is checked right after submit.
		idle(0);
		assertTrue(text, ServerRule.shows(home, text));
		// Advances four seconds so that work delayed by this message has run before the next
		// submit.
		idle(4);
	}

	/** The date-time dialog, set to days from today at 10:00. */
	private void pickDate(int id, int days) {
		find(id).performClick();
		idle(0);
		// The date field's dialog is taken to be an AlertDialog that holds a DatePicker.
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		Calendar c = Calendar.getInstance();
		// Calendar carries over month and year ends, so adding one day on the 31st gives the 1st
		// of the next month.
		c.add(Calendar.DAY_OF_MONTH, days);
		((DatePicker) child(d.getWindow().getDecorView(), DatePicker.class)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		// The positive button confirms the date.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
	}

	/** The places dialog confirmed at its first province, city and district. */
	private void pickPlace(int id) {
		find(id).performClick();
		idle(0);
		// The first Button in depth-first order is taken as the confirm button, with the choices
		// left at their first entries.
		Dialog d = ShadowDialog.getLatestDialog();
		((Button) child(d.getWindow().getDecorView(), Button.class)).performClick();
		idle(0);
	}

	private static String text(View v) {
		// Text is joined depth-first with no separator, so contains can match across adjacent
		// views.
		String t = v instanceof TextView ? ((TextView) v).getText().toString() : "";
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				t += text(((ViewGroup) v).getChildAt(i));
		return t;
	}

	private static View child(View v, Class<?> type) {
		// Returns v itself when it matches, otherwise the first match depth-first, or null.
		if (type.isInstance(v)) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = child(((ViewGroup) v).getChildAt(i), type);
				if (f != null) return f;
			}
		return null;
	}
}
