/*
 * Checks the format of login and registration input: email through StringUtils, and two password
 * rules that differ only in the minimum length.
 */
package com.belrero.cqgst.util;

import com.belrero.util.StringUtils;

/**
 * 登录注册的格式检查
 */
public class LoginUtil {

	public static boolean isEmail(String email) {
		return StringUtils.isEmail(email);
	}

	/**
	 * 6-18 位字母、数字、下划线
	 */
	public static boolean isPasswordStandard(String password) {
		// A null password gives false. Only ASCII letters, digits and underscore count; for
		// example, "abc" fails this rule but passes isPasswordForBelrero.
		return password != null && password.matches("^[A-Za-z0-9_]{6,18}$");
	}

	/**
	 * 3-18 位字母、数字、下划线
	 */
	public static boolean isPasswordForBelrero(String password) {
		return password != null && password.matches("^[A-Za-z0-9_]{3,18}$");
	}
}
