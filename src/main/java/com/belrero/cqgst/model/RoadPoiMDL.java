/*
 * Holds one point of interest on an old-numbered road, read from table RoadPoi and JSON. Every
 * field is kept as a string; numeric accessors parse through ObjectHelper on each call, and
 * numeric setters write the converted text back. getCoor and setCoor translate between the
 * coordinate strings and the map library's LatLng and GeoPoint types, with axes the reverse of
 * RoadOldMDL.
 */
package com.belrero.cqgst.model;

import com.amap.api.location.core.GeoPoint;
import com.amap.api.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;
import com.belrero.cqgst.util.ObjectHelper;

/*
 * Function  : 路段兴趣点（收费站、服务区、互通立交等），对应表 RoadPoi
 */
public class RoadPoiMDL {
	@SerializedName("poiid")
	private String PoiId;
	/**
	 * The road this point lies on, separate from the connected road that Remark carries for
	 * interchanges.
	 */
	@SerializedName("roadoldid")
	private String RoadOldId;
	@SerializedName("name")
	private String Name;
	@SerializedName("stationcode")
	private String StationCode;
	/**
	 * Position along the road as text; getMiles parses it to double.
	 */
	@SerializedName("miles")
	private String Miles;
	@SerializedName("status")
	private String Status;
	/**
	 * A raw type code that this class does not interpret.
	 */
	@SerializedName("pointtype")
	private String PointType;
	// 互通立交的 remark 为相连道路的 roadoldid
	@SerializedName("remark")
	private String Remark;
	// coor_x 为经度，coor_y 为纬度
	@SerializedName("coor_x")
	private String coor_x;
	@SerializedName("coor_y")
	private String coor_y;
	@SerializedName("seq")
	private String Seq;
	/**
	 * Picx and Picy are raw strings, kept apart from the map coordinates in coor_x and coor_y.
	 */
	@SerializedName("picx")
	private String Picx;
	@SerializedName("picy")
	private String Picy;
	@SerializedName("phone")
	private String Phone;
	@SerializedName("address")
	private String Address;
	@SerializedName("exportlanes")
	private String Exportlanes;
	@SerializedName("entralanes")
	private String Entralanes;
	@SerializedName("exportetclanes")
	private String Exportetclanes;
	@SerializedName("entraetclanes")
	private String Entraetclanes;
	@SerializedName("entranames")
	private String Entranames;
	@SerializedName("exportnames")
	private String Exportnames;
	/**
	 * Kept as raw text and not linked to any other model here.
	 */
	@SerializedName("externalroad")
	private String Externalroad;

	public int getPoiId() {
		return ObjectHelper.Convert2Int(PoiId);
	}

	public void setPoiId(int val) {
		PoiId = ObjectHelper.Convert2String(val);
	}

	public int getRoadOldId() {
		return ObjectHelper.Convert2Int(RoadOldId);
	}

	public void setRoadOldId(int val) {
		RoadOldId = ObjectHelper.Convert2String(val);
	}

	public String getName() {
		return Name;
	}

	public void setName(String val) {
		Name = val;
	}

	public String getStationCode() {
		return StationCode;
	}

	public void setStationCode(String val) {
		StationCode = val;
	}

	public double getMiles() {
		return ObjectHelper.Convert2Double(Miles);
	}

	public void setMiles(double val) {
		Miles = ObjectHelper.Convert2String(val);
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String val) {
		Status = val;
	}

	public String getPointType() {
		return PointType;
	}

	public void setPointType(String val) {
		PointType = val;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String val) {
		Remark = val;
	}

	public String getCoor_x() {
		return coor_x;
	}

	public void setCoor_x(String val) {
		coor_x = val;
	}

	public String getCoor_y() {
		return coor_y;
	}

	public void setCoor_y(String val) {
		coor_y = val;
	}

	/**
	 * 由 coor_y（纬度）、coor_x（经度）生成
	 */
	public LatLng getCoor() {
		// A new LatLng is built on each call with latitude first, as LatLng requires; for example
		// coor_x "106.55" and coor_y "29.56" give LatLng(29.56, 106.55).
		return new LatLng(ObjectHelper.Convert2Double(coor_y), ObjectHelper.Convert2Double(coor_x));
	}

	/**
	 * GeoPoint holds micro-degrees as integers, so each value is divided by the double 1000000.0:
	 * a latitudeE6 of 29560000 becomes 29.56, where an int divisor would truncate it to 29. val
	 * must not be null, since its methods are called directly.
	 */
	public void setCoor(GeoPoint val) {
		coor_y = ObjectHelper.Convert2String(val.getLatitudeE6() / 1000000.0);
		coor_x = ObjectHelper.Convert2String(val.getLongitudeE6() / 1000000.0);
	}

	public int getSeq() {
		return ObjectHelper.Convert2Int(Seq);
	}

	public void setSeq(int val) {
		Seq = ObjectHelper.Convert2String(val);
	}

	public String getPicx() {
		return Picx;
	}

	public void setPicx(String val) {
		Picx = val;
	}

	public String getPicy() {
		return Picy;
	}

	public void setPicy(String val) {
		Picy = val;
	}

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String val) {
		Phone = val;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String val) {
		Address = val;
	}

	/**
	 * The four lane counts are parsed from text on each read; entry and exit counts are kept
	 * separately, both for all lanes and for ETC lanes.
	 */
	public int getExportlanes() {
		return ObjectHelper.Convert2Int(Exportlanes);
	}

	public void setExportlanes(int val) {
		Exportlanes = ObjectHelper.Convert2String(val);
	}

	public int getEntralanes() {
		return ObjectHelper.Convert2Int(Entralanes);
	}

	public void setEntralanes(int val) {
		Entralanes = ObjectHelper.Convert2String(val);
	}

	public int getExportetclanes() {
		return ObjectHelper.Convert2Int(Exportetclanes);
	}

	public void setExportetclanes(int val) {
		Exportetclanes = ObjectHelper.Convert2String(val);
	}

	public int getEntraetclanes() {
		return ObjectHelper.Convert2Int(Entraetclanes);
	}

	public void setEntraetclanes(int val) {
		Entraetclanes = ObjectHelper.Convert2String(val);
	}

	/**
	 * Entranames and Exportnames are returned as raw text; any list inside them is left to the
	 * caller to split.
	 */
	public String getEntranames() {
		return Entranames;
	}

	public void setEntranames(String val) {
		Entranames = val;
	}

	public String getExportnames() {
		return Exportnames;
	}

	public void setExportnames(String val) {
		Exportnames = val;
	}

	public String getExternalroad() {
		return Externalroad;
	}

	public void setExternalroad(String val) {
		Externalroad = val;
	}
}
