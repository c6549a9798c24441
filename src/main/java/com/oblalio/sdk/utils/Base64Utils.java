/*
 * Decodes Base64 text as UTF-8 and turns bad input into an empty string instead of an exception.
 */
package com.oblalio.sdk.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class Base64Utils {

	/**
	 * 解码服务器下发的base64字段(如one_message), 结果仍是url编码的文本; 解码失败返回""
	 */
	public static String decode_ex(String encoded) {
		try {
			return new String(Base64.decode(encoded, Base64.DEFAULT), "UTF-8");
		} catch (IllegalArgumentException e) {
			return "";
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}
}
