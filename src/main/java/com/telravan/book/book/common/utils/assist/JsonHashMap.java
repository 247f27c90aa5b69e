package com.telravan.book.book.common.utils.assist;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A JSON object read by JsonUtils: nested objects are JsonHashMaps, arrays ArrayLists. The getters read a missing
 * or JSON null value as the default ("" / false / 0).
 */
public class JsonHashMap extends HashMap<String, Object> {

	private static final long serialVersionUID = 1L;

	public String getString(String key) {
		return getString(key, "");
	}

	public String getString(String key, String defValue) {
		Object value = get(key);
		return value == null ? defValue : value.toString();
	}

	public boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

	/** true for a JSON true, "true" or "1" */
	public boolean getBoolean(String key, boolean defValue) {
		Object value = get(key);
		if (value == null) {
			return defValue;
		}
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		String text = value.toString();
		return "true".equalsIgnoreCase(text) || "1".equals(text);
	}

	public int getInt(String key) {
		return getInt(key, 0);
	}

	public int getInt(String key, int defValue) {
		Object value = get(key);
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		try {
			return value == null ? defValue : (int) Double.parseDouble(value.toString());
		} catch (NumberFormatException e) {
			return defValue;
		}
	}

	/** The array under key as strings; an empty array when there is none */
	public String[] getStringArray(String key) {
		Object value = get(key);
		if (!(value instanceof List)) {
			return new String[0];
		}
		List<?> list = (List<?>) value;
		String[] strings = new String[list.size()];
		for (int i = 0; i < strings.length; i++) {
			strings[i] = String.valueOf(list.get(i));
		}
		return strings;
	}
}
