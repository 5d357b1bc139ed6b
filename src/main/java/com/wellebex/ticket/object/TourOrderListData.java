/*
 * One row in the scenic order list: order number, product, date, amount, status text, pay and
 * rebuy flags and remaining pay time.
 */
package com.wellebex.ticket.object;

import java.io.Serializable;

/**
 * 景区订单列表项
 */
public class TourOrderListData implements Serializable {

	/** 景区订单号 */
	private String tourOrderNo;
	private String productName;
	private String tourDate;
	private String amount;
	private String statusValue;
	private boolean canPay;
	/** 可再次购买 */
	private boolean canBuy;
	private String payRemainTime;

	public String getTourOrderNo() {
		return tourOrderNo;
	}

	/**
	 * Order number, product name and remaining time are the only fields with setters; the rest
	 * keep their loaded values.
	 */
	public void setTourOrderNo(String tourOrderNo) {
		this.tourOrderNo = tourOrderNo;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getTourDate() {
		return tourDate;
	}

	public String getAmount() {
		return amount;
	}

	public String getStatusValue() {
		return statusValue;
	}

	public boolean getCanPay() {
		return canPay;
	}

	public boolean getCanBuy() {
		return canBuy;
	}

	public String getPayRemainTime() {
		return payRemainTime;
	}

	/**
	 * Stored as text, so any arithmetic on the remaining time has to parse it first.
	 */
	public void setPayRemainTime(String payRemainTime) {
		this.payRemainTime = payRemainTime;
	}
}
