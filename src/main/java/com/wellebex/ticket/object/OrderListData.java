/*
 * One row in the bus order list: bill number and state, amounts, payability, remaining pay time
 * and the trip. Only the bill number and the remaining time have setters, so those are the two
 * fields callers can change after loading.
 */
package com.wellebex.ticket.object;

import java.io.Serializable;

/**
 * 订单列表项
 */
public class OrderListData implements Serializable {

	/** 订单号 */
	private String billNo;
	/** "0" 待支付 */
	private String billState;
	private String billStateValue;
	private String billAmount;
	private String couponAmount;
	private boolean canPay;
	/** 剩余支付时间（毫秒） */
	private String payRemainTime;
	private String beginStation;
	private String endStation;
	private String leaveDate;
	private String leaveTime;

	public String getBillNo() {
		return billNo;
	}

	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}

	public String getBillState() {
		return billState;
	}

	public String getBillStateValue() {
		return billStateValue;
	}

	public String getBillAmount() {
		return billAmount;
	}

	public String getCouponAmount() {
		return couponAmount;
	}

	public boolean getCanPay() {
		return canPay;
	}

	public String getPayRemainTime() {
		return payRemainTime;
	}

	/**
	 * Stored as text rather than a number, so any arithmetic on the remaining time has to parse it
	 * first.
	 */
	public void setPayRemainTime(String payRemainTime) {
		this.payRemainTime = payRemainTime;
	}

	public String getBeginStation() {
		return beginStation;
	}

	public String getEndStation() {
		return endStation;
	}

	public String getLeaveDate() {
		return leaveDate;
	}

	public String getLeaveTime() {
		return leaveTime;
	}
}
