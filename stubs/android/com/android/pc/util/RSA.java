// Stand-in for the IOC framework's RSA helper, written from the app's callers.
package com.android.pc.util;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/** RSA/ECB/PKCS1Padding with an X.509 public key. */
public class RSA {

	/** The base64 body of a PEM public key, without the BEGIN/END lines and line breaks. */
	public static String loadPublicKey(InputStream in) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		StringBuilder sb = new StringBuilder();
		try {
			for (String line; (line = reader.readLine()) != null;) {
				if (!line.startsWith("-----")) {
					sb.append(line.trim());
				}
			}
		} finally {
			reader.close();
		}
		return sb.toString();
	}

	/** data encrypted with the base64 public key, as base64 (no line breaks). */
	public static String encrypt(String publicKey, byte[] data) {
		try {
			PublicKey key = KeyFactory.getInstance("RSA")
					.generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException("RSA encrypt failed", e);
		}
	}
}
