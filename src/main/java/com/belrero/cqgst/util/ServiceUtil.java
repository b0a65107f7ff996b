/*
 * Checks whether a service is running, through CommonMethod.isServiceRunning.
 */
package com.belrero.cqgst.util;

import android.content.Context;

import com.belrero.cqgst.common.CommonMethod;

/**
 * 服务相关
 */
public class ServiceUtil {

	/**
	 * className 为服务的完整类名
	 */
	public static boolean isServiceRun(Context context, String className) {
		return CommonMethod.isServiceRunning(context, className);
	}
}
