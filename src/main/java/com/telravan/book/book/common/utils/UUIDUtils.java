/*
 * Returns a new random UUID in its 36-character hyphenated text form.
 */
package com.telravan.book.book.common.utils;

import java.util.UUID;

public class UUIDUtils {

	public static String getUUID(){
		return UUID.randomUUID().toString();
	}
}
