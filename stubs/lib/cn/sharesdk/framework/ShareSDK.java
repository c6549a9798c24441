/* Stand-in for the ShareSDK sharing service (see Platform): set-up calls, kept for the share. */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	static Context context;
	static int connTimeout;
	static int readTimeout;

	/**
	 * Only keeps the context, where ShareSDK also sets up its platforms.
	 */
	public static void initSDK(Context context) {
		ShareSDK.context = context;
	}

	public static void setConnTimeout(int timeout) {
		connTimeout = timeout;
	}

	public static void setReadTimeout(int timeout) {
		readTimeout = timeout;
	}
}
