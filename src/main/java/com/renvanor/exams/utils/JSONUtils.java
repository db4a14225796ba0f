/*
 * Null-tolerant readers over org.json: each returns a default chosen by the caller instead of
 * throwing when the object is null, the key is absent or the text does not parse. The string
 * overloads parse first and fall back to the default, or to an empty map, on a JSONException. They
 * then delegate to the JSONObject overloads.
 */
package com.renvanor.exams.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

	/**
	 * The value's text, or defaultValue when the key is missing or null.
	 */
	public static String getString(JSONObject jsonObject, String key, String defaultValue) {
		// isNull is true both for a missing key and for an explicit JSON null, so with {"a":null}
		// the key a gives defaultValue.
		if (jsonObject == null || jsonObject.isNull(key)) {
			return defaultValue;
		}
		// optString turns values that are not strings into text, so the number 11 comes back as
		// "11".
		return jsonObject.optString(key, defaultValue);
	}

	public static JSONArray getJSONArray(JSONObject jsonObject, String key, JSONArray defaultValue) {
		if (jsonObject == null) {
			return defaultValue;
		}
		// A key whose value is not an array also gives null here, and so gives defaultValue.
		JSONArray array = jsonObject.optJSONArray(key);
		return array == null ? defaultValue : array;
	}

	public static JSONArray getJSONArray(String jsonData, String key, JSONArray defaultValue) {
		try {
			return getJSONArray(new JSONObject(jsonData), key, defaultValue);
		} catch (JSONException e) {
			return defaultValue;
		}
	}

	/**
	 * Each top-level key mapped to its value's text; empty when the text is not a JSON object.
	 */
	public static Map<String, String> parseKeyAndValueToMap(String jsonData) {
		try {
			return parseKeyAndValueToMap(new JSONObject(jsonData));
		} catch (JSONException e) {
			return new HashMap<String, String>();
		}
	}

	public static Map<String, String> parseKeyAndValueToMap(JSONObject jsonObject) {
		Map<String, String> map = new HashMap<String, String>();
		Iterator<String> keys = jsonObject.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// A null value maps to null, because null is the default passed, and nested objects
			// come back as their JSON text; for example {"a":1,"b":null} maps a to "1" and b to
			// null.
			map.put(key, getString(jsonObject, key, null));
		}
		return map;
	}
}
