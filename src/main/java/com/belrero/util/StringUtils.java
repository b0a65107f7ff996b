/*
 * Checks strings against regular expressions; null always fails.
 */
package com.belrero.util;

/**
 * 字符串格式检查
 */
public class StringUtils {

	public static boolean isEmail(String str) {
		return str != null && str.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	}

	/**
	 * 11 位手机号
	 */
	public static boolean isMobile(String str) {
		// A 1, then a digit from 3 to 9, then nine more digits.
		return str != null && str.matches("^1[3-9]\\d{9}$");
	}
}
