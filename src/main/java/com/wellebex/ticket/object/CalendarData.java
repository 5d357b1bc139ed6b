/*
 * Parameters for the date picker: an optional date range and the selected date.
 */
package com.wellebex.ticket.object;

import java.io.Serializable;
import java.util.Date;

/**
 * 日历选择参数
 */
public class CalendarData implements Serializable {

	/** 为空时从今天开始 */
	private Date startDate;
	/** 为空时可选60天 */
	private Date endDate;
	private Date selectedDate;

	/**
	 * Sets only the selected date; start and end have no setters, so through this class they stay
	 * null.
	 */
	public CalendarData(Date selectedDate) {
		this.selectedDate = selectedDate;
	}

	public Date getStartDate() {
		return startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public Date getSelectedDate() {
		return selectedDate;
	}

	public void setSelectedDate(Date selectedDate) {
		this.selectedDate = selectedDate;
	}
}
