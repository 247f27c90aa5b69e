/*
 * Returns a fresh random UUID in its standard hyphenated text form.
 */
package com.selveno.digit.book.common.utils;

import java.util.UUID;

public class UUIDUtils {
	
	public static String getUUID(){
		UUID uuid = UUID.randomUUID();
		return uuid.toString();
	}
}
