/*
 * Maps a toll road row from table Road and JSON, keeping every value as text and converting the
 * numeric ones on access.
 */
package com.belrero.cqgst.model;

import com.google.gson.annotations.SerializedName;
import com.belrero.cqgst.util.ObjectHelper;

/*
 * Function  : 收费道路实体，对应表 Road
 */
public class RoadMDL {
	@SerializedName("roadno")
	private String RoadNo;
	@SerializedName("areano")
	private String AreaNo;
	@SerializedName("roadname")
	private String RoadName;
	@SerializedName("roadcode")
	private String RoadCode;

	/**
	 * RoadNo is stored as text; the getter parses it with ObjectHelper.Convert2Int and the setter
	 * writes back through Convert2String, so the numeric view is recomputed on each call.
	 */
	public int getRoadNo() {
		return ObjectHelper.Convert2Int(RoadNo);
	}

	public void setRoadNo(int val) {
		RoadNo = ObjectHelper.Convert2String(val);
	}

	public int getAreaNo() {
		return ObjectHelper.Convert2Int(AreaNo);
	}

	public void setAreaNo(int val) {
		AreaNo = ObjectHelper.Convert2String(val);
	}

	public String getRoadName() {
		return RoadName;
	}

	public void setRoadName(String val) {
		RoadName = val;
	}

	public String getRoadCode() {
		return RoadCode;
	}

	public void setRoadCode(String val) {
		RoadCode = val;
	}
}
