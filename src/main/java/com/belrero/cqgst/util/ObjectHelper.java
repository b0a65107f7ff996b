/*
 * Static conversions between strings, numbers, dates, geo points and lists. A parse error or a
 * null argument is caught and turned into 0, 0f, null, "" or an empty list. As a result, a bad
 * value and a real zero look the same to the caller.
 */
package com.belrero.cqgst.util;

import com.amap.api.location.core.GeoPoint;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 类型转换，null 或无法转换时返回 0 / "" / null，不抛异常
 */
public class ObjectHelper {

	public static int Convert2Int(Object obj) {
		try {
			// Spaces are trimmed, so " 12 " gives 12. A decimal such as "12.5" is rejected and
			// gives 0, as does null.
			return Integer.parseInt(obj.toString().trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 参数可以是 String，也可以是 Bundle、Map 中取出的值
	 */
	public static double Convert2Double(Object obj) {
		try {
			return Double.parseDouble(obj.toString().trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static float Convert2Float(String str) {
		try {
			return Float.parseFloat(str.trim());
		} catch (Exception e) {
			return 0f;
		}
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss"
	 */
	public static Date Convert2Date(String str) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str);
		} catch (Exception e) {
			return null;
		}
	}

	public static String Convert2String(Date date, String format) {
		return date == null ? "" : new SimpleDateFormat(format).format(date);
	}

	public static String Convert2String(int val) {
		return String.valueOf(val);
	}

	public static String Convert2String(double val) {
		return String.valueOf(val);
	}

	public static String Convert2String(Integer val) {
		return val == null ? "" : val.toString();
	}

	public static GeoPoint Convert2GeoPoint(String lat, String lon) {
		return Convert2GeoPoint(Convert2Double(lat), Convert2Double(lon));
	}

	public static GeoPoint Convert2GeoPoint(double lat, double lon) {
		// The cast truncates to whole microdegrees, so 29.5 becomes 29500000. Unparseable strings
		// from the String overload end up at 0,0.
		return new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));
	}

	public static List<String> Convert2ListString(String str, String regex) {
		if (isEmpty(str)) {
			return new ArrayList<String>();
		}
		// split drops trailing empty pieces, so "a,b,," with "," gives [a, b]. Copying into an
		// ArrayList makes the result resizable.
		return new ArrayList<String>(Arrays.asList(str.split(regex)));
	}

	/**
	 * 两个 "yyyy-MM-dd" 日期相差的天数
	 */
	public static long dayDifference(String begin, String end) {
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			// Rounding absorbs days that are not 24 hours long: a 23-hour span gives 0.958, which
			// rounds to 1. The result is negative when end comes before begin, and a parse failure
			// gives 0, the same as two equal dates.
			return Math.round((format.parse(end).getTime() - format.parse(begin).getTime()) / (24 * 60 * 60 * 1000.0));
		} catch (Exception e) {
			return 0;
		}
	}

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
