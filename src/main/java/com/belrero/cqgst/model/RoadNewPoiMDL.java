/*
 * Links a renumbered road to one point of interest and that point's position in the road's
 * sequence; all three are stored as text and read as int.
 */
package com.belrero.cqgst.model;

import com.google.gson.annotations.SerializedName;
import com.belrero.cqgst.util.ObjectHelper;

/*
 * Function  : 新路线与兴趣点的对应关系，对应表 RoadNewPoi
 */
public class RoadNewPoiMDL {
	@SerializedName("roadnewid")
	private String RoadNewId;
	@SerializedName("poiid")
	private String PoiId;
	@SerializedName("seq")
	private String Seq;

	public int getRoadNewId() {
		return ObjectHelper.Convert2Int(RoadNewId);
	}

	public void setRoadNewId(int val) {
		RoadNewId = ObjectHelper.Convert2String(val);
	}

	public int getPoiId() {
		return ObjectHelper.Convert2Int(PoiId);
	}

	public void setPoiId(int val) {
		PoiId = ObjectHelper.Convert2String(val);
	}

	/**
	 * Seq orders the points along the road. Because it is parsed on each read, sorting by getSeq
	 * compares numbers, not strings, so 10 sorts after 9.
	 */
	public int getSeq() {
		return ObjectHelper.Convert2Int(Seq);
	}

	public void setSeq(int val) {
		Seq = ObjectHelper.Convert2String(val);
	}
}
