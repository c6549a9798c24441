/*
 * Static string helpers: emptiness checks, escaping for SQLite and for chat messages, each with
 * its inverse, image-size URLs and keyword highlighting. Several of them delegate to
 * c_helper.c_fun or StringUtil.
 */
package com.oblalio.sdk.helper;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.oblalio.library.helper.c_helper;
import com.oblalio.sdk.utils.ResourceUtils;
import com.oblalio.sdk.utils.StringUtil;

/**
 * 字符串Helper类
 */
public class CharHelper {

	/** null, "" 和 "null" 都算空 */
	public static boolean isNull(String str) {
		return str == null || str.length() == 0 || "null".equals(str);
	}

	/** null 或只有空白 */
	public static boolean isEmpty(String str) {
		// The two checks differ: "null" counts as null but is not empty here, while "  " is empty
		// but not null.
		return str == null || str.trim().length() == 0;
	}

	public static boolean isInteger(String str) {
		return c_helper.c_fun.isInteger(str);
	}

	public static boolean isChineseByREG(String str) {
		return c_helper.c_fun.isChineseByREG(str);
	}

	public static String getMd5Str(String str) {
		return c_helper.c_fun.get_md5_str(str);
	}

	/** ' 变为 '' ; null 变为 "" */
	public static String sqliteEscape(String keyWord) {
		return c_helper.c_fun.convert_string_2_db_string(keyWord);
	}

	/** sqliteEscape的还原 */
	public static String sqliteConvertEscape(String str) {
		// Round trip: "it's" escapes to "it''s" and comes back; null returns null here, though
		// sqliteEscape turns null into "".
		return str == null ? null : str.replace("''", "'");
	}

	/** 发送前替换用户输入(空格, 换行, 特殊字符) */
	public static String stringEscape(String str) {
		return StringUtil.sendMsgCharacterReplace(str);
	}

	/** 聊天记录还原(stringEscape的反向) */
	public static String stringSpace(String str) {
		return StringUtil.ReceiveMsgCharacterReplace(str);
	}

	/**
	 * 图片服务器上指定大小的图片地址; 宽高都为0(或非网络地址)时为原图地址
	 */
	public static String convertUrl(String url, int width, int height) {
		if (url == null || !url.startsWith("http") || (width <= 0 && height <= 0)) {
			return url;
		}
		// Example: width 100 and height 0 append "?w=100&h=0", or "&w=100&h=0" when the url
		// already holds "?"; a negative size is sent as 0.
		return url + (url.contains("?") ? "&" : "?") + "w=" + Math.max(width, 0) + "&h=" + Math.max(height, 0);
	}

	/** text中的keyword(不分大小写)高亮显示 */
	public static CharSequence getKeywordString(Context context, String text, String keyword) {
		if (text == null || isEmpty(keyword)) {
			// In these cases the text comes back as a plain String with no spans.
			return text;
		}
		SpannableString span = new SpannableString(text);
		int color = context.getResources().getColor(ResourceUtils.getResId(context, "color", "weme_font_color_clickable"));
		for (int i = 0; i + keyword.length() <= text.length(); i++) {
			if (text.regionMatches(true, i, keyword, 0, keyword.length())) {
				span.setSpan(new ForegroundColorSpan(color), i, i + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Jumping past the match keeps spans from overlapping; with text "aaa" and keyword
				// "aa", only 0..2 is marked.
				i += keyword.length() - 1;
			}
		}
		return span;
	}
}
