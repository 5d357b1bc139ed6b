/*
 * A user's coupon as selectable list data: its id, a usability flag, its status and the coupon
 * details.
 */
package com.wellebex.ticket.object;

import java.io.Serializable;

/**
 * 用户红包
 */
public class CouponData extends SelectedBaseData implements Serializable {

	/** 用户红包id，0 为“不使用红包” */
	private long userCouponId;
	/** "1" 本单可用 */
	private String isUse;
	/** "0" 有效 */
	private String status;
	/**
	 * Set through its setter, but the class has no getter for it.
	 */
	private String statusValue;
	/** 红包详情 */
	private ActCouponDetailData actCouponDetail;

	public CouponData() {
	}

	/**
	 * Builds a coupon marked usable with isUse "1" and a new detail holding the name, description
	 * and amount; status and statusValue stay null.
	 */
	public CouponData(long userCouponId, String couponName, String couponDesc, String couponAmount) {
		this.userCouponId = userCouponId;
		this.isUse = "1";
		this.actCouponDetail = new ActCouponDetailData(couponName, couponDesc, couponAmount);
	}

	public long getUserCouponId() {
		return userCouponId;
	}

	public String getIsUse() {
		return isUse;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setStatusValue(String statusValue) {
		this.statusValue = statusValue;
	}

	public ActCouponDetailData getActCouponDetail() {
		return actCouponDetail;
	}
}
