/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as hex text.
 */
package com.dalvitia.lemeeting.utils;

import java.security.MessageDigest;

public class MD5 {
	// 32 lower-case hex characters
	public static String MD5Encode(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns a signed byte into 0 to 255 so %02x always gives two digits; -1
				// becomes "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// The checked exceptions of getInstance and getBytes come out as unchecked ones.
			throw new RuntimeException(e);
		}
	}
}
