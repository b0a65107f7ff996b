/*
 * Holds one renumbered expressway from table RoadNew and JSON. Only the id is exposed as a number,
 * converted from its stored text on each access. Code, names, direction, remark, icon file, pass
 * points and miles pass through as strings.
 */
package com.belrero.cqgst.model;

import com.google.gson.annotations.SerializedName;
import com.belrero.cqgst.util.ObjectHelper;

/*
 * Function  : 高速公路（新编号路线）实体，对应表 RoadNew
 */
public class RoadNewMDL {
	@SerializedName("roadnewid")
	private String RoadNewId;
	@SerializedName("code")
	private String Code;
	@SerializedName("shortname")
	private String ShortName;
	@SerializedName("name")
	private String Name;
	@SerializedName("direction")
	private String Direction;
	@SerializedName("remark")
	private String Remark;
	/**
	 * The JSON key is iconfile while the field and accessors use IcoFile; renaming the accessors
	 * leaves the key alone, but changing the annotation breaks parsing.
	 */
	@SerializedName("iconfile")
	private String IcoFile;
	/**
	 * Returned as the raw string; any list structure inside it is left to the caller.
	 */
	@SerializedName("passpoint")
	private String Passpoint;
	/**
	 * Miles stays a string here, unlike RoadOldMDL and RoadPoiMDL, which expose miles as double,
	 * so callers parse it themselves.
	 */
	@SerializedName("miles")
	private String Miles;

	public int getRoadNewId() {
		return ObjectHelper.Convert2Int(RoadNewId);
	}

	public void setRoadNewId(int val) {
		RoadNewId = ObjectHelper.Convert2String(val);
	}

	public String getCode() {
		return Code;
	}

	public void setCode(String val) {
		Code = val;
	}

	public String getShortName() {
		return ShortName;
	}

	public void setShortName(String val) {
		ShortName = val;
	}

	public String getName() {
		return Name;
	}

	public void setName(String val) {
		Name = val;
	}

	public String getDirection() {
		return Direction;
	}

	public void setDirection(String val) {
		Direction = val;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String val) {
		Remark = val;
	}

	public String getIcoFile() {
		return IcoFile;
	}

	public void setIcoFile(String val) {
		IcoFile = val;
	}

	public String getPasspoint() {
		return Passpoint;
	}

	public void setPasspoint(String val) {
		Passpoint = val;
	}

	public String getMiles() {
		return Miles;
	}

	public void setMiles(String val) {
		Miles = val;
	}
}
