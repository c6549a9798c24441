/*
 * Wraps android.util.Log for the verbose, info, warn and error levels and drops every call when
 * the flag is off. Only a message is passed, never a throwable. A caller's string concatenation is
 * still evaluated even when nothing is logged.
 */
package com.oblalio.sdk.utils;

import com.oblalio.sdk.comm.AppDefine;

/**
 * 带tag的日志输出, 由AppDefine.DEFINE_APP_LOG_DEBUG_ENABLE控制开关
 */
public final class Log {

	public static void v(String tag, String msg) {
		if (AppDefine.DEFINE_APP_LOG_DEBUG_ENABLE) android.util.Log.v(tag, msg);
	}

	public static void i(String tag, String msg) {
		if (AppDefine.DEFINE_APP_LOG_DEBUG_ENABLE) android.util.Log.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		if (AppDefine.DEFINE_APP_LOG_DEBUG_ENABLE) android.util.Log.w(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (AppDefine.DEFINE_APP_LOG_DEBUG_ENABLE) android.util.Log.e(tag, msg);
	}
}
