/*
 * Read-only holder for a coupon's details: name, description, amount, minimum spend, validity,
 * days left and the linked activity.
 */
package com.wellebex.ticket.object;

import java.io.Serializable;

/**
 * 红包详情（CouponData.actCouponDetail）
 */
public class ActCouponDetailData implements Serializable {

	private String couponName;
	private String couponDesc;
	/** 红包金额 */
	private String couponAmount;
	/** 满多少可用 */
	private String limitMin;
	/** 到期时间（毫秒） */
	private long effectiveEnd;
	/**
	 * Start and end as text, kept apart from the millisecond end field.
	 */
	private String effectiveStartStr;
	private String effectiveEndStr;
	/** 剩余天数 */
	private int surplusDay;
	private ActivityDetailData activityDetail;

	public ActCouponDetailData() {
	}

	/**
	 * Fills only the name, description and amount; the other fields keep their defaults (null or
	 * 0), and the class has no setters to change them.
	 */
	public ActCouponDetailData(String couponName, String couponDesc, String couponAmount) {
		this.couponName = couponName;
		this.couponDesc = couponDesc;
		this.couponAmount = couponAmount;
	}

	public String getCouponName() {
		return couponName;
	}

	public String getCouponDesc() {
		return couponDesc;
	}

	public String getCouponAmount() {
		return couponAmount;
	}

	public String getLimitMin() {
		return limitMin;
	}

	public long getEffectiveEnd() {
		return effectiveEnd;
	}

	public String getEffectiveStartStr() {
		return effectiveStartStr;
	}

	public String getEffectiveEndStr() {
		return effectiveEndStr;
	}

	public int getSurplusDay() {
		return surplusDay;
	}

	public ActivityDetailData getActivityDetail() {
		return activityDetail;
	}
}
