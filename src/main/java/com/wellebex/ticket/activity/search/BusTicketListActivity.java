/*
 * Shows the bus departures between two cities for one day, lets the user step that day inside a
 * bookable window, and narrows the list by departure hour. init stores the route, builds both list
 * adapters, sets the window and calls changeDate, which clamps the date, redraws the day bar and
 * posts the search. Both injected HTTP callbacks refill allBusTickets and then call
 * showFilteredList, which copies the matching departures into busTickets, the list behind the
 * visible adapter. Choices in the filter panel only change flags in filterDatas; they reach the
 * list when the panel is confirmed or its background is tapped.
 */
package com.wellebex.ticket.activity.search;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.adapter.LazyAdapter;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectParam;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.ioc.view.listener.OnItemClick;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.activity.CalendarActivity;
import com.wellebex.ticket.base.Navigation;
import com.wellebex.ticket.base.TicketBaseActivity;
import com.wellebex.ticket.constant.CommonConstant;
import com.wellebex.ticket.constant.RequestConstant;
import com.wellebex.ticket.entity.RequestConfig;
import com.wellebex.ticket.entity.RequestEntity;
import com.wellebex.ticket.message.AppMessageUtils;
import com.wellebex.ticket.object.BusTicketData;
import com.wellebex.ticket.object.BusTicketFilterData;
import com.wellebex.ticket.object.CalendarData;
import com.wellebex.ticket.object.HttpRequestData;
import com.wellebex.ticket.view.holder.BusTicketFilterViewHolder;
import com.wellebex.ticket.view.holder.TicketListViewHolder;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 车次列表：按出发城市、到达城市和日期查询班次
 */
@InjectLayer(R.layout.activity_bus_ticket_list)
public class BusTicketListActivity extends TicketBaseActivity {
	/**
	 * Request code for CalendarActivity; onActivityResult accepts a picked date only when this
	 * code comes back.
	 */
	private static final int REQUEST_DATE = 3;// 请求日期
	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one, because Calendar numbers Sunday 1 through
	 * Saturday 7.
	 */
	private static final String[] WEEK = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
	// 出发时段，"不限"为单选项，其余可多选；每个时段两个数字为起止小时
	private static final String[] FILTER_TYPES = { "不限", "06:00以前", "06:00-12:00", "12:00-18:00", "18:00以后" };
	/**
	 * Parallel to FILTER_TYPES by index. Each pair is a half-open range [start, end), so a
	 * departure at hour 12 falls in row 3 only, not row 2. Row 0 is never read, because
	 * showFilteredList starts its loop at index 1.
	 */
	private static final int[][] FILTER_HOURS = { { 0, 24 }, { 0, 6 }, { 6, 12 }, { 12, 18 }, { 18, 24 } };

	@InjectView
	RelativeLayout bus_ticket_list_content_rl;
	@InjectView
	ListView bus_ticket_list_lv;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	TextView bus_ticket_list_previous_day_tv, bus_ticket_list_current_day_tv, bus_ticket_list_next_day_tv,
			bus_ticket_list_nodata_tv, bus_ticket_list_filter_tv;
	// 筛选面板
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	LinearLayout bus_ticket_filter_ll;
	@InjectView(binders = @InjectBinder(listeners = OnItemClick.class, method = "filterItemClick"))
	ListView bus_ticket_filter_lv;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	Button bus_ticket_filter_confirm_bt;

	private String beginCityName, endCityName, beginCityId, endCityId;
	/**
	 * calendar is the day being browsed. minCalendar keeps the creation moment (today), and
	 * maxCalendar is moved forward in init. All three are compared only by day through dayOf.
	 */
	private Calendar calendar = Calendar.getInstance(Locale.CHINA);
	private Calendar minCalendar = Calendar.getInstance(Locale.CHINA);
	private Calendar maxCalendar = Calendar.getInstance(Locale.CHINA);

	// 服务器返回的全部班次，以及筛选后显示的班次
	private ArrayList<BusTicketData> allBusTickets = new ArrayList<BusTicketData>();
	/**
	 * The adapter is created over this instance, so it must be changed in place with clear and add
	 * and never reassigned.
	 */
	private ArrayList<BusTicketData> busTickets = new ArrayList<BusTicketData>();
	/**
	 * Row order must match FILTER_TYPES and FILTER_HOURS, because showFilteredList looks up
	 * FILTER_HOURS by row position, and row 0 is treated as the "any" choice.
	 */
	private ArrayList<BusTicketFilterData> filterDatas = new ArrayList<BusTicketFilterData>();
	private LazyAdapter<?, ?> adapter;
	private LazyAdapter<?, ?> filterAdapter;

