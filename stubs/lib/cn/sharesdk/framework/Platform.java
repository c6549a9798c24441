/*
 * Stand-in for the ShareSDK sharing service (cn.sharesdk), which can't be had here: only the
 * members that the game's c_activity_social calls. No social platform is reached.
 */
package cn.sharesdk.framework;

public class Platform {
	public static final int ACTION_SHARE = 9;

	public static class ShareParams {
		public String text;
		public String imagePath;
	}
}
