/*
 * Hashes strings with MD5 as lowercase hex.
 */
package com.belrero.util;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * 加密
 */
public class SecurityUtil {

	/**
	 * MD5，32 位小写十六进制
	 */
	public static String EncoderByMd5(String str) throws Exception {
		byte[] md5 = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
		// MD5 always gives 16 bytes, so padding to 32 digits keeps leading zeros.
		return String.format("%032x", new BigInteger(1, md5));
	}
}
