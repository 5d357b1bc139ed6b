// Stand-in for the IOC framework's AES256Encryption, written from the app's callers.
package com.android.pc.util;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** AES/ECB/PKCS5Padding; a 32-byte key gives AES-256. Text is UTF-8, hex is lowercase. */
public class AES256Encryption {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static byte[] encrypt(String text, byte[] key) {
		return run(Cipher.ENCRYPT_MODE, text.getBytes(UTF8), key);
	}

	public static String decrypt(byte[] data, byte[] key) {
		return new String(run(Cipher.DECRYPT_MODE, data, key), UTF8);
	}

	private static byte[] run(int mode, byte[] data, byte[] key) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(key, "AES"));
			return cipher.doFinal(data);
		} catch (Exception e) {
			throw new IllegalStateException("AES failed", e);
		}
	}

	public static String bytesToHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}

	public static byte[] hexStringToBytes(String hex) {
		if (hex == null) {
			return null;
		}
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}
}
