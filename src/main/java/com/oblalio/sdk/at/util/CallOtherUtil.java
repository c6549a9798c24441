/*
 * Two regex passes remove the id parts of mention and reply markup, leaving only the visible text.
 */
package com.oblalio.sdk.at.util;

/**
 * @ 与回复标记的处理 (markup of CallOtherEditText, parsed by CallOtherTextView)
 */
public class CallOtherUtil {

	/** 点击了@/回复的链接; 所在行的点击据此忽略一次 */
	public static boolean isClickingAt;

	/**
	 * 标记转为显示的纯文本: "{[_id_^@name ^]}" 为 "@name ", "{[^id_回复 _name ^]}" 为 "回复 name "
	 */
	public static String filterCallOther(String text) {
		if (text == null) {
			return null;
		}
		// Both patterns are non-greedy, so two markups on one line are replaced separately rather
		// than merged into one match that spans the text between them.
		return text.replaceAll("\\{\\[_(.*?)_\\^(.*?)\\^\\]\\}", "$2")
				.replaceAll("\\{\\[\\^(.*?)_(.*?)_(.*?)\\^\\]\\}", "$2$3");
	}
}
