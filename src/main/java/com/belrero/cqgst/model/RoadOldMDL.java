/*
 * Models an old-numbered expressway from table RoadOld and JSON, plus state attached after
 * loading. Persisted values stay as the JSON strings and are converted by ObjectHelper in each
 * getter and setter, while Coor, EventCount, ConCount and RoadPois hold data set at runtime.
 * getCoor falls back to the stored coordinate strings when no point has been set, and RoadPois is
 * filled through addRoadPoi and emptied with clearRoadPois.
 */
package com.belrero.cqgst.model;

import com.amap.api.location.core.GeoPoint;
import com.google.gson.annotations.SerializedName;
import com.belrero.cqgst.util.ObjectHelper;

import java.util.ArrayList;
import java.util.List;

/*
 * Function  : 高速公路（旧路线）实体，对应表 RoadOld
 */
public class RoadOldMDL {
	@SerializedName("roadoldid")
	private String RoadOldId;
	@SerializedName("roadoldcode")
	private String RoadOldCode;
	@SerializedName("shortname")
	private String ShortName;
	@SerializedName("startend")
	private String StartEnd;
	@SerializedName("miles")
	private String Miles;
	/**
	 * A raw code string that nothing in this class interprets.
	 */
	@SerializedName("status")
	private String Status;
	@SerializedName("iconfile")
	private String IcoFile;
	@SerializedName("newcode")
	private String NewCode;
	@SerializedName("remark")
	private String Remark;
	// 与表 RoadOld 相同：coor_x 为纬度，coor_y 为经度
	@SerializedName("coor_x")
	private String coor_x;
	@SerializedName("coor_y")
	private String coor_y;
	@SerializedName("cctvnumber")
	private String CCTVCount;
	@SerializedName("seq")
	private String Seq;
	@SerializedName("areano")
	private String Areano;
	@SerializedName("direction1")
	private String Direction1;
	@SerializedName("direction2")
	private String Direction2;
	/**
	 * When non-null this point overrides the one derived from coor_x and coor_y; setting it does
	 * not update those strings.
	 */
	private GeoPoint Coor;
	// 运行时数据：事件数、施工数及路段上的兴趣点
	private int EventCount;
	private int ConCount;
	/**
	 * Starts as an empty list so addRoadPoi and getRoadPois work before anything is added; this
	 * class has no setter for it, so here it is only added to or cleared.
	 */
	private List<RoadPoiMDL> RoadPois = new ArrayList<RoadPoiMDL>();

	public int getRoadOldId() {
		return ObjectHelper.Convert2Int(RoadOldId);
	}

	public void setRoadOldId(int val) {
		RoadOldId = ObjectHelper.Convert2String(val);
	}

	public String getRoadOldCode() {
		return RoadOldCode;
	}

	public void setRoadOldCode(String val) {
		RoadOldCode = val;
	}

	public String getShortName() {
		return ShortName;
	}

	public void setShortName(String val) {
		ShortName = val;
	}

	public String getStartEnd() {
		return StartEnd;
	}

	public void setStartEnd(String val) {
		StartEnd = val;
	}

	/**
	 * Miles is parsed to double on each call, and setMiles stores the text that
	 * ObjectHelper.Convert2String produces.
	 */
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

	public String getIcoFile() {
		return IcoFile;
	}

	public void setIcoFile(String val) {
		IcoFile = val;
	}

	public String getNewCode() {
		return NewCode;
	}

	public void setNewCode(String val) {
		NewCode = val;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String val) {
		Remark = val;
	}

	/**
	 * 未设置时由 coor_x（纬度）、coor_y（经度）生成
	 */
	public GeoPoint getCoor() {
		// The fallback point is built anew on each call and not stored, so later changes to coor_x
		// or coor_y are picked up; passing null to setCoor returns to this fallback.
		return Coor == null ? ObjectHelper.Convert2GeoPoint(coor_x, coor_y) : Coor;
	}

	public void setCoor(GeoPoint val) {
		Coor = val;
	}

	public int getCCTVCount() {
		return ObjectHelper.Convert2Int(CCTVCount);
	}

	public void setCCTVCount(int val) {
		CCTVCount = ObjectHelper.Convert2String(val);
	}

	public int getSeq() {
		return ObjectHelper.Convert2Int(Seq);
	}

	public void setSeq(int val) {
		Seq = ObjectHelper.Convert2String(val);
	}

	public int getAreano() {
		return ObjectHelper.Convert2Int(Areano);
	}

	public void setAreano(int val) {
		Areano = ObjectHelper.Convert2String(val);
	}

	public String getDirection1() {
		return Direction1;
	}

	public void setDirection1(String val) {
		Direction1 = val;
	}

	public String getDirection2() {
		return Direction2;
	}

	public void setDirection2(String val) {
		Direction2 = val;
	}

	public int getEventCount() {
		return EventCount;
	}

	public void setEventCount(int val) {
		EventCount = val;
	}

	public int getConCount() {
		return ConCount;
	}

	public void setConCount(int val) {
		ConCount = val;
	}

	/**
	 * Returns the live list, not a copy, so callers who modify it change this road's points
	 * directly.
	 */
	public List<RoadPoiMDL> getRoadPois() {
		return RoadPois;
	}

	public void addRoadPoi(RoadPoiMDL val) {
		RoadPois.add(val);
	}

	/**
	 * addRoadPoi does not check for duplicates, so refilling without clearing first leaves earlier
	 * entries in place.
	 */
	public void clearRoadPois() {
		RoadPois.clear();
	}
}
