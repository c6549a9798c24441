/*
 * Reads and writes the default SharedPreferences of the given context. Each setter opens its own
 * editor and commits at once, so the value is on disk when the call returns, at the cost of
 * blocking the calling thread.
 */
package com.oblalio.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 应用默认的SharedPreferences读写, 键名见SPConstants; library的c_preference也存在这里
 */
public class PreferencesUtils {

	private static SharedPreferences sp(Context c) {
		return PreferenceManager.getDefaultSharedPreferences(c);
	}

	public static void setString(Context c, String key, String value) {
		sp(c).edit().putString(key, value).commit();
	}

	public static String getStringValue(Context c, String key, String defValue) {
		return sp(c).getString(key, defValue);
	}

	public static void setBoolean(Context c, String key, boolean value) {
		sp(c).edit().putBoolean(key, value).commit();
	}

	public static boolean getBooleanValue(Context c, String key, boolean defValue) {
		return sp(c).getBoolean(key, defValue);
	}

	/**
	 * Long values, such as the refresh time that Weme_CustomDropDownRefreshListView reads with
	 * getLong, live in these same default preferences.
	 */
	public static void setLong(Context c, String key, long value) {
		sp(c).edit().putLong(key, value).commit();
	}
}
