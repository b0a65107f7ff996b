/*
 * Rounds a double to a given number of decimal places with half-up rounding.
 */
package com.belrero.cqgst.util;

import java.math.BigDecimal;

/**
 * 数字处理
 */
public class NumberUtil {

	/**
	 * 四舍五入保留 scale 位小数
	 */
	public static double round(double v, int scale) {
		// Going through Double.toString keeps the short decimal form. round(2.675, 2) therefore
		// gives 2.68, where the binary value would round down. HALF_UP rounds away from zero, so
		// -2.5 at scale 0 gives -3.
		return new BigDecimal(Double.toString(v)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
