package com.telravan.book.book.common.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.telravan.book.book.view.RichTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtils {

	/** null, "" and "null" are empty */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
	}

	public static boolean isEmpty(CharSequence str) {
		return str == null || isEmpty(str.toString());
	}

	public static boolean isEmpty(Collection<?> list) {
		return list == null || list.isEmpty();
	}

	/** 0 counts as empty */
	public static boolean isEmpty(int value) {
		return value == 0;
	}

	public static boolean isEmpty(boolean value) {
		return !value;
	}

	public static boolean isEmpty(Object object) {
		if (object instanceof CharSequence) {
			return isEmpty((CharSequence) object);
		}
		if (object instanceof Collection) {
			return isEmpty((Collection<?>) object);
		}
		return object == null;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/** 当前时间 yyyy-MM-dd HH:mm:ss */
	public static String getTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
	}

	/** 当前时间, as getTime: the history list shows its first 11 characters as the day */
	public static String getNowTime() {
		return getTime();
	}

	/** 11 digits starting with 1 */
	public static boolean isPhoneNumber(String phone) {
		return phone != null && phone.matches("^1\\d{10}$");
	}

	/** Only digits, English letters and basic symbols (the screens check it on every keystroke, so any length) */
	public static boolean checkPassword(String password) {
		return password != null && password.matches("^[\\x21-\\x7E]*$");
	}

	/** Each English word of str, with the index where it starts */
	public static List<RichTextView.EnglishInfo> matchEnglish(String str) {
		List<RichTextView.EnglishInfo> words = new ArrayList<RichTextView.EnglishInfo>();
		Matcher matcher = Pattern.compile("[A-Za-z]+").matcher(str == null ? "" : str);
		while (matcher.find()) {
			RichTextView.EnglishInfo word = new RichTextView.EnglishInfo();
			word.index = matcher.start();
			word.text = matcher.group();
			words.add(word);
		}
		return words;
	}

	/** What follows prefix in str, up to the next '&' ("" when str lacks prefix) */
	public static String getNumber(String str, String prefix) {
		int start = str == null ? -1 : str.indexOf(prefix);
		if (start < 0) {
			return "";
		}
		String rest = str.substring(start + prefix.length());
		int end = rest.indexOf('&');
		return end < 0 ? rest : rest.substring(0, end);
	}

	/** true if str holds a character outside the Basic Multilingual Plane or a symbol such as an emoji */
	public static boolean containsEmoji(String str) {
		if (str == null) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF)) {
				return true;
			}
		}
		return false;
	}

	/** An amount with two decimals ("3.5" gives "3.50"); the text itself when it is not a number */
	public static String twoDecimal(String amount) {
		try {
			return String.format(Locale.US, "%.2f", Double.parseDouble(amount));
		} catch (NumberFormatException | NullPointerException e) {
			return amount;
		}
	}

	/** 复制到剪贴板 */
	public static void copy(String content, Context context) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText(null, content == null ? "" : content.trim()));
	}
}
