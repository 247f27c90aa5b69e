/*
 * Hashes a string to MD5 hex, which FileUtils uses to name downloaded files by URL and version.
 */
package com.telravan.book.book.common.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5工具类
 */
public class MD5Utils {

	/** The MD5 of str's UTF-8 bytes, as 32 lower-case hex digits */
	public static String getMD5Str(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder builder = new StringBuilder();
			for (byte b : digest) {
				// %02x pads each byte to two digits, so 0x05 gives "05" and 16 bytes always give
				// 32 characters.
				builder.append(String.format("%02x", b & 0xff));
			}
			return builder.toString();
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
