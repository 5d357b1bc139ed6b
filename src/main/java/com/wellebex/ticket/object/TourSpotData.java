/*
 * A scenic spot card that adds an id, lowest prices and a sales count to the base image and title;
 * all values are strings.
 */
package com.wellebex.ticket.object;

/**
 * 景区
 */
public class TourSpotData extends RescBaseData {

	/** 景区id */
	private String scenicId;
	private String minPrice;
	private String minMarketPrice;
	/** 已售数量 */
	private String saleNum;

	public String getScenicId() {
		return scenicId;
	}

	public String getMinPrice() {
		return minPrice;
	}

	public String getMinMarketPrice() {
		return minMarketPrice;
	}

	public String getSaleNum() {
		return saleNum;
	}
}
