/*
 * Bridges the native wemesdk library to the app: ini is implemented natively, and
 * receive_network_data is a static Java entry point that logs each payload, broadcasts it in an
 * Intent under key_receive_network_data and returns it unchanged.
 */
package com.oblalio.sdk.jni;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.oblalio.sdk.comm.BroadcastDefine;

public class main {
	public static native String ini(String in_app_root_path, String in_app_work_path,
			String in_app_log_path);

	// 只加载一次native库
	private static boolean sLoadCheck = Boolean.valueOf(System
			.getProperty("wemesdk", "false"));
	static {
		if (!sLoadCheck) {
			System.setProperty("wemesdk", "true");
			System.loadLibrary("wemesdk");
		}
	}

	// jni调用函数，将从协议栈返回的所有数据直接返回给应用层APP
	public static String receive_network_data(String str_data) {

		Log.d("jni_receive_network_data", str_data);
		Intent intent = new Intent(
				BroadcastDefine.define_app_broadcast_jni_network_data_incoming);
		intent.putExtra(
				"key_receive_network_data",
				str_data);
		// If setM_app_context was never called, the stored context is null and this line throws
		// NullPointerException.
		getM_app_content().sendBroadcast(intent);

		return str_data;
	}

	private static Context m_app_context = null;

	public static Context getM_app_content() {
		return m_app_context;
	}

	public static void setM_app_context(Context m_app_context) {
		main.m_app_context = m_app_context;
	}

}
