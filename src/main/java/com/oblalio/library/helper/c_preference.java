/*
 * Forwards each string read and write straight to PreferencesUtils with the caller's Context;
 * nothing is cached here.
 */
package com.oblalio.library.helper;

import android.content.Context;

import com.oblalio.sdk.utils.PreferencesUtils;

/**
 * 字符串配置的读写, 与sdk的PreferencesUtils共用同一份存储; 没有值时get返回""
 */
public class c_preference {

	public static String get(Context c, String key) {
		return PreferencesUtils.getStringValue(c, key, "");
	}

	public static void set(Context c, String key, String value) {
		PreferencesUtils.setString(c, key, value);
	}
}
