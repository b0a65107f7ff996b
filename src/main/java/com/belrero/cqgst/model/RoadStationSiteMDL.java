/*
 * Describes one station along a route as received in JSON; its service areas, events, information
 * boards and cameras arrive as comma-separated id strings. Each list getter splits its string
 * afresh through the shared split helper, so every call returns a new list and edits to it do not
 * change the model.
 */
package com.belrero.cqgst.model;

import com.google.gson.annotations.SerializedName;
import com.belrero.cqgst.common.TrafficColorEnum;
import com.belrero.cqgst.util.ObjectHelper;

import java.util.ArrayList;
import java.util.List;

/*
 * Function  : 路线上的站点及其服务区、事件、情报板、摄像机
 */
public class RoadStationSiteMDL {
	@SerializedName("poiid")
	private String PoiId;
	@SerializedName("stationname")
	private String StationName;
	@SerializedName("miles")
	private String Miles;
	// 以下四项为逗号分隔的编号；事件编号形如 "eventid/eventtypecode"
	@SerializedName("servicepoiids")
	private String ServicePoiIds;
	@SerializedName("eventids")
	private String EventIds;
	@SerializedName("vmsids")
	private String VMSIds;
	@SerializedName("cctvids")
	private String SideCCTVIds;
	// 形如 "eventid/XY"，X、Y 为两个方向的管制标志
	@SerializedName("stationevendids")
	private String Stationevendids;
	@SerializedName("trafficcolor")
	private String TrafficColorCode;
	// 运行时：该站为互通立交
	private boolean ConnRoad;

	/**
	 * Empty input returns a fresh empty list without calling the converter; otherwise the string
	 * and the escaped comma pattern go to ObjectHelper.Convert2ListString.
	 */
	private static List<String> split(String ids) {
		return ObjectHelper.isEmpty(ids) ? new ArrayList<String>() : ObjectHelper.Convert2ListString(ids, "\\,");
	}

	public int getPoiId() {
		return ObjectHelper.Convert2Int(PoiId);
	}

	public String getStationName() {
		return StationName;
	}

	/**
	 * Returned as the raw string, not parsed to a number.
	 */
	public String getMiles() {
		return Miles;
	}

	public List<String> getServicePoiIds() {
		return split(ServicePoiIds);
	}

	/**
	 * Entries keep the eventid/eventtypecode form, so callers split each one on the slash
	 * themselves.
	 */
	public List<String> getEventIds() {
		return split(EventIds);
	}

	public List<String> getVMSIds() {
		return split(VMSIds);
	}

	public List<String> getSideCCTVIds() {
		return split(SideCCTVIds);
	}

	/**
	 * Returned unsplit, unlike the id lists above.
	 */
	public String getStationevendids() {
		return Stationevendids;
	}

	/**
	 * The enum is looked up from the raw code on every call.
	 */
	public TrafficColorEnum getTrafficColor() {
		return TrafficColorEnum.getTrafficColorEnum(TrafficColorCode);
	}

	public boolean isConnRoad() {
		return ConnRoad;
	}

	public void setConnRoad(boolean val) {
		ConnRoad = val;
	}
}
