/*
 * Mutable bean for the header of a bus schedule: id, cities, stations, departure date and time,
 * and ticket count. BusInfo.toInfoData fills the route fields and leaves saleNum to the caller.
 */
package com.wellebex.ticket.object;

/**
 * 班次头部信息（BusTicketInfoWrapperUtils 显示）
 */
public class BusTicketInfoData {

	private String busId;
	private String beginCity;
	private String endCity;
	private String beginStation;
	private String endStation;
	private String leaveDate;
	private String leaveTime;
	/** 票数 */
	private int saleNum;

	public String getBusId() {
		return busId;
	}

	public void setBusId(String busId) {
		this.busId = busId;
	}

	public String getBeginCity() {
		return beginCity;
	}

	public void setBeginCity(String beginCity) {
		this.beginCity = beginCity;
	}

	public String getEndCity() {
		return endCity;
	}

	public void setEndCity(String endCity) {
		this.endCity = endCity;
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

	/**
	 * Returns 0 until setSaleNum is called.
	 */
	public int getSaleNum() {
		return saleNum;
	}

	/**
	 * No range check is made; any int, including 0 or a negative, is stored as given.
	 */
	public void setSaleNum(int saleNum) {
		this.saleNum = saleNum;
	}
}
