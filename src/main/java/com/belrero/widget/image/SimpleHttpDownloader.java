/*
 * Streams the body of a GET request into the caller's output stream and reports success as a
 * boolean.
 */
package com.belrero.widget.image;

import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 用 HTTP GET 把 url 的内容写进输出流
 */
public class SimpleHttpDownloader {

	/**
	 * 成功返回 true；失败（含非 2xx 应答）返回 false，流里可能已写了一部分
	 */
	public boolean downloadToLocalStreamByUrl(String urlString, OutputStream outputStream) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(urlString).openConnection();
			// 10 seconds to connect and 30 seconds between reads.
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(30 * 1000);
			int code = conn.getResponseCode();
			// Any status outside 200-299 ends here, before anything is written.
			if (code < 200 || code >= 300) {
				return false;
			}
			InputStream in = conn.getInputStream();
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				outputStream.write(buffer, 0, len);
			}
			in.close();
			return true;
		} catch (Exception e) {
			// Exceptions are logged with the url and turned into false.
			Log.e("SimpleHttpDownloader", "下载失败: " + urlString + " " + e);
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
