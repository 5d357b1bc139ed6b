/*
 * Read-only view of one bill's detail: amounts, state text, action flags, pickup codes, refund
 * figures, the bus, coupons and tickets. There are no setters, so values stay as built.
 * OrderData.toInfoData reads its bus info and ticket count.
 */
package com.wellebex.ticket.object;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订单详情（/order/billById.htm）
 */
public class OrderDetailData implements Serializable {

	private String billNo;
	private String billStateValue;
	private String billAmount;
	/**
	 * Primitive count; OrderData.toInfoData copies it into the sale number.
	 */
	private int ticketCount;
	private String phone;
	private String ticketOwner;
	private String billCreateDate;
	/**
	 * These action flags are read through getCanPay, getCanReturnTicket and getCanCancelTicket
	 * rather than is-prefixed accessors.
	 */
	private boolean canPay;
	private boolean canReturnTicket;
	private boolean canCancelTicket;
	private boolean isRefundSuccess;
	private String payRemainTime;
	/** 取票号 */
	private String fetchTicketNo;
	/** 取票密码，逗号分隔 */
	private String billPassword;
	private String checkGate;
	private String refundMessage;
	private String refundCharge;
	private String refundAmount;
	private boolean isActivity;
	private ActivityDetailData activityDetail;
	/**
	 * OrderData.toInfoData takes the begin and end city from here and, when its own id is null,
	 * the bus id.
	 */
	private BusInfo busInfo;
	/** 已使用的红包 */
	private ArrayList<CouponData> hasUsedCouponList;
	/** 可用红包 */
	private ArrayList<CouponData> couponList;
	/**
	 * Java serialization of the detail carries each ticket, but a ticket's insurance field is
	 * transient and comes back null.
	 */
	private ArrayList<TicketDetailData> ticketLists;

	public String getBillNo() {
		return billNo;
	}

	public String getBillStateValue() {
		return billStateValue;
	}

	public String getBillAmount() {
		return billAmount;
	}

	public int getTicketCount() {
		return ticketCount;
	}

	public String getPhone() {
		return phone;
	}

	public String getTicketOwner() {
		return ticketOwner;
	}

	public String getBillCreateDate() {
		return billCreateDate;
	}

	public boolean getCanPay() {
		return canPay;
	}

	public boolean getCanReturnTicket() {
		return canReturnTicket;
	}

	public boolean getCanCancelTicket() {
		return canCancelTicket;
	}

	public boolean isRefundSuccess() {
		return isRefundSuccess;
	}

	public String getPayRemainTime() {
		return payRemainTime;
	}

	public String getFetchTicketNo() {
		return fetchTicketNo;
	}

	public String getBillPassword() {
		return billPassword;
	}

	public String getCheckGate() {
		return checkGate;
	}

	public String getRefundMessage() {
		return refundMessage;
	}

	public String getRefundCharge() {
		return refundCharge;
	}

	public String getRefundAmount() {
		return refundAmount;
	}

	public boolean getIsActivity() {
		return isActivity;
	}

	public ActivityDetailData getActivityDetail() {
		return activityDetail;
	}

	public BusInfo getBusInfo() {
		return busInfo;
	}

	public ArrayList<CouponData> getHasUsedCouponList() {
		return hasUsedCouponList;
	}

	public ArrayList<CouponData> getCouponList() {
		return couponList;
	}

	/**
	 * Returns the stored list itself, so changes made by the caller show up in this object.
	 */
	public ArrayList<TicketDetailData> getTicketLists() {
		return ticketLists;
	}
}
