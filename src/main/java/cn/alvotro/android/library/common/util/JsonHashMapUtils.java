/*
 * Turns org.json trees into plain Java collections once, at construction, so callers read values
 * through HashMap and lenient typed getters instead of JSONObject. The constructor walks the keys
 * and passes each value through convert, which recurses into objects and arrays. The getters then
 * coerce whatever type was stored, falling back to a default rather than throwing.
 */
package cn.alvotro.android.library.common.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * A JSON object as a map: nested objects are JsonHashMapUtils, arrays are Lists, JSON null is null.
 */
public class JsonHashMapUtils extends HashMap<String, Object> {

    public JsonHashMapUtils() {
    }

    /**
     * Copies every key of json; because objects and arrays are rebuilt, later changes to json are
     * not seen here.
     */
    public JsonHashMapUtils(JSONObject json) {
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            put(key, convert(json.opt(key)));
        }
    }

    /** Parses a JSON object text. */
    public static JsonHashMapUtils parse(String jsonText) throws JSONException {
        // Throws JSONException when the text is not a JSON object, for example a bare array.
        return new JsonHashMapUtils(new JSONObject(jsonText));
    }

    private static Object convert(Object value) {
        if (value instanceof JSONObject) {
            return new JsonHashMapUtils((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                list.add(convert(array.opt(i)));
            }
            return list;
        }
        // Strings, numbers and booleans pass through unchanged; the JSONObject.NULL sentinel
        // becomes Java null, so a key holding JSON null behaves like a missing key in the getters.
        return value == JSONObject.NULL ? null : value;
    }

    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }

    public String getString(String key, String defaultValue) {
        Object value = get(key);
        // A nested object or list yields its collection toString, not JSON text.
        return value == null ? defaultValue : value.toString();
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    /** A number, or a text holding one; anything else gives defaultValue. */
    public int getInt(String key, int defaultValue) {
        Object value = get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            // Parsing as double accepts decimals and truncates, so "3.9" gives 3; the cast
            // saturates, so "1e10" gives Integer.MAX_VALUE and "NaN" gives 0.
            return value == null ? defaultValue : (int) Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public float getFloat(String key) {
        return getFloat(key, 0f);
    }

    public float getFloat(String key, float defaultValue) {
        Object value = get(key);
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        try {
            return value == null ? defaultValue : Float.parseFloat(value.toString().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    /** true, or the text "true" in any case; a missing key gives defaultValue. */
    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Only a missing key or JSON null gives defaultValue; any other text, such as "yes", gives
        // false.
        return value == null ? defaultValue : "true".equalsIgnoreCase(value.toString().trim());
    }
}
