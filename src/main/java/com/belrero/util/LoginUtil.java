/*
 * Format checks for sign-up and login: email and password rules come from the cqgst LoginUtil,
 * mobile numbers from StringUtils.isMobile.
 */
package com.belrero.util;

/**
 * 登录注册的格式检查（同 com.belrero.cqgst.util.LoginUtil）
 */
public class LoginUtil {

	public static boolean isEmail(String email) {
		return com.belrero.cqgst.util.LoginUtil.isEmail(email);
	}

	public static boolean isPasswordStandard(String password) {
		return com.belrero.cqgst.util.LoginUtil.isPasswordStandard(password);
	}

	/**
	 * 11 位手机号
	 */
	public static boolean isMobileNO(String mobile) {
		return StringUtils.isMobile(mobile);
	}
}