	@InjectInit
	private void init(@InjectParam("beginCityName") String beginCityName,
			@InjectParam("endCityName") String endCityName,
			@InjectParam("beginCityId") String beginCityId,
			@InjectParam("endCityId") String endCityId,
			@InjectParam("leaveDate") Date leaveDate) {
		this.beginCityName = beginCityName;
		this.endCityName = endCityName;
		this.beginCityId = beginCityId;
		this.endCityId = endCityId;
		Navigation.setBack(mThis);
		Navigation.setTitle(mThis, beginCityName + "-" + endCityName);

		adapter = LazyAdapter.createAdapter(bus_ticket_list_lv, busTickets, TicketListViewHolder.class);
		// TicketListViewHolder 读取 {出发城市, 到达城市}
		adapter.setTag(new String[] { beginCityName, endCityName });
		bus_ticket_list_lv.setAdapter(adapter);

		for (int i = 0; i < FILTER_TYPES.length; i++) {
			// Only row 0 starts selected, so the first display is unfiltered.
			BusTicketFilterData filter = new BusTicketFilterData(FILTER_TYPES[i], i == 0);
			filter.setIsSelected(i == 0);
			filterDatas.add(filter);
		}
		filterAdapter = LazyAdapter.createAdapter(bus_ticket_filter_lv, filterDatas, BusTicketFilterViewHolder.class);
		bus_ticket_filter_lv.setAdapter(filterAdapter);

		// 可购票日期为今天起60天
		maxCalendar.add(Calendar.DAY_OF_YEAR, CommonConstant.MAXIMUM_DATE - 1);
		// Falls back to now when no leave date was passed. changeDate(0) then clamps the date into
		// the window and sends the first request without moving the day.
		calendar.setTime(leaveDate != null ? leaveDate : new Date());
		changeDate(0);
	}

	/**
	 * 重新查询当前日期的班次
	 */
	public void refreshData() {
		// Tapping the no-data label calls this to search again for the same day.
		requestBusList();
	}

	protected void click(View view) {
		if (view == bus_ticket_list_previous_day_tv) {
			changeDate(CommonConstant.CHANGEDAY_PREVIOUS_DAY);
		} else if (view == bus_ticket_list_next_day_tv) {
			changeDate(CommonConstant.CHANGEDAY_NEXT_DAY);
		} else if (view == bus_ticket_list_current_day_tv) {
			// The picked date comes back through onActivityResult under REQUEST_DATE.
			openActivityForResult(REQUEST_DATE, CalendarActivity.class, new CalendarData(calendar.getTime()));
		} else if (view == bus_ticket_list_nodata_tv) {
			refreshData();
		} else if (view == bus_ticket_list_filter_tv) {
			// Closing the panel from this label does not call showFilteredList, so pending panel
			// changes stay unapplied until confirm or a tap on the panel background.
			bus_ticket_filter_ll.setVisibility(bus_ticket_filter_ll.getVisibility() == View.VISIBLE ? View.GONE
					: View.VISIBLE);
		} else if (view == bus_ticket_filter_confirm_bt || view == bus_ticket_filter_ll) {
			bus_ticket_filter_ll.setVisibility(View.GONE);
			showFilteredList();
		}
	}

