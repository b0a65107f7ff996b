/*
 * Turns past timestamps into relative Chinese text.
 */
package com.belrero.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间显示
 */
public class TimeUtil {

	/**
	 * "yyyy-MM-dd HH:mm:ss" 显示为 刚刚 / N分钟前 / N小时前 / N天前，30 天以上或无法解析时原样返回
	 */
	public static String timeAgo(String time) {
		if (time == null) {
			return "";
		}
		try {
			// Accepts a T separator as in ISO text; parse reads from the start, so trailing text
			// such as fractional seconds is ignored.
			Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time.replace('T', ' '));
			long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
			// Future times give negative minutes and also land here.
			if (minutes < 1) {
				return "刚刚";
			} else if (minutes < 60) {
				return minutes + "分钟前";
			} else if (minutes < 24 * 60) {
				return minutes / 60 + "小时前";
			} else if (minutes < 30 * 24 * 60) {
				return minutes / (24 * 60) + "天前";
			}
		} catch (Exception e) {
		}
		return time;
	}
}
