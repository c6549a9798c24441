/*
 * Converts chat text to and from a form where spaces, newlines and bracket, quote, slash, percent
 * and colon characters are replaced by fixed placeholder words. sendMsgCharacterReplace encodes
 * and ReceiveMsgCharacterReplace decodes. The other public methods handle a second newline token,
 * ___UYT___IUU___, and a stripping variant that removes characters instead of encoding them.
 */
package com.oblalio.sdk.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

	/**
	 * 将用户的输入发送到聊天窗口之前，对用户的输入数据进行替换，但是不修改聊天窗口中的聊天记录<br>
	 * 
	 * 
	 * 1.尾部空格过滤<br>
	 * 2.将换行替换为"STR__N__TO__M"<br>
	 * 3."空格"转换"O"<br>
	 * 4.替换特殊字符<br>
	 * @return
	 */
	public static String sendMsgCharacterReplace(String str){
		// Trailing spaces are removed first, so they never become space tokens. Newlines and
		// spaces are encoded before the special characters, and none of the placeholder words
		// contains a character that a later step replaces.
		String result="";
		//1.尾部空格过滤
		result=StringUtil.trim_End(str);
		// 2.将换行替换为"STR__N__TO__M"
		result=StringUtil.replaceLine(result);
		// 3."空格"转换"O"
		result=replaceSpace(result);
		// 4."替换特殊字符,防止正则表达式转换"
		result=replace_special_str(result);
		return result;
	}
	
	/**
	 * 将聊天记录还原<br>
	 * @param strResult
	 * @return
	 */
	public static String ReceiveMsgCharacterReplace(String strResult){
		// Decoding reverses each step; for example, helloSTR__SPACE__TO__OwordCO_L_ON becomes
		// hello word:.
		String result="";
		// 1.空格还原
		result=restoreSpace(strResult);
		// 2.将"STR__N__TO__M"还原为换行
		result=restoreLine(result);
		// 3."特殊字符"还原
		result=restoreSpecialStr(result);
		return result;
	}
	
	/**
	 * 聊天内容正则替换去除特殊字符<br>
	 * 
	 * @param str
	 * @return
	 */
	public static String replaceAll_N_To_M(String str) {
		String str_reult = "";
		//1.尾部空格过滤
		str = trim_End(str);
		//2.换行替换为___UYT___IUU___
		Pattern pattern = Pattern.compile("\n{1,}");
		Matcher matcher = pattern.matcher(str);
		// Each run of newlines becomes one token, and the matcher is rebuilt after every splice
		// because the string has changed. For example, a\n\nb becomes a___UYT___IUU___b, so blank
		// lines are not kept.
		while (matcher.find()) {
			str = str.substring(0, matcher.start()) + "___UYT___IUU___"
					+ str.substring(matcher.end(), str.length());
			matcher = pattern.matcher(str);
		}
		// After the newline step, backslashes, angle brackets and double quotes are removed
		// everywhere, but only the first single quote is removed.
		str_reult = str;

		// 3.去除斜杠
		str_reult = str_reult.replaceAll("\\\\", "");
		// 3.去除第一个单引号
		str_reult = str_reult.replaceFirst("'", "");
		// 4.去除尖括号
		str_reult = str_reult.replaceAll("<", "");
		str_reult = str_reult.replaceAll(">", "");
		// 去除双引号
		str_reult = str_reult.replaceAll("\"", "");

		return str_reult;
	}
	
	public static String replaceAllSTR___SPLITET(String str) {
		LoggUtils.d("str= " + str.toString());
		String str_result = str;
		if (str.contains("___UYT___IUU___")) {
			// The lazy {1,}? applies only to the token's last character, so each match is exactly
			// one token. Only the first token kind found in the string is replaced; the other kind
			// is left as it is.
			str_result = str.replaceAll("___UYT___IUU___{1,}?", "\n");
		} else if (str.contains("STR__N__TO__M")) {
			str_result = str.replaceAll("STR__N__TO__M{1,}?", "\n");
		}
		return str_result;
	}
	
	/**
	 * 将STR__N__TO__M替换为空字符<br>
	 * replaceAllSTR___SPLITET_To_Null
	 * 
	 * @param str
	 * @return
	 */
	public static String replaceAllSTR___SPLITET_To_Null(String str) {
		String str_result = str;
		if (str.contains("___UYT___IUU___")) {
			str_result = str.replaceAll("___UYT___IUU___{1,}?", "");
		} else if (str.contains("STR__N__TO__M")) {
			str_result = str.replaceAll("STR__N__TO__M{1,}?", "");
		}
		return str_result;
	}
	
	/**
	 * 将所有的空格替换字符串strSpaceToO ： STR__SPACE__TO__O _ 下划线
	 * 
	 */
	public static String replaceAllSpace_To_O(String str) {
		return str.replaceAll(" ", "STR__SPACE__TO__O");
	}
	
	/**
	 * 
	 * 将str 字符串中strSpaceToO ：STR__SPACE__TO__O  还原成空格<br>
	 * replaceAll_O_To_Sapce
	 * 
	 */
	public static String replaceAll_O_To_Sapce(String str) {
		String str_result = str;
		if (str.contains("STR__SPACE__TO__O")) {
			str_result = str.replaceAll("STR__SPACE__TO__O", " ");
		}
		return str_result;
	}

	/**
	 * replacePlanStrToSpace 将所有的替换strSpaceToO = "STR__SPACE__TO__O";///还原成空格
	 * 
	 */
	private static String restoreSpace(String str) {
		if (str.contains("STR__SPACE__TO__O")) {
			str = str.replaceAll("STR__SPACE__TO__O", " ");
		}
		return str;
	}
	
	/**
	 * 还原"换行"
	 * @param str
	 * @return
	 */
	private static String restoreLine(String str){
		if (str.contains("STR__N__TO__M")) {
			str = str.replaceAll("STR__N__TO__M", "\n");
		}
		return str;
	}
	
	/**
	 * 还原"特殊符号"
	 * @param str
	 * @return
	 */
	private static String restoreSpecialStr(String str){
		// The replacement \\\\ is an escaped backslash, so SIN_GLE_SL_ASH becomes a single \
		// character.
		str = str.replaceAll("BIG_RIGHT_PAIR", "}");
		str = str.replaceAll("BIG_LEFT_PAIR", "{");
		str = str.replaceAll("MIDDLE_RIGHT_PAIR", "]");
		str = str.replaceAll("MIDDLE_LEFT_PAIR", "[");
		str = str.replaceAll("AN_GLE_BR_ACKET_RIGHT", ">");
		str = str.replaceAll("AN_GLE_BR_ACKET_LEFT", "<");
		str = str.replaceAll("SIN_GLE_SL_ASH", "\\\\");
		str = str.replaceAll("DOU_BLE_QU_OTES_MARK", "\"");
		str = str.replaceAll("SIN_GLE_QU_OTES_MARK", "'");
		str = str.replaceAll("P__ER__CENT", "%");
		str = str.replaceAll("CO_L_ON", ":");
		return str;
	}

	/**
	 * 将所有的空格替换字符串strSpaceToO ： STR__SPACE__TO__O _ 下划线
	 * 
	 */
	private static String replaceSpace(String str) {
		return str.replaceAll(" ", "STR__SPACE__TO__O");
	}

	/**
	 * 将换行替换为字符串"STR__N__TO__M"
	 * 
	 */
	private static String replaceLine(String str) {
		return str.replaceAll("\n", "STR__N__TO__M");
	}

	/**
	 * 将特殊字符替换为占位字符串
	 * @param body_content
	 * @return 被替换的字符串
	 */
	private static String replace_special_str(String body_content) {
		// Each special character is escaped because replaceAll takes a regex; the pattern \\\\
		// matches one backslash.
		body_content = body_content.replaceAll("\\[", "MIDDLE_LEFT_PAIR");
		body_content = body_content.replaceAll("\\]", "MIDDLE_RIGHT_PAIR");
		body_content = body_content.replaceAll("\\}", "BIG_RIGHT_PAIR");
		body_content = body_content.replaceAll("\\{", "BIG_LEFT_PAIR");
		body_content = body_content.replaceAll("\\>", "AN_GLE_BR_ACKET_RIGHT");
		body_content = body_content.replaceAll("\\<", "AN_GLE_BR_ACKET_LEFT");
		body_content = body_content.replaceAll("\\\\", "SIN_GLE_SL_ASH");
		body_content = body_content.replaceAll("\"", "DOU_BLE_QU_OTES_MARK");
		body_content = body_content.replaceAll("'", "SIN_GLE_QU_OTES_MARK");
		body_content = body_content.replaceAll("%", "P__ER__CENT");
		body_content = body_content.replaceAll(":", "CO_L_ON");
		return body_content;
	}

	/**
	 * 对字符末尾空格的清除
	 * 
	 * @param str
	 * @return
	 */
	private static String trim_End(String str) {
		// Drops one trailing space per call and recurses, so ab followed by three spaces becomes
		// ab. Tabs and other whitespace are kept.
		if (str.endsWith(" ")) {
			str = str.substring(0, str.length() - 1);
			str = trim_End(str);
		}
		return str;
	}

}
