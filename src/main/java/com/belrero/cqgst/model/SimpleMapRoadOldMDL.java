/*
 * Places one old-numbered road on a simplified road map; read-only once bound from JSON.
 */
package com.belrero.cqgst.model;

import com.google.gson.annotations.SerializedName;

/*
 * Function  : 路况简图上道路的位置，对应表 SimpleMapRoadOld
 */
public class SimpleMapRoadOldMDL {
	@SerializedName("mapid")
	private String mapid;
	@SerializedName("roadoldid")
	private String roadoldid;
	/**
	 * x and y stay strings, and callers parse them for positions on the map named by mapid.
	 */
	@SerializedName("x")
	private String x;
	@SerializedName("y")
	private String y;

	public String getMapid() {
		return mapid;
	}

	public String getRoadoldid() {
		return roadoldid;
	}

	public String getX() {
		return x;
	}

	public String getY() {
		return y;
	}
}
