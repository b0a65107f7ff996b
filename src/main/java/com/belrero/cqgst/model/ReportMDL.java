/*
 * Holds one user-submitted road report read from JSON by field name. It has getters for every
 * field and no setters, and it is Serializable so it can be written through Java serialization.
 */
package com.belrero.cqgst.model;

import java.io.Serializable;

/*
 * Function  : 用户路况报料，字段名即 JSON 键
 */
@SuppressWarnings("serial")
public class ReportMDL implements Serializable {
	private String username;
	private String occtime;
	// 拥堵、事故、施工、遗洒、积水、管制
	private String eventtype;
	private String remark;
	// 图片地址
	private String filename;
	// 头像地址
	private String iconfile;
	private String occplace;
	/**
	 * latitude and longitude stay strings, so a map position needs both parsed; empty or missing
	 * values are not checked here.
	 */
	private String latitude;
	private String longitude;

	public String getUsername() {
		return username;
	}

	public String getOcctime() {
		return occtime;
	}

	public String getEventtype() {
		return eventtype;
	}

	public String getRemark() {
		return remark;
	}

	public String getFilename() {
		return filename;
	}

	public String getIconfile() {
		return iconfile;
	}

	public String getOccplace() {
		return occplace;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}
}
