/*
 * Carries one scrolling notice from JSON; only Remark has a getter, and the other fields are set
 * but not read back through this class.
 */
package com.belrero.cqgst.model;

import com.google.gson.annotations.SerializedName;

/*
 * Function  : 首页滚动公告
 */
public class NoticeMDL {
	@SerializedName("eventid")
	private String EventId;
	private String EventTypeCode;
	@SerializedName("occtime")
	private String OccTime;
	@SerializedName("remark")
	private String Remark;
	@SerializedName("roadoldid")
	private String RoadOldId;
	@SerializedName("shortname")
	private String ShortName;

	public void setEventId(String val) {
		EventId = val;
	}

	public void setEventTypeCode(String val) {
		EventTypeCode = val;
	}

	public void setOccTime(String val) {
		OccTime = val;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String val) {
		Remark = val;
	}

	public void setRoadOldId(String val) {
		RoadOldId = val;
	}

	public void setShortName(String val) {
		ShortName = val;
	}
}
