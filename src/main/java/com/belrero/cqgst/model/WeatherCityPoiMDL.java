/*
 * Holds one city point for weather lookups. Gson fills the city name, id and the two coordinate
 * strings from the JSON keys name, id, coor_x and coor_y. The remaining fields have no annotation,
 * so Gson would match them by their own field names. The id is kept as a string and converted
 * through ObjectHelper on each get and set.
 */
package com.belrero.cqgst.model;

import com.amap.api.location.core.GeoPoint;
import com.google.gson.annotations.SerializedName;
import com.belrero.util.ObjectHelper;

public class WeatherCityPoiMDL {

	@SerializedName("name")
	private String City;
	private GeoPoint Coor;
	@SerializedName("id")
	private String Id;
	@SerializedName("coor_x")
	private String coor_x;
	@SerializedName("coor_y")
	private String coor_y;
	private String woeid;
	private WeatherMDL Weather;

	public WeatherMDL getWeather() {
		return Weather;
	}

	public void setWeather(WeatherMDL val) {
		Weather = val;
	}

	public String getCity() {
		return City;
	}

	public void setCity(String val) {
		City = val;
	}

	/**
	 * The int is parsed on every call from the stored string, so an id that Gson filled as text is
	 * read the same way as one stored through setId.
	 */
	public int getId() {
		return ObjectHelper.Convert2Int(Id);
	}

	public void setId(int val) {
		Id = ObjectHelper.Convert2String(Integer.valueOf(val));
	}

	/**
	 * coor_x and coor_y have no setters in this class; they get their values only from the coor_x
	 * and coor_y JSON keys during deserialization.
	 */
	public String getCoor_x() {
		return coor_x;
	}

	public String getCoor_y() {
		return coor_y;
	}

	public GeoPoint getCoor() {
		return Coor;
	}

	public void setCoor(GeoPoint val) {
		Coor = val;
	}

	public String getWoeid() {
		return woeid;
	}

	public void setWoeid(String woeid) {
		this.woeid = woeid;
	}
}
