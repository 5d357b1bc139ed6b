/*
 * An insurance option that can be selected in a list and passed between Android components as a
 * Parcelable. writeToParcel writes the fields and the protected constructor reads them back in the
 * same fixed order. The selection flag from SelectedBaseData goes last as 1 or 0.
 */
package com.wellebex.ticket.object;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 保险（Parcelable，随 "insurance" 参数传递）
 */
public class InsuranceData extends SelectedBaseData implements Parcelable {

	/** "-1" 为不购买保险 */
	private String insuranceId;
	private String insuranceName;
	/** 保险金额 */
	private String insuranceAmount;
	/** 保单号 */
	private String insurancePolicyNo;
	private String insuranceStateValue;

	public InsuranceData() {
	}

	/**
	 * Reads in exactly the order writeToParcel writes: five strings, then the selection int;
	 * adding a field means adding it at the same position in both places.
	 */
	protected InsuranceData(Parcel in) {
		insuranceId = in.readString();
		insuranceName = in.readString();
		insuranceAmount = in.readString();
		insurancePolicyNo = in.readString();
		insuranceStateValue = in.readString();
		setIsSelected(in.readInt() == 1);
	}

	/**
	 * Lets Android rebuild single instances and arrays from a parcel; the Parcelable contract
	 * looks this field up by the name CREATOR.
	 */
	public static final Creator<InsuranceData> CREATOR = new Creator<InsuranceData>() {
		@Override
		public InsuranceData createFromParcel(Parcel in) {
			return new InsuranceData(in);
		}

		@Override
		public InsuranceData[] newArray(int size) {
			return new InsuranceData[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(insuranceId);
		dest.writeString(insuranceName);
		dest.writeString(insuranceAmount);
		dest.writeString(insurancePolicyNo);
		dest.writeString(insuranceStateValue);
		// The flag lives in the base class, so it travels as an int and is restored through
		// setIsSelected.
		dest.writeInt(isSelected() ? 1 : 0);
	}

	public String getInsuranceId() {
		return insuranceId;
	}

	public void setInsuranceId(String insuranceId) {
		this.insuranceId = insuranceId;
	}

	public String getInsuranceName() {
		return insuranceName;
	}

	public void setInsuranceName(String insuranceName) {
		this.insuranceName = insuranceName;
	}

	public String getInsuranceAmount() {
		return insuranceAmount;
	}

	public String getInsurancePolicyNo() {
		return insurancePolicyNo;
	}

	public String getInsuranceStateValue() {
		return insuranceStateValue;
	}
}
