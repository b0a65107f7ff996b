package com.belrero.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * Gson 转换：把 JSON 中某个键的值转成对象
 */
public class JsonTransfer {

	/**
	 * 转换 "data" 的值，失败时返回 null
	 */
	public static <T> T fromJson(JSONObject json, Type type) {
		return fromJson(json, type, "data");
	}

	/**
	 * 转换 key 的值，失败时返回 null
	 */
	public static <T> T fromJson(JSONObject json, Type type, String key) {
		try {
			return new Gson().fromJson(json.get(key).toString(), type);
		} catch (Exception e) {
			return null;
		}
	}
}
