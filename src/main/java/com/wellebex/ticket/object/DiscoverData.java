/*
 * Groups the discover page's three lists (stations, hot lines and scenic spots); each getter
 * returns its stored list with no setters or copying.
 */
package com.wellebex.ticket.object;

import java.util.List;

/**
 * 发现页数据（/index/discover.htm）
 */
public class DiscoverData {

	private List<StationData> stationList;
	private List<HotLineData> hotLineList;
	private List<TourSpotData> scenicList;

	public List<StationData> getStationList() {
		return stationList;
	}

	public List<HotLineData> getHotLineList() {
		return hotLineList;
	}

	public List<TourSpotData> getScenicList() {
		return scenicList;
	}
}
