/*
 * Builds the initials string one char at a time with pinyin4j, set to lowercase output without
 * tone marks. For each character it takes the first letter of the first reading returned.
 */
package com.oblalio.sdk.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinYinUtil {

	/**
	 * 汉字转拼音首字母(小写), 其它字符原样保留, 如"张三abc"->"zsabc"
	 */
	public static String converterToFirstSpell(String chinese) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder sb = new StringBuilder();
		for (char c : chinese.toCharArray()) {
			// Stays null when the output format is rejected, so the character is then appended
			// unchanged.
			String[] pinyin = null;
			try {
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			// 非汉字没有拼音, 原样保留
			if (pinyin != null && pinyin.length > 0) {
				// A character with several readings uses only the first one, so its initial may
				// not match how it is read in a given word.
				sb.append(pinyin[0].charAt(0));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
