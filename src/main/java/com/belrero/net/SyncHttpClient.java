/*
 * Performs blocking HTTP requests with HttpURLConnection and returns the body as a UTF-8 string.
 * get, post and postToJson all go through request, and postToJson turns every failure into null
 * instead of an exception.
 */
package com.belrero.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 同步 HTTP 请求，在调用线程上等待返回，不能在 UI 线程中使用
 */
public class SyncHttpClient {

	/**
	 * Milliseconds, used for both the connect and the read timeout.
	 */
	private static final int TIMEOUT = 15000;

	public String get(String url) throws IOException {
		return request("GET", url, null);
	}

	public String post(String url) throws IOException {
		return request("POST", url, null);
	}

	public String post(String url, RequestParams params) throws IOException {
		return request("POST", url, params);
	}

	/**
	 * 请求或解析失败时返回 null
	 */
	public JSONObject postToJson(String url) {
		return postToJson(url, null);
	}

	/**
	 * 请求或解析失败时返回 null，params 可为 null
	 */
	public JSONObject postToJson(String url, RequestParams params) {
		// Null params give an empty POST body; a body that is not a JSON object also yields null.
		try {
			return new JSONObject(post(url, params));
		} catch (Exception e) {
			return null;
		}
	}

	private String request(String method, String url, RequestParams params) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod(method);
			if ("POST".equals(method)) {
				// Only POST writes a body, form-encoded by RequestParams.
				byte[] body = (params == null ? "" : params.getParamString()).getBytes("UTF-8");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			// For error status codes HttpURLConnection throws here, so the caller gets an
			// IOException.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, len);
			}
			in.close();
			// Decoded as UTF-8 whatever charset the response declares.
			return bytes.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
