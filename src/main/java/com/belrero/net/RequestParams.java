/*
 * Holds form fields in insertion order and encodes them as the request body for SyncHttpClient.
 */
package com.belrero.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数，按加入顺序保存，值为 null 的参数不发送
 */
public class RequestParams {

	private Map<String, String> urlParams = new LinkedHashMap<String, String>();

	public RequestParams() {
	}

	public RequestParams(String key, String value) {
		put(key, value);
	}

	/**
	 * Null keys or values are skipped; a repeated key replaces the value but keeps its first
	 * position.
	 */
	public void put(String key, String value) {
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
	}

	/**
	 * application/x-www-form-urlencoded 格式 (UTF-8)
	 */
	String getParamString() throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : urlParams.entrySet()) {
			if (sb.length() > 0) {
				sb.append("&");
			}
			// E.g. "a" set to "x y" and then "b" set to "1" give "a=x+y&b=1"; no fields give "".
			sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
					.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
		}
		return sb.toString();
	}
}
