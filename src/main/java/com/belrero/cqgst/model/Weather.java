/*
 * Read-only weather summary for one city; with no setters, its fields can only be filled by
 * field-level binding such as Gson.
 */
package com.belrero.cqgst.model;

/*
 * Function  : 城市天气
 */
public class Weather {
	private String cityName;
	private String tempalte;
	private String des;
	// 天气图标的 drawable 名称
	private String weatherPic;

	public String getCityName() {
		return cityName;
	}

	public String getTempalte() {
		return tempalte;
	}

	public String getDes() {
		return des;
	}

	public String getWeatherPic() {
		return weatherPic;
	}
}
