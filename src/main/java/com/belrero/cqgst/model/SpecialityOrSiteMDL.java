/*
 * A read-only info item tied to a point by poiid, with a title and an image address.
 */
package com.belrero.cqgst.model;

/*
 * Function  : 资讯条目（首页广告、沿途景点、地方特产、出行提示、使用指南），字段名即 JSON 键
 */
public class SpecialityOrSiteMDL {
	private String id;
	/**
	 * Stays a string here, though RoadPoiMDL reads its own poiid as int.
	 */
	private String poiid;
	private String title;
	// 图片地址
	private String jpgurl;

	public String getId() {
		return id;
	}

	public String getPoiid() {
		return poiid;
	}

	public String getTitle() {
		return title;
	}

	public String getJpgurl() {
		return jpgurl;
	}
}
