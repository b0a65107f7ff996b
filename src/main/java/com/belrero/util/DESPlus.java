/*
 * Encrypts strings with DES in ECB mode and returns hex text, using one cipher built at
 * construction.
 */
package com.belrero.util;

import java.math.BigInteger;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES 加密（默认密钥），结果为十六进制字符串
 */
public class DESPlus {

	private static String strDefaultKey = "belrero";

	private Cipher encryptCipher;

	public DESPlus() throws Exception {
		// copyOf pads or cuts the key bytes to the 8 bytes DES takes.
		byte[] key = Arrays.copyOf(strDefaultKey.getBytes("UTF-8"), 8);
		encryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		encryptCipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DES"));
	}

	public String encrypt(String str) throws Exception {
		byte[] data = encryptCipher.doFinal(str.getBytes("UTF-8"));
		// Two digits per byte keep leading zeros; e.g. 5 input bytes pad to 8 and give 16 hex
		// characters.
		return String.format("%0" + data.length * 2 + "x", new BigInteger(1, data));
	}
}
