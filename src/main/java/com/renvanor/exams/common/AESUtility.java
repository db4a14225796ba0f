/*
 * Each call builds a new cipher and derives the key from the seed, so encrypt and decrypt must get
 * the same seed. Decrypt splits the first 16 decoded bytes off as the IV and deciphers the rest.
 */
package com.renvanor.exams.common;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for the offline data files: the 128-bit key is the first half of SHA-256 of the seed, each
 * text gets a random IV, and the result is Base64 of IV followed by the cipher text.
 */
public class AESUtility {

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final int IV_LENGTH = 16;

	/**
	 * Joins the two ids in order with no separator, so the seed changes if either one changes.
	 */
	public static String getFinalSeed(String deviceId, String androidId) {
		return deviceId + androidId;
	}

	public static String encrypt(String seed, String text) throws Exception {
		// A fresh random IV each time means the same text encrypted twice gives different output.
		byte[] iv = new byte[IV_LENGTH];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, getKey(seed), new IvParameterSpec(iv));
		byte[] encrypted = cipher.doFinal(text.getBytes("UTF-8"));
		// copyOf makes an array of the full length holding the IV in its first 16 bytes, and the
		// cipher text is then copied in from index 16. For example, a 5-byte text pads to 16
		// cipher bytes, which gives 32 in all.
		byte[] result = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
		System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
		return Base64.encodeToString(result, Base64.NO_WRAP);
	}

	public static String decrypt(String seed, String encrypted) throws Exception {
		byte[] data = Base64.decode(encrypted, Base64.NO_WRAP);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, getKey(seed), new IvParameterSpec(data, 0, IV_LENGTH));
		// The cipher text is read from offset 16 to the end, so decoded input shorter than 16
		// bytes fails before any deciphering.
		return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), "UTF-8");
	}

	private static SecretKeySpec getKey(String seed) throws Exception {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(seed.getBytes("UTF-8"));
		return new SecretKeySpec(hash, 0, 16, "AES");
	}
}
