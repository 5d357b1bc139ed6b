/*
 * Keeps the home search form's state per tab in three-slot arrays indexed by tab type: departure
 * and destination names and ids and a travel date. It refreshes each tab's date widgets from that
 * state. Date limits count whole days between the chosen date and today.
 */
package com.wellebex.ticket.object;

import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.ticket.constant.CommonConstant;
import com.wellebex.ticket.constant.DictionaryConstant;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 首页查询的界面状态：汽车票、机场、景区三个tab（DictionaryConstant.DICTIONARY_*）各自的出发地、目的地和日期
 */
public class TicketSearchData {

	private static final String[] WEEKS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

	/**
	 * A type outside 0 to 2 throws ArrayIndexOutOfBoundsException in the type-indexed methods.
	 */
	private String[] departureNames = {"请选择", "请选择", "请选择"};
	private String[] departureIds = {"", "", ""};
	private String[] destinationNames = {"请选择", "请选择", "请选择"};
	private String[] destinationIds = {"", "", ""};
	private Calendar[] calendars = {Calendar.getInstance(), Calendar.getInstance(), Calendar.getInstance()};

	private List<TextView> monthViews;
	private List<TextView> weekViews;
	private List<ImageView> lastDayViews;
	private List<ImageView> nextDayViews;

	/**
	 * Each list needs an entry at every tab index; a null entry only skips that widget.
	 */
	public TicketSearchData(List<TextView> monthViews, List<TextView> weekViews,
			List<ImageView> lastDayViews, List<ImageView> nextDayViews) {
		this.monthViews = monthViews;
		this.weekViews = weekViews;
		this.lastDayViews = lastDayViews;
		this.nextDayViews = nextDayViews;
	}

	public void setStartCityName(String name) {
		departureNames[DictionaryConstant.DICTIONARY_TICKET] = name;
	}

	public void setStartAirportName(String name) {
		departureNames[DictionaryConstant.DICTIONARY_AIRPORT] = name;
	}

	public void setStartTourName(String name) {
		departureNames[DictionaryConstant.DICTIONARY_TOUR] = name;
	}

	public String getDepartureName(int type) {
		return departureNames[type];
	}

	public void setDepartureName(int type, String name) {
		departureNames[type] = name;
	}

	public String getDepartureId(int type) {
		return departureIds[type];
	}

	public void setDepartureId(int type, String id) {
		departureIds[type] = id;
	}

	public String getDestinationName(int type) {
		return destinationNames[type];
	}

	public void setDestinationName(int type, String name) {
		destinationNames[type] = name;
	}

	public String getDestinationId(int type) {
		return destinationIds[type];
	}

	public void setDestinationId(int type, String id) {
		destinationIds[type] = id;
	}

	public Calendar getCalendar(int type) {
		return calendars[type];
	}

	/** 日期加减天数 */
	public void changeCalendar(int type, int days) {
		// Nothing clamps here; callers check compareMin and compareMax after moving.
		calendars[type].add(Calendar.DATE, days);
	}

	/** 小于0：早于今天 */
	public int compareMin(int type) {
		return daysFromToday(type);
	}

	/** 大于0：晚于最大可选日期（今天起60天） */
	public int compareMax(int type) {
		// The last selectable day, today plus MAXIMUM_DATE minus 1, gives 0, and the day after it
		// gives 1.
		return daysFromToday(type) - (CommonConstant.MAXIMUM_DATE - 1);
	}

	/** 所选日期与今天相差的天数 */
	private int daysFromToday(int type) {
		// Both sides drop to midnight and rounding absorbs 23- or 25-hour days; today at 15:00 and
		// a date two days on at 09:00 give 2.
		return (int) Math.round((dayStart(calendars[type]) - dayStart(Calendar.getInstance())) / 86400000d);
	}

	private static long dayStart(Calendar c) {
		// The clone keeps the stored calendar's time of day intact.
		Calendar d = (Calendar) c.clone();
		d.set(Calendar.HOUR_OF_DAY, 0);
		d.set(Calendar.MINUTE, 0);
		d.set(Calendar.SECOND, 0);
		d.set(Calendar.MILLISECOND, 0);
		return d.getTimeInMillis();
	}

	/** 显示日期、星期，并在首尾日期禁用前一天/后一天 */
	public void updateCalendarView(int type) {
		Calendar c = calendars[type];
		int days = daysFromToday(type);
		TextView month = monthViews.get(type);
		if (month != null) {
			month.setText(new SimpleDateFormat("MM月dd日", Locale.CHINA).format(c.getTime()));
		}
		TextView week = weekViews.get(type);
		if (week != null) {
			// DAY_OF_WEEK is 1 for Sunday through 7 for Saturday, hence the minus 1 when indexing
			// WEEKS.
			week.setText(days == 0 ? "今天" : days == 1 ? "明天" : WEEKS[c.get(Calendar.DAY_OF_WEEK) - 1]);
		}
		ImageView last = lastDayViews.get(type);
		if (last != null) {
			// Back is enabled only after today, and next only before the last selectable day.
			last.setEnabled(days > 0);
		}
		ImageView next = nextDayViews.get(type);
		if (next != null) {
			next.setEnabled(compareMax(type) < 0);
		}
	}
}