	/**
	 * "不限"与各时段互斥；时段全部取消时回到"不限"
	 */
	protected void filterItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Example: slots 1 and 3 are on and slot 3 is tapped, so slot 1 stays on and row 0 stays
		// off. If slot 1 is then tapped, no slot is on, so row 0 turns back on.
		BusTicketFilterData clicked = filterDatas.get(position);
		if (clicked.isSingle()) {
			for (BusTicketFilterData f : filterDatas) {
				// Choosing the single option clears every time slot.
				f.setIsSelected(f == clicked);
			}
		} else {
			clicked.setIsSelected(!clicked.isSelected());
			boolean any = false;
			for (BusTicketFilterData f : filterDatas) {
				if (!f.isSingle() && f.isSelected()) {
					any = true;
				}
			}
			// Row 0 is selected exactly when no time slot remains selected.
			filterDatas.get(0).setIsSelected(!any);
		}
		// Only the panel redraws here; the departure list is unchanged until showFilteredList
		// runs.
		filterAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is null when the user leaves the calendar without picking a day.
		if (requestCode == REQUEST_DATE && resultCode == RESULT_OK && data != null) {
			calendar.setTime((Date) data.getSerializableExtra("date"));
			changeDate(0);
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes an open filter panel without applying it, and only a second back leaves the
		// screen.
		if (bus_ticket_filter_ll.getVisibility() == View.VISIBLE) {
			bus_ticket_filter_ll.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Shifts the day, clamps it to [minCalendar, maxCalendar] by day, and dims and disables an
	 * arrow at its bound. Example: on the last bookable day, pressing next moves one day past the
	 * maximum, and the date is reset to maxCalendar. Every call sends a request, even when
	 * clamping left the day unchanged.
	 */
	private void changeDate(int days) {
		calendar.add(Calendar.DAY_OF_YEAR, days);
		// Only the day is compared, so the time of day carried by leaveDate or the picker has no
		// effect.
		if (dayOf(calendar) < dayOf(minCalendar)) {
			calendar.setTime(minCalendar.getTime());
		} else if (dayOf(calendar) > dayOf(maxCalendar)) {
			calendar.setTime(maxCalendar.getTime());
		}
		boolean first = dayOf(calendar) == dayOf(minCalendar);
		boolean last = dayOf(calendar) == dayOf(maxCalendar);
		bus_ticket_list_previous_day_tv.setEnabled(!first);
		bus_ticket_list_previous_day_tv.setAlpha(first ? 0.5f : 1.0f);
		bus_ticket_list_next_day_tv.setEnabled(!last);
		bus_ticket_list_next_day_tv.setAlpha(last ? 0.5f : 1.0f);
		// MONTH is zero-based, hence +1. For example, 5 March on a Sunday shows as "3月5日 周日".
		bus_ticket_list_current_day_tv.setText((calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DATE)
				+ "日 " + WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
		requestBusList();
	}

	// 年*1000+年内天数，用于按天比较
	private int dayOf(Calendar c) {
		// DAY_OF_YEAR is at most 366, so the integer keeps calendar order across years. For
		// example, 31 Dec 2023 gives 2023365, which is less than 1 Jan 2024 at 2024001.
		return c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * Sends the route and the browsed day, plus the common block. A JSONException is only printed,
	 * and the request is still sent. The reply arrives at success or failed.
	 */
	private void requestBusList() {
		HttpRequestData data = new HttpRequestData();
		JSONObject json = new JSONObject();
		JSONObject content = new JSONObject();
		try {
			content.put("beginCityName", beginCityName);
			content.put("endCityName", endCityName);
			content.put("beginCityId", beginCityId);
			content.put("endCityId", endCityId);
			// The date goes out as yyyy-MM-dd in the pattern's fixed form.
			content.put("leaveDate", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime()));
			json.put("content", content);
			json.put("common", data.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestConfig config = new RequestConfig(mThis, RequestConstant.SECURE_SHOWPROGRESS_VIEW, "/ticket/busList.htm", json);
		// The reply is parsed into BusTicketData items, which success expects as a List.
		config.setBeanClass(BusTicketData.class);
		config.setView(bus_ticket_list_content_rl);
		RequestEntity.sendRequest(config);
	}

	/**
	 * 按所选出发时段筛选；leaveTime 形如 "08:30"
	 */
	private void showFilteredList() {
		// Rebuilt from allBusTickets on every call, so narrowing and widening the filter never
		// needs a new request.
		busTickets.clear();
		for (BusTicketData bus : allBusTickets) {
			if (filterDatas.get(0).isSelected()) {
				busTickets.add(bus);
				continue;
			}
			int hour = 0;
			try {
				// Takes the text before the first colon, so "08:30" gives 8, which matches slot 2
				// (6–12). A null time becomes "null", and that or any unparseable text leaves hour
				// at 0, which counts as the before-06:00 slot.
				hour = Integer.parseInt(String.valueOf(bus.getLeaveTime()).split(":")[0].trim());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			for (int i = 1; i < filterDatas.size(); i++) {
				// The break keeps a departure from being added twice when several selected slots
				// match.
				if (filterDatas.get(i).isSelected() && hour >= FILTER_HOURS[i][0] && hour < FILTER_HOURS[i][1]) {
					busTickets.add(bus);
					break;
				}
			}
		}
		adapter.notifyDataSetChanged();
		// The label also appears after errors and failures, because those leave the list empty,
		// and tapping it searches again.
		bus_ticket_list_nodata_tv.setVisibility(busTickets.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@SuppressWarnings("unchecked")
	@InjectHttpOk
	private void success(ResponseEntity r) {
		// Cleared before the reply is examined, so a null or error reply shows an empty list
		// rather than the previous day's departures.
		allBusTickets.clear();
		if (r == null) {
			AppMessageUtils.showAlert(mThis, getString(R.string.service_error));
		} else if (r.isSuccessResult()) {
			// A success whose object is not a List also yields an empty list.
			if (r.getObject() instanceof List) {
				allBusTickets.addAll((List<BusTicketData>) r.getObject());
			}
		} else {
			AppMessageUtils.showAlert(mThis, r.getMessage());
		}
		showFilteredList();
	}

	@InjectHttpErr
	private void failed(ResponseEntity r) {
		// Clearing and redrawing on failure removes the previous day's departures from view.
		allBusTickets.clear();
		showFilteredList();
		AppMessageUtils.showAlert(mThis, getString(R.string.network_connect_error));
	}
}
