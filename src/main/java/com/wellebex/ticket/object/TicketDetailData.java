/*
 * One ticket in an order: type, fee, passenger identity, status and seat, plus an optional
 * insurance that is kept out of serialization.
 */
package com.wellebex.ticket.object;

import java.io.Serializable;

/**
 * 订单中的车票
 */
public class TicketDetailData implements Serializable {

	private String ticketId;
	/** "1" 全票，"2" 儿童票 */
	private String ticketType;
	/**
	 * Display text for the type; ticketType carries the code.
	 */
	private String ticketTypeValue;
	private String ticketFee;
	private String passenger;
	private String idTypeValue;
	private String idCode;
	private String ticketStatusValue;
	private String ticketSeat;
	/** 保险只随 "insurance" 参数单独传递，不参与序列化 */
	private transient InsuranceData insurance;

	public String getTicketId() {
		return ticketId;
	}

	public String getTicketType() {
		return ticketType;
	}

	public String getTicketTypeValue() {
		return ticketTypeValue;
	}

	public String getTicketFee() {
		return ticketFee;
	}

	public String getPassenger() {
		return passenger;
	}

	public String getIdTypeValue() {
		return idTypeValue;
	}

	public String getIdCode() {
		return idCode;
	}

	public String getTicketStatusValue() {
		return ticketStatusValue;
	}

	public String getTicketSeat() {
		return ticketSeat;
	}

	/**
	 * Null after Java deserialization and whenever no insurance was attached, so check it before
	 * use.
	 */
	public InsuranceData getInsurance() {
		return insurance;
	}
}
