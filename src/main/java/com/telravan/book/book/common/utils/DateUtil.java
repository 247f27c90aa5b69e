/*
 * Formats and parses dates with the caller's pattern in the default locale; a null date formats as
 * "" and blank text parses to null.
 */
package com.telravan.book.book.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 */
public class DateUtil {

	public static String formatDate(Date date, String pattern) {
		// A new SimpleDateFormat is made on each call, since one instance isn't safe to share
		// between threads.
		return date == null ? "" : new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}

	/** date read in pattern, or null when it doesn't fit */
	public static Date getFormatDate(String date, String pattern) {
		if (StringUtils.isEmpty(date)) {
			return null;
		}
		try {
			return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date);
		} catch (ParseException e) {
			return null;
		}
	}
}
