/*
 * String constants shared across the app: keys for intent extras (read by
 * CommonMethod.GetBundleValue and GetBundleObject), the preference file name with its keys, the
 * push service class name with its setting keys, and the names of locally stored version entries.
 * Stored data is looked up by the string value, not the constant's name, so changing a value
 * leaves data saved under the old value unread.
 */
package com.belrero.cqgst.common;

public class Constants {

	public static final String XUNFEI_KEY_STRING = "YOUR_XUNFEI_APP_ID";	
	public static final String BAIDUMAP_KEY_STRING = "YOUR_BAIDUMAP_KEY"; // 百度地图KEY
	
	/**
	 * Extra key naming which screen loads the event detail.
	 */
	public static final String LoadEventDetailActivityNameEnum="LoadEventDetailActivityNameEnum";	
	
	
	/**
	 * Keys for values passed between screens in intent extras.
	 */
	public static final String PoiID="PoiID";
	public static final String EventID="EventID";
	public static final String StationPoiID="StationPoiID";
	public static final String RoadOldID="RoadOldID";
	public static final String RoadOldName="RoadOldName";
	public static final String RoadNewID="RoadNewID";
	public static final String RoadPhone="RoadPhone";
	public static final String RoadEventCount="RoadEventCount";
	
	public static final String IsFav="IsFav";
	public static final String FavStatu="FavStatu";
	/**
	 * 当前app保存的各配置信息
	 */
	public static final String PREFERENCE_NAME = "GST_PREFERENCE_NAME";
	/**
	 * Keys inside the PREFERENCE_NAME preference file.
	 */
	public static final String PREFERENCE_USERNAME = "PREFERENCE_USERNAME";
	public static final String PREFERENCE_USERPHONE = "PREFERENCE_USERPHONE";
	public static final String PREFERENCE_USERID = "PREFERENCE_USERID";
	public static final String PREFERENCE_AUTOLOGIN = "PREFERENCE_AUTOLOGIN";
	public static final String PREFERENCE_ISREADTERM = "PREFERENCE_ISREADTERM";

	/**
	 *pushservice 
	 */

	public static final String GST_PULLSERVICE_NAME = "com.belrero.gst.PushService";
	/**
	 * Setting keys for the push service, which match the device fields held in GlobalData and
	 * CurrApplication.
	 */
	public static final String GST_PULLSERVICE_URL = "GST_PULLSERVICE_URL";
	public static final String GST_PULLSERVICE_APPVERSION = "GST_PULLSERVICE_APPVERSION";
	public static final String GST_PULLSERVICE_DEVICEVERSION = "GST_PULLSERVICE_DEVICEVERSION";
	public static final String GST_PULLSERVICE_IMEI = "GST_PULLSERVICE_IMEI";
	public static final String GST_PULLSERVICE_DEVICEMODEL = "GST_PULLSERVICE_DEVICEMODEL";
	public static final String GST_PULLSERVICE_APPNAME = "GST_PULLSERVICE_APPNAME";
	/**
	 * 本地版本信息配置名称
	 */
	public static final String SQL_AREAVER = "SQL_ATRAVER";
	/**
	 * Names of the saved version entries. SQL_AREAVER alone is stored under a value that differs
	 * from its name ("SQL_ATRAVER"), so a lookup must use the constant, not its name.
	 */
	public static final String SQL_ROADVER = "SQL_ROADVER";
	public static final String SQL_ROADPOIVER = "SQL_ROADPOIVER";
	public static final String SQL_DEVICEPOIVER = "SQL_DEVICEPOIVER";
	public static final String SQL_ROADOLDVER = "SQL_ROADOLDVER";
	public static final String SQL_ROADNEWVER = "SQL_ROADNEWVER";
	public static final String SQL_ROADNEWPOIVER = "SQL_ROADNEWPOIVER";
	public static final String SQL_STATIONVER = "SQL_STATIONVER";
	public static final String SQL_SHOPHOST = "SQL_SHOPHOST";
	public static final String SQL_ANDROIDKEY = "SQL_ANDROIDKEY";
	public static final String SQL_SAVETEAM = "SQL_SAVETEAM";
	public static final String SQL_ISVIP = "SQL_ISVIP";
	public static final String SQL_SIMPLEMAPPUBVER = "SQL_SIMPLEMAPPUBVER";
	public static final String SQL_SIMPLEMAPROADOLDVER = "SQL_SIMPLEMAPROADOLDVER";
	public static final String SQL_SIMPLEMAPSVER = "SQL_SIMPLEMAPSVER";
	public static final String SQL_WEATHERCITYVER = "SQL_WEATHERCITYVER";
}
