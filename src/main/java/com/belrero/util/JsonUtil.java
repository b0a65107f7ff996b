package com.belrero.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 读取 JSON 的帮助方法，json 为 null 或键不存在时不抛异常
 */
public class JsonUtil {

	/**
	 * status 为 "ok"（功能码接口）或 "1"（App_Host 接口）时成功
	 */
	public static boolean GetJsonStatu(JSONObject json) {
		String status = GetString(json, "status");
		return status.equalsIgnoreCase("ok") || status.equals("1");
	}

	/**
	 * 不返回 null：json 为 null、键不存在或值为 null 时返回 ""
	 */
	public static String GetString(JSONObject json, String key) {
		if (json == null || json.isNull(key)) {
			return "";
		}
		return json.optString(key);
	}

	public static JSONObject GetJsonObject(JSONObject json, String key) {
		return json == null ? null : json.optJSONObject(key);
	}

	public static JSONArray GetArr(JSONObject json, String key) {
		return json == null ? null : json.optJSONArray(key);
	}

	/**
	 * true、"true" 或 "1" 为 true
	 */
	public static boolean GetBoolean(JSONObject json, String key) {
		String value = GetString(json, key);
		return value.equalsIgnoreCase("true") || value.equals("1");
	}

	/**
	 * 去掉多余的引号，null 或 "null" 返回 ""
	 */
	public static String GetJsonString(String value) {
		if (value == null || value.equals("null")) {
			return "";
		}
		return value.replace("\"", "");
	}
}
