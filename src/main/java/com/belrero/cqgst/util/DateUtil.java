/*
 * Converts between Date objects and formatted strings with a new SimpleDateFormat on each call,
 * and does month and day arithmetic with Calendar. A string that cannot be parsed becomes null,
 * and a null Date is formatted as "". Chained helpers such as getFommateDate therefore turn bad
 * input into "" instead of throwing.
 */
package com.belrero.cqgst.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期处理，无法解析时返回 null，不抛异常
 */
public class DateUtil {

	/**
	 * 今天，"yyyy-MM-dd"
	 */
	public static String getCurrDateStr() {
		return getCurrDateStr("yyyy-MM-dd");
	}

	public static String getCurrDateStr(String format) {
		return dateToString(new Date(), format);
	}

	/**
	 * 今天按 format 截取，如 "yyyy-MM" 为本月 1 日 0 点
	 */
	public static Date getCurrDate(String format) {
		// Formatting and then parsing again drops every field the format leaves out. With
		// "yyyy-MM", a time of 15:30 on the 20th becomes midnight on the 1st of the same month.
		return strToDate(getCurrDateStr(format), format);
	}

	public static Date strToDate(String str, String format) {
		try {
			// A null str throws inside parse and is caught, so it also returns null.
			return new SimpleDateFormat(format).parse(str);
		} catch (Exception e) {
			return null;
		}
	}

	public static String dateToString(Date date, String format) {
		return date == null ? "" : new SimpleDateFormat(format).format(date);
	}

	/**
	 * 把 fromFormat 格式的日期转成 toFormat 格式
	 */
	public static String getFommateDate(String str, String fromFormat, String toFormat) {
		// An input that does not match fromFormat parses to null and ends as "".
		return dateToString(strToDate(str, fromFormat), toFormat);
	}

	/**
	 * a 晚于 b 时大于 0；有一个为 null（未能解析）时返回 0。SelectDatePopView 的月份模式会把
	 * "yyyy-MM" 再按 "yyyy-MM-dd" 解析，得到 null
	 */
	public static int compareDate(Date a, Date b) {
		if (a == null || b == null) {
			return 0;
		}
		return a.compareTo(b);
	}

	/**
	 * month 为 1-12
	 */
	public static int GetDaysInMonth(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		// Clearing first removes the current time fields. Calendar months start at 0, hence month
		// - 1. getActualMaximum counts leap years, so February can give 29.
		calendar.clear();
		calendar.set(year, month - 1, 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	public static Date getDateAfter(Date date, int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// A negative number of days moves backwards, and month ends roll over. For example, day 31
		// plus 1 becomes day 1 of the next month.
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return calendar.getTime();
	}

	public static Date getMonthAfter(Date date, int months) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// When the target month is shorter, the day is clamped. For example, day 31 plus one month
		// lands on the last day of a 30-day month.
		calendar.add(Calendar.MONTH, months);
		return calendar.getTime();
	}
}
