/*
 * Shows one month grid per list row and lets the user pick a single day inside a range. init sets
 * both bounds to local midnight, counts the months spanned and attaches the adapter, and the
 * returned FluentInitializer can then preselect a day and scroll to its month. The adapter builds
 * each month view on demand from firstMonth. A day tap writes the shared selected field, redraws
 * every row through notifyDataSetChanged and reports the day to the listener. init must run before
 * rows are drawn, because getView reads firstMonth.
 */
package com.wellebex.ticket.view.calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * Scrolling list of month grids. Days from the min date (inclusive) to the max date (exclusive)
 * can be picked; a pick marks the day and calls the listener.
 */
public class CalendarPickerView extends ListView {

	public enum SelectionMode {
		SINGLE
	}

	public interface OnDateSelectedListener {
		void onDateSelected(Date date);
	}

	/**
	 * Headers run Sunday first, matching the Sunday that getView backs up to before the first row.
	 */
	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };

	/**
	 * minCal and maxCal hold midnight of the range bounds; selected holds midnight of the picked
	 * day, or null.
	 */
	private Calendar minCal;
	private Calendar maxCal;
	private Calendar firstMonth;
	private int monthCount;
	private Date selected;
	private OnDateSelectedListener listener;
	private final MonthAdapter adapter = new MonthAdapter();

	public CalendarPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDivider(null);
	}

	public FluentInitializer init(Date minDate, Date maxDate) {
		minCal = dayOf(minDate);
		maxCal = dayOf(maxDate);
		firstMonth = (Calendar) minCal.clone();
		firstMonth.set(Calendar.DAY_OF_MONTH, 1);
		Calendar last = (Calendar) maxCal.clone();
		last.add(Calendar.DATE, -1);
		// The last pickable day is the day before maxCal, so a max on the first of a month adds no
		// month. Example with 0-based months: min in November (10), max on the 1st of February of
		// the next year, last day in January (0): 1 * 12 + 0 - 10 + 1 = 3 rows.
		monthCount = (last.get(Calendar.YEAR) - firstMonth.get(Calendar.YEAR)) * 12
				+ last.get(Calendar.MONTH) - firstMonth.get(Calendar.MONTH) + 1;
		// Re-initializing drops any earlier pick.
		selected = null;
		setAdapter(adapter);
		return new FluentInitializer();
	}

	public void setOnDateSelectedListener(OnDateSelectedListener listener) {
		this.listener = listener;
	}

	public class FluentInitializer {

		public FluentInitializer inMode(SelectionMode mode) {
			return this;
		}

		/**
		 * A date outside the range is ignored; otherwise its month is scrolled into view.
		 */
		public FluentInitializer withSelectedDate(Date date) {
			Calendar d = date == null ? null : dayOf(date);
			if (d != null && isSelectable(d)) {
				selected = d.getTime();
				// Same month-offset formula as monthCount, giving the list row that holds the
				// picked day.
				setSelection((d.get(Calendar.YEAR) - firstMonth.get(Calendar.YEAR)) * 12
						+ d.get(Calendar.MONTH) - firstMonth.get(Calendar.MONTH));
				adapter.notifyDataSetChanged();
			}
			return this;
		}
	}

	/**
	 * Truncates to midnight in the default time zone, so isSelectable and getView can compare days
	 * by exact millisecond values.
	 */
	private static Calendar dayOf(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	private boolean isSelectable(Calendar day) {
		// min is inclusive and max exclusive, both at day granularity.
		return !day.before(minCal) && day.before(maxCal);
	}

	private class MonthAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Zero rows until init has set firstMonth.
			return firstMonth == null ? 0 : monthCount;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Context ctx = getContext();
			// 10 dp of vertical padding per cell.
			int pad = (int) (getResources().getDisplayMetrics().density * 10);
			LinearLayout month = new LinearLayout(ctx);
			month.setOrientation(LinearLayout.VERTICAL);
			Calendar cal = (Calendar) firstMonth.clone();
			cal.add(Calendar.MONTH, position);
			TextView title = cell(ctx, cal.get(Calendar.YEAR) + "年" + (cal.get(Calendar.MONTH) + 1) + "月", pad);
			title.setTextColor(Color.BLACK);
			month.addView(title);
			LinearLayout row = row(ctx, month);
			for (String w : WEEK) {
				row.addView(cell(ctx, w, pad), weight());
			}
			// Saved before cal moves back into the previous month.
			int thisMonth = cal.get(Calendar.MONTH);
			// Back up to the Sunday that starts the first week.
			cal.add(Calendar.DATE, 1 - cal.get(Calendar.DAY_OF_WEEK));
			while (true) {
				row = row(ctx, month);
				for (int i = 0; i < 7; i++) {
					final Calendar day = (Calendar) cal.clone();
					TextView tv = cell(ctx, day.get(Calendar.MONTH) == thisMonth ? "" + day.get(Calendar.DAY_OF_MONTH) : "", pad);
					if (day.get(Calendar.MONTH) == thisMonth) {
						if (isSelectable(day)) {
							// Both sides are midnight values from dayOf, so equality means the
							// same day.
							boolean isSelected = selected != null && selected.getTime() == day.getTimeInMillis();
							tv.setTextColor(isSelected ? Color.WHITE : Color.BLACK);
							if (isSelected) {
								tv.setBackgroundColor(0xFF3A8FD9);
							}
							tv.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									// day is a per-cell clone, so each click listener keeps its
									// own date while cal keeps advancing.
									selected = day.getTime();
									// Rebuilds all visible months so the earlier pick loses its
									// highlight.
									adapter.notifyDataSetChanged();
									if (listener != null) {
										listener.onDateSelected(selected);
									}
								}
							});
						} else {
							tv.setTextColor(Color.LTGRAY);
						}
					}
					row.addView(tv, weight());
					cal.add(Calendar.DATE, 1);
				}
				// After a row, cal sits one day past its last cell; once that day is in another
				// month the month is complete. For example, a month ending on a Saturday stops
				// after that row.
				if (cal.get(Calendar.MONTH) != thisMonth) {
					break;
				}
			}
			return month;
		}

		private LinearLayout row(Context ctx, LinearLayout month) {
			LinearLayout row = new LinearLayout(ctx);
			month.addView(row);
			return row;
		}

		private LinearLayout.LayoutParams weight() {
			return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		}

		private TextView cell(Context ctx, String text, int pad) {
			TextView tv = new TextView(ctx);
			tv.setText(text);
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(0, pad, 0, pad);
			tv.setTextColor(Color.GRAY);
			return tv;
		}
	}
}
