/*
 * Shows a single-date picker whose range and preset selection come from the CalendarData passed in
 * under "data", and returns the tapped date to the caller. init sets the title and back action,
 * then initView builds the range, moves the selection into it and installs a listener. That
 * listener puts the date into the result intent under "date", sets RESULT_OK and closes the
 * screen.
 */
package com.wellebex.ticket.activity;

import android.content.Intent;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectParam;
import com.android.pc.ioc.inject.InjectView;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.base.Navigation;
import com.wellebex.ticket.base.TicketBaseActivity;
import com.wellebex.ticket.object.CalendarData;
import com.wellebex.ticket.view.calendar.CalendarPickerView;

import java.util.Calendar;
import java.util.Date;

@InjectLayer(R.layout.activity_calendar)
public class CalendarActivity extends TicketBaseActivity {

	@InjectView
	CalendarPickerView calendar_pick_view;

	@InjectInit
	private void init(@InjectParam("data") CalendarData calendarData){
		Navigation.setTitle(this, getString(R.string.title_calendar));
		Navigation.setBack(this);
		initView(calendarData);
	}
	
	private void initView(CalendarData calendarData){
		// Range start is now, or the given start date when there is one.
		Calendar start = Calendar.getInstance();
		if (calendarData.getStartDate() != null) {
			start.setTime(calendarData.getStartDate());
		}
		Calendar end = Calendar.getInstance();
		if (calendarData.getEndDate() != null) {
			end.setTime(calendarData.getEndDate());
			// The end is one day past the given end date; with no end date the range runs 60 days
			// from now.
			end.add(Calendar.DATE, 1);
		}else{
			end.add(Calendar.DATE, 60);
		}
		// A selection before the range start is moved onto the start, e.g. a selection three days
		// before start becomes start itself.
		if (start.getTime().after(calendarData.getSelectedDate())) {
			calendarData.setSelectedDate(start.getTime());
		}
		calendar_pick_view.init(start.getTime(), end.getTime())
				.inMode(CalendarPickerView.SelectionMode.SINGLE).withSelectedDate(calendarData.getSelectedDate());
		calendar_pick_view.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
			
			@Override
			public void onDateSelected(Date date) {
				// A tap ends the screen at once; no confirmation step follows.
				Intent i = new Intent();
				i.putExtra("date", date);
				setResult(RESULT_OK, i);
				finish();
			}
		});
	}

}
