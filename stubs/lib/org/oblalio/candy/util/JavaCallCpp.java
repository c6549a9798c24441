package org.oblalio.candy.util;

/**
 * Stands in for the native game's side of this JNI bridge (the game's C++ library is not in this
 * tree): it keeps the share flag that the share screen reports, as the game would.
 */
public class JavaCallCpp {
	private static int shareFlag;

	/**
	 * Only stores the flag, which GameTest reads by reflection.
	 */
	public static void shareFlag(int flag) {
		JavaCallCpp.shareFlag = flag;
	}
}
