/*
 * Bus schedule details attached to an order: the route, departure, depot contact and coordinates,
 * and whether tickets are collected by two-dimensional barcode. Only the depot and barcode fields
 * have getters; the route fields leave only through toInfoData.
 */
package com.wellebex.ticket.object;

import java.io.Serializable;

/**
 * 订单的班次信息
 */
public class BusInfo implements Serializable {

	private String busId;
	private String beginCity;
	private String endCity;
	private String beginStation;
	private String endStation;
	private String leaveDate;
	private String leaveTime;
	private String depotName;
	private String depotAddress;
	private String depotPhone;
	private String longitude;
	private String latitude;
	/** 是否二维码取票 */
	private boolean isDbarcode;

	public String getDepotName() {
		return depotName;
	}

	public String getDepotAddress() {
		return depotAddress;
	}

	public String getDepotPhone() {
		return depotPhone;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public boolean getIsDbarcode() {
		return isDbarcode;
	}

	/**
	 * Copies the seven route and departure fields into a new BusTicketInfoData; saleNum stays 0,
	 * and the depot fields are not carried over.
	 */
	public BusTicketInfoData toInfoData() {
		BusTicketInfoData data = new BusTicketInfoData();
		data.setBusId(busId);
		data.setBeginCity(beginCity);
		data.setEndCity(endCity);
		data.setBeginStation(beginStation);
		data.setEndStation(endStation);
		data.setLeaveDate(leaveDate);
		data.setLeaveTime(leaveTime);
		return data;
	}

}
