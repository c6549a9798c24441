/*
 * Static constants shared across the SDK: version labels, server addresses, string separators,
 * photo request codes and message sort values. Only DEFINE_APP_PACKAGE_NAME is not final, and
 * BroadcastDefine prefixes its value onto most of its action strings.
 */
package com.oblalio.sdk.comm;

public class AppDefine {
	
	public static final Integer DEFINE_APP_VERSION = 200;
	
	public static final String SHARE_USER_INFO_VERSION = "2_0_4";
	
	public static final Boolean DEFINE_APP_LOG_DEBUG_ENABLE = true;
	
	public static final String DEFINE_APP_PRODUCT_VERSION = "1.0.0";
	
	public static final String DEFINE_APP_OUTER_VERSION = "sdk" + ".1.0";
	
	public static final String DEFINE_APP_VERSION_UPDATE_URL = "http://a.db.example/sdk.1.0/apk/version.txt";
	
	public static final String DEFINE_WEME_GROUP_ID = "190";
	
	public static final String DEFINE_WEME_ABOUT_URL = "http://a.db.example/sdk.1.0/web.x/tmp.x/weme.html";
	
	public static final String DEFINE_APP_GAME_FROM = "";
	
	public static final String DEFINE_USER_GAME_LEVEL = "";
	
	/**
	 * The qualified name permits a forward reference to DEFINE_URL_HTTP_DNS, and because that
	 * field is a constant, this value is fixed at compile time as the base address followed by p/.
	 */
	public static final String DEFINE_WEME_INVITE_FOR_PERSONAL = AppDefine.DEFINE_URL_HTTP_DNS + "p/";
	
	public static final String DEFINE_WEME_INVITE_FOR_GROUP = AppDefine.DEFINE_URL_HTTP_DNS + "g/";
	
	private static final String DEFINE_URL_HTTP_DNS = "http://a.db.example/";
	/**
	 * A separate literal, not built from DEFINE_URL_HTTP_DNS or DEFINE_APP_OUTER_VERSION, so
	 * editing either of those does not change it.
	 */
	public static final String DEFINE_URL_HTTP_DNS_EX = "http://a.db.example/sdk.1.0/";

	
	public static final int DEFINE_ANDROID_APP_VERSION_SNAPSHOT_APK = 11;
	
	/**‘emotion’ wording definition regular expression*/
	public static final String emotion_regex = "\\[\\S*?\\]";

	/**
	 * Not final, so BroadcastDefine reads it when that class is initialized; assigning a new value
	 * afterwards leaves the strings already built there unchanged.
	 */
	public static String DEFINE_APP_PACKAGE_NAME = "com.oblalio.com";
	
	public static final String ATTENTION_ME_WEIBO_NAME = "example_official";
	
	//请勿修改分隔符
	public static final String DEFINE_STRING_SPLITER = "____";
	
	public static final String DEFINE_STRING_SPLITER_A = "a___a";
	
	public static final int PHOTO_PICKED_WITH_SRC_DATA = 3000;
	
	public static final int PHOTO_PICKED_WITH_DATA = 3001;
	
	public static final int PHOTO_CAMERA_WITH_DATA = 3002;
	
	public static final int PHOTO_PICKED_MYSELFT_CROP_WITH_DATA = 3003;
	
	//sign
	public static final String DEFINE_ANDROID_APP_MARKET_SIGNATURE = "00000000";
	/**  weme message key */
	public static final String DEFINE_WEME_MESSAGE_CRY_DES_KEY = "00000000";
	
	
	/******************************session Message***************************************/
	//session message sort type
	public static final Integer DEFINE_MESSAGE_SORT_BY_NORMAL = 80;

	public static final int DEFINE_MESSAGE_TOPMOST_POS = 90;
	
	public static final String BROWSER_GOTO_CHAT_WINDOW = "GOTO_HomeActivity_HomeFragment";
}
