/*
 * Turns Chinese text into pinyin one character at a time with pinyin4j, using a lowercase output
 * format with no tone marks.
 */
package com.belrero.cqgst.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/**
 * 汉字转拼音
 */
public class PinYinUtil {

	/**
	 * 每个汉字换成小写无声调拼音（多音字取第一个读音），其他字符原样保留，如 "G75渝黔" 得 "G75yuqian"
	 */
	public static String getPinYin(String text) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		StringBuilder sb = new StringBuilder();
		// A null text throws here, because only the per-character lookup is guarded.
		for (char c : text.toCharArray()) {
			String[] pinyins = null;
			try {
				// Non-Chinese characters give null, and a format exception leaves null too; both
				// cases keep the character itself.
				pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (Exception e) {
			}
			if (pinyins != null && pinyins.length > 0) {
				sb.append(pinyins[0]);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
