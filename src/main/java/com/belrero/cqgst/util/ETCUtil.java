/*
 * Translates numeric ETC codes into display labels through fixed string tables: charge method,
 * vehicle colour, account or bank type, and certificate type. Each lookup falls back to an empty
 * string when the code cannot be mapped, and getCodeByVehColor maps a colour back to its index.
 */
package com.belrero.cqgst.util;

import java.util.ArrayList;
import java.util.List;

public class ETCUtil {

	public static String[] charge = { "现金充值", "post充值", "网上银行充值", "app充值" };
	public static String[] vehColor = { "蓝", "黄", "黑", "白" };
	public static String[] bank = { "非银行签约", "农业银行", "建设银行", "工商银行", "华夏银行",
			"CPU预付卡账户", "CPU储值卡账户", "CPU记账卡账户", "高速资产公司（按账户储值）", "高速资产公司（按车储值）" };
	public static String[] cetType = { "身份证", "组织机构代码证", "军官证", "警官证", "护照",
			"其他证件", "营业执照" };

	/**
	 * The code is parsed with ObjectHelper.Convert2Int and used as an array index, e.g. "2" gives
	 * 网上银行充值. An index out of range, or any exception, leaves the empty string.
	 */
	public static String getChargeByCode(String code) {
		String str = "";
		try {
			str = charge[ObjectHelper.Convert2Int(code)];
		} catch (Exception e) {
		}
		return str;
	}

	public static String getVehColorByCode(String code) {
		String str = "";
		try {
			str = vehColor[ObjectHelper.Convert2Int(code)];
		} catch (Exception e) {
		}
		return str;
	}

	/**
	 * Returns the index as a string, or "-1" when no colour matches. A null color throws
	 * NullPointerException, since it is not caught.
	 */
	public static String getCodeByVehColor(String color) {
		String code = "-1";
		for (int i = 0; i < vehColor.length; i++) {
			if (color.equalsIgnoreCase(vehColor[i])) {
				code = i + "";
				break;
			}
		}
		return code;
	}

	public static String getCerTypeByCode(String code) {
		String str = "";
		try {
			str = cetType[ObjectHelper.Convert2Int(code)];
		} catch (Exception e) {
		}
		return str;
	}

	/**
	 * Account codes are not contiguous, so the list maps each code to its position in bank, e.g.
	 * "95" maps to index 5, which is CPU预付卡账户. An unknown or null code makes indexOf return -1,
	 * and the caught exception leaves the empty string.
	 */
	public static String getAccountTypeByCode(String code) {
		String str = "";
		List<String> arr = new ArrayList<String>();
		arr.add("00");
		arr.add("01");
		arr.add("02");
		arr.add("03");
		arr.add("04");
		arr.add("95");
		arr.add("96");
		arr.add("97");
		arr.add("98");
		arr.add("99");
		try {
			str = bank[arr.indexOf(code)];
		} catch (Exception e) {
		}
		return str;
	}
}
