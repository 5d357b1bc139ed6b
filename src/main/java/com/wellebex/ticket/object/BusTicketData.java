/*
 * Read-only row of a bus schedule search: depot, schedule and station ids, route, departure date
 * and times, price, remaining count and allowTicket. Every field is a String with a getter and no
 * setter, so the caller must parse numeric values such as fullPrice and remainCount.
 */
package com.wellebex.ticket.object;

import java.io.Serializable;

/**
 * 班次（车票查询列表项）
 */
public class BusTicketData implements Serializable {

	private String depotId;
	private String sbId;
	private String stId;
	private String busId;
	private String busType;
	private String routeName;
	private String leaveDate;
	private String leaveTime;
	private String realLeaveTime;
	private String beginStation;
	private String beginStationId;
	private String endStation;
	private String endStationId;
	/**
	 * Held as text; a caller that compares or sums prices must convert the value and handle null.
	 */
	private String fullPrice;
	/** 余票 */
	private String remainCount;
	private String allowTicket;

	public String getDepotId() {
		return depotId;
	}

	public String getSbId() {
		return sbId;
	}

	public String getStId() {
		return stId;
	}

	public String getBusId() {
		return busId;
	}

	public String getBusType() {
		return busType;
	}

	public String getRouteName() {
		return routeName;
	}

	public String getLeaveDate() {
		return leaveDate;
	}

	public String getLeaveTime() {
		return leaveTime;
	}

	public String getRealLeaveTime() {
		return realLeaveTime;
	}

	public String getBeginStation() {
		return beginStation;
	}

	public String getBeginStationId() {
		return beginStationId;
	}

	public String getEndStation() {
		return endStation;
	}

	public String getEndStationId() {
		return endStationId;
	}

	public String getFullPrice() {
		return fullPrice;
	}

	public String getRemainCount() {
		return remainCount;
	}

	public String getAllowTicket() {
		return allowTicket;
	}
}
