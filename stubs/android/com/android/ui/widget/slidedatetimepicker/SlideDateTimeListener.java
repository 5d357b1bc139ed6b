// Stands in for the date-time picker library's result callback (HireBusFragment's departure/return time).
package com.android.ui.widget.slidedatetimepicker;

import java.util.Date;

public abstract class SlideDateTimeListener {

	public abstract void onDateTimeSet(Date date);
}
