/*
 * Parses a string into a JSONObject and folds both empty input and parse errors into null, so
 * callers check only one case.
 */
package com.oblalio.sdk.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

	/**
	 * 字符串转JSONObject, 为空或不是json时返回null
	 */
	public static JSONObject getJSONByString(String json) {
		if (json == null || json.length() == 0) {
			return null;
		}
		try {
			return new JSONObject(json);
		} catch (JSONException e) {
			return null;
		}
	}
}
