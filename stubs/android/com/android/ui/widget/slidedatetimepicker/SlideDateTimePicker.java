// Stands in for the date-time picker library's dialog built with SlideDateTimePicker.Builder (HireBusFragment.showTimePicker).
package com.android.ui.widget.slidedatetimepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * 一个对话框: 日期 + 时间, "确定" 把所选时间(不早于 minDate)交给 listener.
 */
public class SlideDateTimePicker {

	private FragmentManager fragmentManager;
	private SlideDateTimeListener listener;
	private Date initialDate, minDate;
	private int indicatorColor;
	/**
	 * Defaults to false, so the clock shows 12-hour time unless set; the library then follows the
	 * device's 24-hour setting.
	 */
	private boolean is24HourTime;

	public static class Builder {

		private SlideDateTimePicker picker = new SlideDateTimePicker();

		public Builder(FragmentManager fm) {
			picker.fragmentManager = fm;
		}

		public Builder setListener(SlideDateTimeListener listener) {
			picker.listener = listener;
			return this;
		}

		public Builder setInitialDate(Date date) {
			picker.initialDate = date;
			return this;
		}

		public Builder setMinDate(Date date) {
			picker.minDate = date;
			return this;
		}

		/** 按钮文字颜色(颜色值) */
		public Builder setIndicatorColor(int color) {
			// Colors the text of both dialog buttons here; the library uses it for the selected
			// tab's underline.
			picker.indicatorColor = color;
			return this;
		}

		public Builder setIs24HourTime(boolean is24HourTime) {
			picker.is24HourTime = is24HourTime;
			return this;
		}

		public SlideDateTimePicker build() {
			return picker;
		}
	}

	public void show() {
		// Unlike the library's show(), which throws NullPointerException for a null listener, this
		// stub fails only when the confirm button is pressed.
		PickerDialog dialog = new PickerDialog();
		dialog.picker = this;
		dialog.show(fragmentManager, "SlideDateTimePicker");
	}

	public static class PickerDialog extends DialogFragment {

		SlideDateTimePicker picker;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// 重建后没有回调, 不再显示
			setShowsDialog(picker != null);
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final Calendar c = Calendar.getInstance();
			if (picker.initialDate != null) {
				c.setTime(picker.initialDate);
			}
			LinearLayout layout = new LinearLayout(getActivity());
			layout.setOrientation(LinearLayout.VERTICAL);
			final DatePicker datePicker = new DatePicker(getActivity());
			datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);
			if (picker.minDate != null) {
				// 日历只认整天: 最小日期取当天零点, 不然早于当前显示日而出错
				Calendar m = Calendar.getInstance();
				m.setTimeInMillis(Math.min(picker.minDate.getTime(), c.getTimeInMillis()));
				m.set(m.get(Calendar.YEAR), m.get(Calendar.MONTH), m.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
				datePicker.setMinDate(m.getTimeInMillis() - 1000);
			}
			final TimePicker timePicker = new TimePicker(getActivity());
			timePicker.setIs24HourView(picker.is24HourTime);
			timePicker.setHour(c.get(Calendar.HOUR_OF_DAY));
			timePicker.setMinute(c.get(Calendar.MINUTE));
			layout.addView(datePicker);
			layout.addView(timePicker);
			ScrollView scroll = new ScrollView(getActivity());
			scroll.addView(layout);
			final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(scroll)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface d, int which) {
							c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
									timePicker.getHour(), timePicker.getMinute(), 0);
							c.set(Calendar.MILLISECOND, 0);
							Date date = c.getTime();
							if (picker.minDate != null && date.before(picker.minDate)) {
								date = new Date(picker.minDate.getTime());
							}
							picker.listener.onDateTimeSet(date);
						}
					})
					.setNegativeButton("取消", null).create();
			if (picker.indicatorColor != 0) {
				dialog.setOnShowListener(new DialogInterface.OnShowListener() {
					@Override
					public void onShow(DialogInterface d) {
						dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(picker.indicatorColor);
						dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(picker.indicatorColor);
					}
				});
			}
			return dialog;
		}
	}
}
