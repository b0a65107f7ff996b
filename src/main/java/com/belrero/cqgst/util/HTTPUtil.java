/*
 * Network helpers: percent-encoding of a URL string, checks of the active connection through
 * ConnectivityManager, and a blocking POST. The POST makes a new SyncHttpClient for each call and
 * passes its IOException on to the caller.
 */
package com.belrero.cqgst.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belrero.net.RequestParams;
import com.belrero.net.SyncHttpClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * 网络帮助方法
 */
public class HTTPUtil {

	/**
	 * 地址中的中文和空格按 UTF-8 转义，其余字符不变
	 */
	public static String getUrlEncode(String url) {
		if (url == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		try {
			// Java bytes are signed, so every byte of a multi-byte UTF-8 character is below 0. All
			// non-ASCII characters are escaped, not only Chinese ones, while ASCII such as & and ?
			// is kept.
			for (byte b : url.getBytes("UTF-8")) {
				if (b < 0 || b == ' ') {
					// & 0xff turns the signed byte into 0 to 255. For example, -28 becomes 228,
					// which is written as "%E4", and a space becomes "%20".
					sb.append(String.format("%%%02X", b & 0xff));
				} else {
					sb.append((char) b);
				}
			}
		} catch (UnsupportedEncodingException e) {
		}
		return sb.toString();
	}

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// getActiveNetworkInfo is null when there is no network, which counts as not connected.
		return info != null && info.isConnected();
	}

	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// Only true when the connected network is Wi-Fi; mobile data returns false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * POST，返回内容文本；参数可以已在地址中，params 可为 null
	 */
	public static String post(String url, RequestParams params) throws IOException {
		return new SyncHttpClient().post(url, params);
	}
}
