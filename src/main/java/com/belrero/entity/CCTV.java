/*
 * Plain data holder for one camera: id, name, up to three snapshot addresses, snapshot time, road,
 * favourite and offline flags, and coordinates. The dialog reads the name, the three addresses and
 * the favourite flag, and skips addresses that are null or empty; the grid's delete icon uses the
 * id.
 */
package com.belrero.entity;

/*
 * Function  : 摄像机及其图片
 */
public class CCTV {
	private String poiId;
	private String poiName;
	private String imageurl;
	private String imageurl2;
	private String imageurl3;
	// 图片时间
	private String modified;
	private String roadId;
	private String roadName;
	// 已收藏
	private boolean isfav;
	// 摄像机断线
	private boolean isbeak;
	/**
	 * Coordinates stay 0 when never set.
	 */
	private double lat;
	private double lon;

	public String getPoiId() {
		return poiId;
	}

	public void setPoiId(String poiId) {
		this.poiId = poiId;
	}

	public String getPoiName() {
		return poiName;
	}

	public void setPoiName(String poiName) {
		this.poiName = poiName;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public String getImageurl2() {
		return imageurl2;
	}

	public void setImageurl2(String imageurl2) {
		this.imageurl2 = imageurl2;
	}

	public String getImageurl3() {
		return imageurl3;
	}

	public void setImageurl3(String imageurl3) {
		this.imageurl3 = imageurl3;
	}

	public String getModified() {
		return modified;
	}

	public void setModified(String modified) {
		this.modified = modified;
	}

	public String getRoadId() {
		return roadId;
	}

	public void setRoadId(String roadId) {
		this.roadId = roadId;
	}

	public String getRoadName() {
		return roadName;
	}

	public void setRoadName(String roadName) {
		this.roadName = roadName;
	}

	/**
	 * Defaults to false; the dialog sets its favourite toggle from this value.
	 */
	public boolean getIsfav() {
		return isfav;
	}

	public void setIsfav(boolean isfav) {
		this.isfav = isfav;
	}

	public boolean getIsbeak() {
		return isbeak;
	}

	public void setIsbeak(boolean isbeak) {
		this.isbeak = isbeak;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}
}
