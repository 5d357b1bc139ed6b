/*
 * The logged-in user's profile. Name, phone and identity fields have setters for edits. Id,
 * gender, email, invite flag and promo code keep their loaded values.
 */
package com.wellebex.ticket.object;

import java.io.Serializable;

/**
 * 用户信息
 */
public class UserData implements Serializable {

	/** 用户id */
	private int userId;
	private String userName;
	private String mobilePhone;
	/** 证件类型编码 */
	private String idType;
	/** 证件类型名称 */
	private String idTypeValue;
	/** 证件号码 */
	private String idCode;
	/** 性别编码 */
	private String gender;
	private String genderValue;
	private String email;
	/** 1 已填写邀请码 */
	private int isInvited;
	/** 推广码 */
	private String promoCode;

	/**
	 * HttpRequestData turns this into its decimal string for the request's usId.
	 */
	public int getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	/**
	 * The code and the display name are set separately, so an edit should update idType and
	 * idTypeValue together.
	 */
	public String getIdType() {
		return idType;
	}

	public void setIdType(String idType) {
		this.idType = idType;
	}

	public String getIdTypeValue() {
		return idTypeValue;
	}

	public void setIdTypeValue(String idTypeValue) {
		this.idTypeValue = idTypeValue;
	}

	public String getIdCode() {
		return idCode;
	}

	public void setIdCode(String idCode) {
		this.idCode = idCode;
	}

	public String getGender() {
		return gender;
	}

	public String getGenderValue() {
		return genderValue;
	}

	public String getEmail() {
		return email;
	}

	public int getIsInvited() {
		return isInvited;
	}

	public String getPromoCode() {
		return promoCode;
	}
}
