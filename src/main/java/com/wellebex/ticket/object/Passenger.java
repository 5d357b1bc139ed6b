/*
 * A frequent contact chosen as a passenger, with identity details, a half-fare flag and a
 * selectable flag.
 */
package com.wellebex.ticket.object;

import java.io.Serializable;

/**
 * 乘客（常用联系人）
 */
public class Passenger extends SelectedBaseData implements Serializable {

	/** 联系人id */
	private String friendId;
	/**
	 * Java serialization stores these fields but not the selection flag, because SelectedBaseData
	 * is not Serializable; a deserialized passenger comes back unselected.
	 */
	private String name;
	private String idType;
	private String idTypeValue;
	private String idCode;
	private String mobilePhone;
	/** 是否半票（儿童） */
	private boolean isHalf;
	/** 是否可选（景区购票需身份证） */
	private boolean choice;

	public String getFriendId() {
		return friendId;
	}

	public String getName() {
		return name;
	}

	public String getIdType() {
		return idType;
	}

	public String getIdTypeValue() {
		return idTypeValue;
	}

	public String getIdCode() {
		return idCode;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public boolean isHalf() {
		return isHalf;
	}

	public void setIsHalf(boolean isHalf) {
		this.isHalf = isHalf;
	}

	public boolean getChoice() {
		return choice;
	}
}
