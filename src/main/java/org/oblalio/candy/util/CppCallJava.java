/*
 * Returns the path of the app's external "pic" files directory, found through the application
 * instance that c_application holds.
 */
package org.oblalio.candy.util;

import org.oblalio.candy.comm.c_application;

/**
 * The Java methods that the native game calls through JNI; only those the Java code calls too are
 * here.
 */
public class CppCallJava {

	/**
	 * 游戏的图片目录 (分享截图、下载的apk、裁剪的头像), 不存在时建好; c_application 在调用前先设好实例
	 */
	public static String getCandyPicDir() {
		return c_application.getinstance().getExternalFilesDir("pic").getPath();
	}
}
