/*
 * Shows a tip by handing the Context and text straight to WindowHelper.showTips.
 */
package com.oblalio.library.helper;

import android.content.Context;

import com.oblalio.sdk.helper.WindowHelper;

public class c_window {

	public static void show_tips(Context c, String text) {
		WindowHelper.showTips(c, text);
	}
}
