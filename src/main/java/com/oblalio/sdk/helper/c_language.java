/*
 * Keeps the user's chosen language code in preferences and applies it by swapping the locale on
 * the context's resources; language_switch with a code stores it first and then applies it.
 */
package com.oblalio.sdk.helper;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.oblalio.sdk.utils.PreferencesUtils;

import java.util.Locale;

public class c_language {

	public static String m_language_zh_cn = "zh-cn";
	public static String m_language_en = "en";

	public static void langauage_set_current_language(Context c, String str_language_code) // 设置用户选择的当前语言代码
	{
		String str_code = str_language_code;

		PreferencesUtils.setString(c, "current_app_language", str_code);
	}

	/*
	 * 获取当前用户的语言代码
	 */
	public static String langauage_get_current_language(Context c) {
		String str_current_language = "";

		str_current_language = PreferencesUtils.getStringValue(c, "current_app_language", "");

		return str_current_language;
	}

	public static void language_switch(Context c, String str_language_code) {

		langauage_set_current_language(c, str_language_code);
		language_switch(c);
	}

	@SuppressWarnings("deprecation")
	public static void language_switch(Context c) {

		Locale l = null;

		// Only "zh-cn" and "en" are recognised, with "en" mapping to Locale.US; an empty or
		// unknown code falls back to simplified Chinese.
		if (langauage_get_current_language(c).equals(m_language_zh_cn) == true) {
			l = Locale.SIMPLIFIED_CHINESE;
		} else if (langauage_get_current_language(c).equals(m_language_en) == true) {
			l = Locale.US;
		} else {
			l = Locale.SIMPLIFIED_CHINESE;
		}

		// Only resources read after this call use the new locale; text already on screen stays
		// until it is loaded again.
		Configuration config = c.getResources().getConfiguration();
		DisplayMetrics dm = c.getResources().getDisplayMetrics();
		config.locale = l;
		c.getResources().updateConfiguration(config, dm);
	}

}
