/*
 * Gives SDK code one static call for pausing the current thread.
 */
package com.oblalio.sdk.helper;

import com.oblalio.library.helper.c_helper;

/**
 * 线程Helper类
 */
public class ThreadHelper {

	/** 线程等待, 忽略中断 */
	public static void sleepEx(int ms) {
		c_helper.c_fun.sleep_ex(ms);
	}
}
