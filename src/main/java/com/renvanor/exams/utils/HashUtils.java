/*
 * Hashes text so the hex digest is sent instead of the plain value; AppTestCase.register hashes
 * the password this way.
 */
package com.renvanor.exams.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

	/**
	 * SHA-1 of the UTF-8 text, as 40 lower-case hex digits.
	 */
	public static String SHA1(String text) throws NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest.getInstance("SHA-1");
		StringBuilder sb = new StringBuilder();
		// %02x prints each byte as two unsigned digits, so a byte of -1 becomes ff and 10 becomes
		// 0a.
		for (byte b : digest.digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8))) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}
}
