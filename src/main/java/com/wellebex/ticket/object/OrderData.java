/*
 * Holds a placed or pending bus order and its ticket-purchase flags, and converts it into a
 * BusTicketInfoData for the ticket screens. Schedule fields come from this object. When an
 * OrderDetailData is attached, its bus info supplies the cities and the detail supplies the ticket
 * count.
 */
package com.wellebex.ticket.object;

import java.io.Serializable;

/**
 * 下单结果 / 待支付订单
 */
public class OrderData implements Serializable {

	private String busId;
	private String beginStation;
	private String endStation;
	private String leaveDate;
	private String leaveTime;
	private String fullPrice;
	private String halfPrice;
	/** "0" 不可购，"2" 提示后可购 */
	private String allowTicket;
	private String notAllowTicketsMsg;
	/**
	 * Optional; without it toInfoData leaves the cities and the sale count unset.
	 */
	private OrderDetailData orderDetailData;

	public String getBusId() {
		return busId;
	}

	public void setBusId(String busId) {
		this.busId = busId;
	}

	public String getBeginStation() {
		return beginStation;
	}

	public void setBeginStation(String beginStation) {
		this.beginStation = beginStation;
	}

	public String getEndStation() {
		return endStation;
	}

	public void setEndStation(String endStation) {
		this.endStation = endStation;
	}

	public String getLeaveDate() {
		return leaveDate;
	}

	public void setLeaveDate(String leaveDate) {
		this.leaveDate = leaveDate;
	}

	public String getLeaveTime() {
		return leaveTime;
	}

	public void setLeaveTime(String leaveTime) {
		this.leaveTime = leaveTime;
	}

	public String getFullPrice() {
		return fullPrice;
	}

	public void setFullPrice(String fullPrice) {
		this.fullPrice = fullPrice;
	}

	public String getHalfPrice() {
		return halfPrice;
	}

	public void setHalfPrice(String halfPrice) {
		this.halfPrice = halfPrice;
	}

	public String getAllowTicket() {
		return allowTicket;
	}

	public String getNotAllowTicketsMsg() {
		return notAllowTicketsMsg;
	}

	public void setOrderDetailData(OrderDetailData orderDetailData) {
		this.orderDetailData = orderDetailData;
	}

	public BusTicketInfoData toInfoData() {
		BusTicketInfoData data = new BusTicketInfoData();
		data.setBusId(busId);
		data.setBeginStation(beginStation);
		data.setEndStation(endStation);
		data.setLeaveDate(leaveDate);
		data.setLeaveTime(leaveTime);
		// Cities only come from the detail's bus info; this order carries station names but no
		// city.
		if (orderDetailData != null) {
			if (orderDetailData.getBusInfo() != null) {
				BusTicketInfoData info = orderDetailData.getBusInfo().toInfoData();
				data.setBeginCity(info.getBeginCity());
				data.setEndCity(info.getEndCity());
				// The order's own bus id wins; the detail's id only fills in when this one is
				// null, e.g. null here and "B1" in the detail gives "B1".
				if (busId == null) {
					data.setBusId(info.getBusId());
				}
			}
			// Set whenever a detail is attached, even if that detail has no bus info.
			data.setSaleNum(orderDetailData.getTicketCount());
		}
		return data;
	}

}
