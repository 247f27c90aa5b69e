package com.telravan.book.book.common.utils;

import com.telravan.book.book.common.utils.assist.JsonHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Reads a JSON object into a JsonHashMap: nested objects become JsonHashMaps, arrays ArrayLists, JSON null null.
 */
public class JsonUtils {

	/** The object in json; an empty map when json is not a JSON object */
	public static JsonHashMap fromJson(String json) {
		try {
			return toMap(new JSONObject(json));
		} catch (JSONException | NullPointerException e) {
			return new JsonHashMap();
		}
	}

	private static JsonHashMap toMap(JSONObject object) throws JSONException {
		JsonHashMap map = new JsonHashMap();
		Iterator<String> keys = object.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, toValue(object.get(key)));
		}
		return map;
	}

	private static Object toValue(Object value) throws JSONException {
		if (value instanceof JSONObject) {
			return toMap((JSONObject) value);
		}
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			ArrayList<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(toValue(array.get(i)));
			}
			return list;
		}
		return value == JSONObject.NULL ? null : value;
	}
}
