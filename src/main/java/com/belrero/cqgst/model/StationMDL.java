/*
 * Maps a toll station row from table Station; it is located by area, road and station numbers that
 * are stored as text and converted to int on each access.
 */
package com.belrero.cqgst.model;

import com.google.gson.annotations.SerializedName;
import com.belrero.cqgst.util.ObjectHelper;

/*
 * Function  : 收费站实体，对应表 Station
 */
public class StationMDL {
	@SerializedName("areano")
	private String AreaNo;
	/**
	 * Uses the same roadno key as RoadMDL; both keep it as text and expose int.
	 */
	@SerializedName("roadno")
	private String RoadNo;
	@SerializedName("stationno")
	private String StationNo;
	@SerializedName("stationname")
	private String StationName;
	/**
	 * Stays a string; RoadPoiMDL carries a field under the same stationcode key.
	 */
	@SerializedName("stationcode")
	private String StationCode;

	public int getAreaNo() {
		return ObjectHelper.Convert2Int(AreaNo);
	}

	public void setAreaNo(int val) {
		AreaNo = ObjectHelper.Convert2String(val);
	}

	public int getRoadNo() {
		return ObjectHelper.Convert2Int(RoadNo);
	}

	public void setRoadNo(int val) {
		RoadNo = ObjectHelper.Convert2String(val);
	}

	public int getStationNo() {
		return ObjectHelper.Convert2Int(StationNo);
	}

	public void setStationNo(int val) {
		StationNo = ObjectHelper.Convert2String(val);
	}

	public String getStationName() {
		return StationName;
	}

	public void setStationName(String val) {
		StationName = val;
	}

	public String getStationCode() {
		return StationCode;
	}

	public void setStationCode(String val) {
		StationCode = val;
	}
}
