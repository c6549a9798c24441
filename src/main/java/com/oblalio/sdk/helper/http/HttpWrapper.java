/*
 * Builds the request addresses for the SDK's HTTP calls: each request ID constant maps to a
 * dispatch script address whose query carries a v_class group number and a v_cmd number.
 * getWhUrl(int) is a large switch that picks the class number for each ID and passes it, with the
 * ID itself as the command, to getWhDispath, which joins both onto the fixed base address. IDs
 * that no case matches fall to default and come back as an empty string. getWhUrl(int, HashMap)
 * first URL-encodes every map entry with encodeParam into key=value& pairs, then appends them
 * after the address from the one-argument overload and logs the result. All members are static and
 * the class holds no mutable state, so the methods need no setup and no call order.
 */
package com.oblalio.sdk.helper.http;

import android.util.Log;

import com.oblalio.sdk.utils.LoggUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/****************************************************************************************
 * 各种请求地址的封装
 **/
public class HttpWrapper {
	public static final int CONNECTTIMEOUT = 3000;
	/**
	 * Every DEFINE_, DEINE_ and SYNCH_ constant from here on, except SYNCH_CLASS, is a request ID.
	 * getWhUrl switches on it and also sends that same number as v_cmd, so changing a value
	 * changes the command the server receives, not only the lookup key. Each ID needs a distinct
	 * value to get its own case, because Java does not compile a switch with two case labels of
	 * equal constant value. The two timeout fields are not among the switch cases.
	 */
	public static final int DEFINE_ADDRESS_CITY = 67;
	public static final int DEFINE_ADDRESS_COMMIT_ADDRESS = 68;
	public static final int DEFINE_ADDRESS_PROVINCE = 66;
	public static final int DEFINE_ADD_FOLLOW_USER = 101;
	public static final int DEFINE_BIND_THIRD_PARTY_ACCOUNT = 53;
	public static final int DEFINE_CHECK_PHONE_NUMBER = 83;
	public static final int DEFINE_C_USER_BEHAVIOR_BULLETIN_CLOSE = 408;
	public static final int DEFINE_C_USER_BEHAVIOR_BULLETIN_SHARED_MSM = 407;
	public static final int DEFINE_C_USER_BEHAVIOR_BULLETIN_SHARED_WC = 405;
	public static final int DEFINE_C_USER_BEHAVIOR_BULLETIN_SHARED_WCF = 406;
	public static final int DEFINE_C_USER_BEHAVIOR_BULLETIN_VIEW = 404;
	public static final int DEFINE_C_USER_BEHAVIOR_CHOOSE = 33;
	public static final int DEFINE_C_USER_BEHAVIOR_DOWNLOAD_GAME = 402;
	public static final int DEFINE_C_USER_BEHAVIOR_DOWNLOAD_GAME_PAUSE = 403;
	public static final int DEFINE_C_USER_BEHAVIOR_LOOK_INFO = 39;
	/**
	 * Used as both class and command: getWhUrl builds v_class=800&v_cmd=800 for it, and no other
	 * request ID is dispatched under class 800.
	 */
	public static final int DEFINE_C_USER_BEHAVIOR_UPLOAD = 800;
	public static final int DEFINE_C_USER_BEHAVIOR_USER = 34;
	public static final int DEFINE_C_USER_BEHAVIOR_USER_GAME_INFO = 35;
	public static final int DEFINE_C_USER_BEHAVIOR_USER_GAME_LOOK_P = 36;
	public static final int DEFINE_C_USER_BEHAVIOR_WELCOME = 32;
	public static final int DEFINE_C_USER_DETAIL_UPLOAD_SVR_ONLY_ONE_RECENT_PALY_GAME = 320;
	/**
	 * Used as both class and command: getWhUrl builds v_class=900&v_cmd=900, the only request
	 * under class 900.
	 */
	public static final int DEFINE_C_USER_GET_FEED_INFO = 900;
	public static final int DEFINE_C_USER_RECENT_PALY_GAME = 309;
	public static final int DEFINE_DELETE_FOLLOW_USER = 102;
	/**
	 * Holds the same value, 106, as DEFINE_GET_CONTACT_FANS_PEOPLE, so it has no case of its own
	 * and getWhUrl resolves it through that case to v_class=0&v_cmd=106. Giving it a different
	 * value without adding a matching case would make getWhUrl return an empty string for it.
	 */
	public static final int DEFINE_DEL_FRIEND = 106;
	public static final int DEFINE_DISALLOW_USER_REIGSTER_LOGING = 97;
	public static final int DEFINE_ESSENTIAL_INFOMATION_LOG = 206;
	public static final int DEFINE_FRIEND_CHOOSE_INFO = 57;
	public static final int DEFINE_FRIEND_REMARK_NAME = 69;
	public static final int DEFINE_GAME_LIST_NEW = 78;
	public static final int DEFINE_GETAPP_MARKETHOUSE = 44;
	public static final int DEFINE_GET_CONTACT_FANS_PEOPLE = 106;
	public static final int DEFINE_GET_DETAIL_INFO_URL = 74;
	public static final int DEFINE_GET_FANS_PEOPLE = 104;
	public static final int DEFINE_GET_FOLLOW_PEOPLE = 103;
	/**
	 * Dispatched under class 0 although its number is in the 200s: getWhUrl yields
	 * v_class=0&v_cmd=205, while 202, 203, 206, 207 and 208 go to class 200. The class cannot be
	 * derived from the hundreds digit, which is why each case names it.
	 */
	public static final int DEFINE_GET_FRIENDS = 205;
	public static final int DEFINE_GET_GAME_INFO = 72;
	public static final int DEFINE_GET_INSTERESTED_INFO = 315;
	public static final int DEFINE_GET_INSTERESTED_INFO_COMMIT = 316;
	public static final int DEFINE_GET_INSTERESTED_INFO_NEW = 319;
	public static final int DEFINE_GET_JOIN_TOPIC_MEMBER_LIST = 579;
	public static final int DEFINE_GET_LOOK_PIC_URL = 96;
	public static final int DEFINE_GET_MYSELFT_DETAIL_INFO = 70;
	public static final int DEFINE_GET_MY_ALL_FRIENDS_ID = 709;
	public static final int DEFINE_GET_MY_ALL_FRIENDS_INFO = 700;
	public static final int DEFINE_GET_NOTIFY_USER_INFO = 87;
	public static final int DEFINE_GET_RECENTLY_PEOPLE_FOR_AT = 578;
	public static final int DEFINE_GET_SERVER_TIME = 105;
	public static final int DEFINE_GET_SMS_INFO = 71;
	public static final int DEFINE_GET_THIRDS_SHARE_IMG_URL = 92;
	public static final int DEFINE_GET_TURN_ON_INFO = 86;
	public static final int DEFINE_GET_USER_DETAIL_INFO = 59;
	public static final int DEFINE_GET_USER_INFO = 51;
	public static final int DEFINE_GET_USER_INFO_URL = 98;
	public static final int DEFINE_GET_USER_SPACE_HEAD_SMALL_BG = 90;
	public static final int DEFINE_GET_USER_SPACE_INFO = 89;
	public static final int DEFINE_GET_USER_SPACE_INFO_NEW = 100;
	public static final int DEFINE_GET_VALIDATE_USER_TYPE = 99;
	/**
	 * The only request ID that getWhUrl sends with class 1, giving v_class=1&v_cmd=43.
	 */
	public static final int DEFINE_HEAD_NEW_URL = 43;
	public static final int DEFINE_IS_CHECK_THIRDS_SHARE = 79;
	/**
	 * Both this value (200) and DEFINE_UPDATE_USER_INFO (201) are dispatched under class 0, so
	 * here 200 is only a command number, not the class value used for 202 and 206 to 208.
	 */
	public static final int DEFINE_LOGIN_SDK = 200;
	public static final int DEFINE_LOGIN_SDK_BY_GAME_ID = 204;
	public static final int DEFINE_MESSAGE_DELETE_MESSAGES = 603;
	public static final int DEFINE_MESSAGE_DELETE_REPLY_MSG = 611;
	public static final int DEFINE_MESSAGE_GET_GROUP_MESSAGE_BY_GROUP_ID = 606;
	public static final int DEFINE_MESSAGE_GET_MAX_ID_IN_THIS_CURRENT_GROUP = 609;
	public static final int DEFINE_MESSAGE_GET_OK_DOWN_REPLY_NUMBER = 613;
	public static final int DEFINE_MESSAGE_GET_REPLY_MESSAGE = 608;
	public static final int DEFINE_MESSAGE_GET_SVR_ID_BY_SN = 614;
	public static final int DEFINE_MESSAGE_GET_USER_ALL_OFFLINE_MESSAGES = 602;
	public static final int DEFINE_MESSAGE_GET_USER_ALL_OFFLINE_MESSAGES_EX = 612;
	public static final int DEFINE_MESSAGE_MAP_MESSAGE_SN_2_MESSAGE_POOL_ID = 605;
	public static final int DEFINE_MESSAGE_NOTIFY_CENTER_GET_CHANNEL = 601;
	public static final int DEFINE_MESSAGE_SEND_MESSAGE = 600;
	public static final int DEFINE_MESSAGE_STATUS_FOR_OK_OR_DOWN_REPLY_NUMBER = 607;
	public static final int DEFINE_MESSAGE_SYNC_MAX_MESSAGE_ID_2_SVR = 604;
	public static final int DEFINE_MESSAGE_UPDATE_REPLY_NUMBER = 610;
	public static final int DEFINE_NEW_LOGING = 41;
	public static final int DEFINE_NEW_LOGOUT = 42;
	public static final int DEFINE_OTHER_LOGING = 49;
	public static final int DEFINE_OTHER_REGISTER = 47;
	public static final int DEFINE_OTHER_REGISTER_PASSWORD = 48;
	public static final int DEFINE_PHONE_REQUEST_FRIEND = 710;
	public static final int DEFINE_POSSIBLE_KNWO_FRIENDS = 714;
	public static final int DEFINE_REGISTER_WEME_ID = 91;
	public static final int DEFINE_REMOVE_BANG = 63;
	public static final int DEFINE_REQEUST_USER_JOIN_GROUP = 542;
	public static final int DEFINE_SCREEN_HOT = 46;
	public static final int DEFINE_SEARCH_USER_RESULT = 715;
	public static final int DEFINE_SEND_THIRDS_SHARE = 80;
	public static final int DEFINE_SETTING_PASSWORD_WEME_ID = 76;
	public static final int DEFINE_SETTING_PASSWROD_PHONE = 77;
	public static final int DEFINE_SHARE_REGISTER_URL = 64;
	public static final int DEFINE_SHARE_THIRDS_URL = 713;
	public static final int DEFINE_SHARE_WEIXIN_URL = 712;
	public static final int DEFINE_SIMPLE_REGISTER = 84;
	public static final int DEFINE_SPACE_USER_INFO = 85;
	/**
	 * getWhUrl treats this like any other request ID, under class 1300, producing
	 * v_class=1300&v_cmd=30000; within this class nothing uses it as a duration.
	 */
	public static final int DEFINE_SYNCH_FRIENDS_TIME = 30000;
	public static final int DEFINE_UPDATE_GROUP_INVITE_SETUP = 54;
	public static final int DEFINE_UPDATE_HEAD_URL = 95;
	public static final int DEFINE_UPDATE_SERVER_VERSION = 81;
	public static final int DEFINE_UPDATE_SEX = 52;
	public static final int DEFINE_UPDATE_SPACE_HEAD_BG = 88;
	public static final int DEFINE_UPDATE_USER_INFO = 201;
	public static final int DEFINE_UPDATE_USER_INVITE_SETUP = 55;
	public static final int DEFINE_UPLOAD_CRASHS_INOF = 207;
	public static final int DEFINE_UPLOAD_DEVICE_INFO = 82;
	public static final int DEFINE_UPLOAD_USER_OPERATION = 208;
	public static final int DEFINE_URI_SESSION_CHAT_CLEAR_UNREAD_COUNT = 1215;
	public static final int DEFINE_URI_SESSION_CHAT_DELETE = 1216;
	public static final int DEFINE_URI_SESSION_CHAT_HISTORY_CLEAR = 1214;
	public static final int DEFINE_URL_ADD_FRIEND_PASS_VERIFY = 702;
	public static final int DEFINE_URL_ADD_GROUP_MSG_BLOCKLIST = 549;
	public static final int DEFINE_URL_ADD_MEMBER_2_GROUP_BLACKLISTS = 546;
	public static final int DEFINE_URL_ADD_NEW_FRIEND = 705;
	public static final int DEFINE_URL_ADD_NEW_FRIEND_CHECK = 706;
	public static final int DEFINE_URL_ALL_USER_INFO = 24;
	public static final int DEFINE_URL_BINDING_SINNAQQ = 26;
	public static final int DEFINE_URL_CHAT_CREATE = 1201;
	public static final int DEFINE_URL_CHAT_GET_CHATGROUP = 1207;
	public static final int DEFINE_URL_CHAT_GET_CHATGROUPLIST = 1206;
	/**
	 * Used as both class and command: the chat-host request is v_class=1200&v_cmd=1200, and the
	 * other chat and session IDs share class 1200.
	 */
	public static final int DEFINE_URL_CHAT_GET_HOST = 1200;
	public static final int DEFINE_URL_CHAT_GET_MESSAGE = 1205;
	public static final int DEFINE_URL_CHAT_JOIN = 1202;
	public static final int DEFINE_URL_CHAT_LEAVE = 1203;
	public static final int DEFINE_URL_CHAT_SEND_MESSAGE = 1204;
	public static final int DEFINE_URL_CHAT_UPDATE_NOTIFY = 1209;
	public static final int DEFINE_URL_CHAT_UPDATE_SESSION_NAME = 1208;
	public static final int DEFINE_URL_CHECK_GROUP_MEMBER_MATCH = 562;
	public static final int DEFINE_URL_CHECK_PHONE = 28;
	public static final int DEFINE_URL_CHECK_SINNQQ_HAO = 29;
	public static final int DEFINE_URL_CHECK_VERSION = 56;
	public static final int DEFINE_URL_CREATE_GROUP_CHAT = 534;
	public static final int DEFINE_URL_DELETE_FRIEND = 701;
	public static final int DEFINE_URL_DEL_GROUP_MSG_BLOCKLIST = 550;
	public static final int DEFINE_URL_DEL_MEMBER_2_GROUP_BLACKLISTS = 547;
	/**
	 * Script name that getWhDispath puts between the base path and the query string. It is
	 * private, so all request addresses built here go to the same script.
	 */
	private static final String DEFINE_URL_DISPATCH = "dispatch.php";
	public static final int DEFINE_URL_FRIEND_SEARCH = 707;
	public static final int DEFINE_URL_GAME_LIST_ITEM = 300;
	public static final int DEFINE_URL_GET_FILE_SVR_URL = 202;
	public static final int DEFINE_URL_GET_GAME_CHECK_GAME_BY_PACKAGE = 313;
	public static final int DEFINE_URL_GET_GAME_DOWNLOAD_APK = 305;
	public static final int DEFINE_URL_GET_GAME_FRIENDS_LIST = 306;
	public static final int DEFINE_URL_GET_GAME_FRIENDS_LIST_2 = 312;
	public static final int DEFINE_URL_GET_GAME_GROUP_CHAT_SESSION = 203;
	public static final int DEFINE_URL_GET_GAME_INSTALL_DETAIL = 311;
	public static final int DEFINE_URL_GET_GAME_RECOMMEND = 314;
	public static final int DEFINE_URL_GET_GAME_USER_NOT_INSTALL_FRIENDS_LIST = 308;
	public static final int DEFINE_URL_GET_GAME_USER_NOT_INSTALL_GAME_DETAIL = 307;
	public static final int DEFINE_URL_GET_GROUP_ADMIN_INFO = 558;
	public static final int DEFINE_URL_GET_GROUP_BLACKLIST = 545;
	public static final int DEFINE_URL_GET_GROUP_CATEGORIES2 = 543;
	public static final int DEFINE_URL_GET_GROUP_INFO = 535;
	public static final int DEFINE_URL_GET_GROUP_LIST = 500;
	public static final int DEFINE_URL_GET_GROUP_MEMBER_BY_KEYWORD = 561;
	public static final int DEFINE_URL_GET_GROUP_MEMBER_INFO = 541;
	public static final int DEFINE_URL_GET_GROUP_MSG_BLOCKLISTS = 548;
	public static final int DEFINE_URL_GET_GROUP_REPORT_ITEMS = 551;
	public static final int DEFINE_URL_GET_GROUP_SUPER_IDS = 555;
	public static final int DEFINE_URL_GET_GROUP_SUPER_MEMBERS = 554;
	public static final int DEFINE_URL_GET_LAST_MESSAGE_FILTER = 409;
	/**
	 * Used as both class and command: getWhUrl builds v_class=1000&v_cmd=1000, the only request
	 * under class 1000.
	 */
	public static final int DEFINE_URL_GET_MSGS_NOTIFY = 1000;
	public static final int DEFINE_URL_GET_NEW_FRIEND_GROUP = 538;
	public static final int DEFINE_URL_GET_PIC_URL_FROM_SERVER = 94;
	public static final int DEFINE_URL_GET_PUSH_BULLETIN_FOR_USER = 400;
	public static final int DEFINE_URL_GET_RECOMMEND_FRIEND = 318;
	public static final int DEFINE_URL_GET_RECOMMEND_GROUPS = 557;
	public static final int DEFINE_URL_GET_SERVER_NOW_TIME = 553;
	public static final int DEFINE_URL_GET_USER_MAY_LIKE_GAME = 310;
	public static final int DEFINE_URL_GET_WEEKLY_RANK = 559;
	public static final int DEFINE_URL_GET_WEEKLY_RANK_PERSONAL = 560;
	public static final int DEFINE_URL_GROUP_ALL_FRIENDS = 518;
	public static final int DEFINE_URL_GROUP_APPLY = 567;
	public static final int DEFINE_URL_GROUP_APPLY_IGNORE = 517;
	public static final int DEFINE_URL_GROUP_APPLY_LIST = 515;
	public static final int DEFINE_URL_GROUP_APPLY_PASS = 516;
	public static final int DEFINE_URL_GROUP_AVATAR_MODIFY = 533;
	public static final int DEFINE_URL_GROUP_CATEGORY_SEARCH_GAME = 526;
	public static final int DEFINE_URL_GROUP_CREATE_GROUP = 521;
	public static final int DEFINE_URL_GROUP_DEL_MEMBER = 505;
	public static final int DEFINE_URL_GROUP_DISMISS = 513;
	public static final int DEFINE_URL_GROUP_EXIT_GROUP = 529;
	public static final int DEFINE_URL_GROUP_GET_CATEGORY = 530;
	public static final int DEFINE_URL_GROUP_GET_GROUP_LIST = 520;
	public static final int DEFINE_URL_GROUP_GET_MEMBERS_INFO = 502;
	public static final int DEFINE_URL_GROUP_GET_SETTINGS = 531;
	public static final int DEFINE_URL_GROUP_INVITE_FRIENDS = 519;
	public static final int DEFINE_URL_GROUP_JOIN_GROUP = 523;
	public static final int DEFINE_URL_GROUP_MEMBERS = 501;
	public static final int DEFINE_URL_GROUP_MODIFIED_GROUP_BULLETIN = 512;
	public static final int DEFINE_URL_GROUP_MODIFIED_GROUP_DESCRIPTION = 511;
	public static final int DEFINE_URL_GROUP_MODIFIED_GROUP_IMG = 509;
	public static final int DEFINE_URL_GROUP_MODIFIED_GROUP_NAME = 508;
	public static final int DEFINE_URL_GROUP_MODIFIED_GROUP_PEMISSION = 510;
	public static final int DEFINE_URL_GROUP_MODIFIED_NAMECARD = 507;
	public static final int DEFINE_URL_GROUP_MSG_BLOCK = 532;
	public static final int DEFINE_URL_GROUP_NAME_SEARCH_GAME = 524;
	public static final int DEFINE_URL_GROUP_REMOVE_MANAGER = 504;
	public static final int DEFINE_URL_GROUP_SEARCH_GAME = 525;
	public static final int DEFINE_URL_GROUP_SET_MANAGER = 503;
	public static final int DEFINE_URL_IMMEDIATELY_JOIN_GROUP = 527;
	public static final int DEFINE_URL_INI_GAME_COUNT = 304;
	public static final int DEFINE_URL_INVITE_CONFIRM = 539;
	public static final int DEFINE_URL_INVITE_FRIEND_GROUP = 537;
	public static final int DEFINE_URL_INVITE_REJECT = 540;
	public static final int DEFINE_URL_KAIXIN_FRIEND = 708;
	public static final int DEFINE_URL_LOGIN_OUT = 27;
	public static final int DEFINE_URL_LOGIN_SINQQ = 30;
	public static final int DEFINE_URL_REPORT_ILLEGAL_POST = 552;
	public static final int DEFINE_URL_SAVE_PIC_URL_TO_SERVER = 93;
	public static final int DEFINE_URL_SEARCH_GAME_NAME = 301;
	public static final int DEFINE_URL_SEND_GROUP_AT_MSG = 563;
	public static final int DEFINE_URL_SET_GETHEAD = 13;
	public static final int DEFINE_URL_SET_RECOMM_SETTING_GETHEAD = 11;
	public static final int DEFINE_URL_TELL_FRIEND_GROUP = 536;
	public static final int DEFINE_URL_USER_BSETTINGS = 2;
	public static final int DEFINE_URL_USER_CITY_INFO = 21;
	public static final int DEFINE_URL_USER_GETINFO = 14;
	public static final int DEFINE_URL_USER_INFO_SINQQ = 25;
	public static final int DEFINE_URL_USER_NATION_INFO = 19;
	public static final int DEFINE_URL_USER_PROVINCE_INFO = 20;
	public static final int DEFINE_URL_USER_RECOMM_HELERP_COMMITD = 10;
	public static final int DEFINE_URL_USER_RECOMM_HELPER = 9;
	public static final int DEFINE_URL_USER_RECOMM_SETING_HEAD = 7;
	/**
	 * A value of 0 is matched by its own case and yields v_class=0&v_cmd=0, so 0 is a real request
	 * ID here and does not mean "no request".
	 */
	public static final int DEFINE_URL_USER_REGISTER = 0;
	public static final int DEFINE_URL_USER_SEARCHP = 23;
	public static final int DEFINE_URL_USER_SET_PASSSWROD = 12;
	public static final int DEFINE_URL_USER_UPDATEBIRTH = 17;
	public static final int DEFINE_URL_USER_UPDATENAME = 15;
	public static final int DEFINE_URL_USER_UPDATENATION = 18;
	public static final int DEFINE_URL_USER_UPDATESIGN = 16;
	public static final int DEFINE_USERID_GAME_BIG_NO_RECOMD_FRIENDS = 303;
	public static final int DEFINE_USER_BOUND_WEME = 31;
	/**
	 * Dispatched under class 600 with the message requests, giving v_class=600&v_cmd=616, even
	 * though its case sits among the class-0 cases in getWhUrl.
	 */
	public static final int DEFINE_USER_INFO_AND_MSG_MAIN_LIST = 616;
	public static final int DEFINE_USER_LOOK_GROUP_STATUE = 556;
	public static final int DEFINE_USER_SETTING = 50;
	public static final int DEFINE_VERSION_CHECKER = 45;
	public static final int DEFINE_WEIXIN_SHARE_URL = 716;
	public static final int DEFINE_WEME_ID = 62;
	public static final int DEFINE_WEME_ID_NEW = 75;
	public static final int DEINE_C_USER_COMMIT_DEBUG = 40;
	public static final int READTIMEOUT = 216000000;
	public static final int SYNCH_ADD_FRIEND = 1301;
	/**
	 * Equals the class value 1300 that getWhUrl passes as a literal for every SYNCH_ request. It
	 * also equals SYNCH_REQUEST_FRIENDS, so the two could not both be case labels.
	 */
	private static final int SYNCH_CLASS = 1300;
	public static final int SYNCH_DEL_FRIEND = 1302;
	/**
	 * Sent with the same number for class and command: v_class=1300&v_cmd=1300.
	 */
	public static final int SYNCH_REQUEST_FRIENDS = 1300;
	public static final int SYNCH_REQUEST_GAME_ID = 1304;
	public static final int SYNCH_SYNCH_FRIENDS = 1303;

	/**
	 * Builds a complete address for a request ID with query parameters appended. Each map entry
	 * becomes key=value& in a buffer, the base address comes from getWhUrl(int), and the two are
	 * joined with one extra &. Example: ID 14 with {uid=42} gives
	 * ...dispatch.php?v_class=0&v_cmd=14&uid=42&, so the result ends in & whenever the map has
	 * entries. An empty map gives the base address plus a single trailing &. A null map, or a null
	 * value in it, throws NullPointerException before anything is logged.
	 */
	public static String getWhUrl(int HttpUrlId, HashMap<String, Object> params) {
		// Collects only the encoded pairs; the base address is added later, so this buffer never
		// holds the ? or the v_class and v_cmd fields.
		StringBuilder sbParams = new StringBuilder();
		// HashMap iteration order is not defined, so the pairs may appear in the address in a
		// different order from the one in which they were put into the map.
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			// Both key and value pass through encodeParam, and values are turned to text with
			// toString first, so an Integer 42 becomes "42". Encoding stops separators inside
			// values from splitting the query: "a b&c" is written as a+b%26c instead of adding a
			// new parameter.
			sbParams.append(encodeParam(entry.getKey()) + "="
					+ encodeParam(entry.getValue().toString()) + "&");
		}
		// The one-argument overload returns an empty string for an ID with no case, so for such an
		// ID the result begins with & followed by the pairs, e.g. &uid=42&.
		String strRequestUrl = getWhUrl(HttpUrlId);
		// This & separates v_cmd from the first pair. Because every pair in sbParams already ends
		// with &, the finished address always ends with &, and with an empty map it ends in a lone
		// &.
		strRequestUrl += "&" + sbParams.toString();
		// Every call writes the finished address, encoded parameter values included, through
		// LoggUtils.v. The one-argument overload logs only for the chat-create ID.
		LoggUtils.v("request url-->:" + strRequestUrl);
		return strRequestUrl;
	}

	/**
	 * Form-encodes one key or value as UTF-8 with URLEncoder: letters, digits and . - * _ stay as
	 * they are, a space becomes +, and other characters become %XX escapes of their UTF-8 bytes,
	 * e.g. "é" becomes %C3%A9.
	 */
	private static String encodeParam(String value) {
		try {
			// The charset is named by string, which is why the checked
			// UnsupportedEncodingException has to be handled here.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch is not expected to run.
			// Rethrowing as the unchecked IllegalStateException keeps the checked exception out of
			// the signature of getWhUrl.
			throw new IllegalStateException(e);
		}
	}
	
	/**
	 * 由接口说明中"v_class"的值(前缀)和"v_cmd"的值(后缀)拼装
	 * 获取请求地址的字符串
	 */
	private static String getWhDispath(int classId,int cmdId){
		// Joins base path, script name and query with plain concatenation and no encoding, since
		// both parts are ints. Example: classId 500 and cmdId 535 give
		// .../sdk.1.0/dispatch.php?v_class=500&v_cmd=535. The result never ends in &, which is why
		// the parameter overload adds one before its pairs.
		return "http://api.example/sdk.1.0/" + DEFINE_URL_DISPATCH + "?" +
				"v_class=" + String.valueOf(classId) + "&" +
				"v_cmd=" + String.valueOf(cmdId);
	}

	/**
	 * 根据请求ID获取对应的请求地址,未知的ID返回空字符串
	 */
	public static String getWhUrl(int HttpUrlId) {
		// Starts empty so that any ID matched by no case, including the default branch, returns ""
		// instead of null.
		String strRequestUrl = "";
		// The switch value must be one of the constants above; each case hands that same constant
		// to getWhDispath as the command, and only the class argument differs from case to case.
		switch (HttpUrlId) {
		// This first run of cases uses class 0, e.g. ID 0 gives v_class=0&v_cmd=0 and ID 14 gives
		// v_class=0&v_cmd=14. A new request is added by declaring a constant with an unused value
		// and adding a case that names its class.
		case HttpWrapper.DEFINE_URL_USER_REGISTER:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_URL_USER_REGISTER);
			// Each break ends the case. Without it Java falls through into the next case, which
			// would overwrite strRequestUrl with the next ID's command and return the wrong
			// address.
			break;
		case DEFINE_URL_USER_BSETTINGS:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_URL_USER_BSETTINGS);
			break;
		case DEFINE_URL_USER_GETINFO:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_URL_USER_GETINFO);
			break;
		case DEFINE_URL_USER_UPDATENAME:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_URL_USER_UPDATENAME);
			break;
		case DEFINE_URL_USER_UPDATESIGN:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_URL_USER_UPDATESIGN);
			break;
		case DEFINE_URL_USER_UPDATEBIRTH:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_URL_USER_UPDATEBIRTH);
			break;
		case DEFINE_URL_USER_UPDATENATION:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_URL_USER_UPDATENATION);
			break;
		case DEFINE_URL_USER_NATION_INFO:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_URL_USER_NATION_INFO);
			break;
		case DEFINE_URL_USER_RECOMM_SETING_HEAD:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_URL_USER_RECOMM_SETING_HEAD);
			break;
		case DEFINE_URL_SET_RECOMM_SETTING_GETHEAD:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_URL_SET_RECOMM_SETTING_GETHEAD);
			break;
		case DEFINE_URL_USER_SET_PASSSWROD:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_URL_USER_SET_PASSSWROD);
			break;
		case DEFINE_URL_SET_GETHEAD:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_URL_SET_GETHEAD);
			break;
		case DEFINE_URL_USER_RECOMM_HELPER:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_URL_USER_RECOMM_HELPER);
			break;
		case DEFINE_URL_USER_RECOMM_HELERP_COMMITD:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_URL_USER_RECOMM_HELERP_COMMITD);
			break;
		case DEFINE_URL_USER_PROVINCE_INFO:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_URL_USER_PROVINCE_INFO);
			break;
		case DEFINE_URL_USER_CITY_INFO:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_URL_USER_CITY_INFO);
			break;
		case DEFINE_USER_BOUND_WEME:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_USER_BOUND_WEME);
			break;
		case DEFINE_URL_USER_SEARCHP:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_URL_USER_SEARCHP);
			break;
		case DEFINE_URL_ALL_USER_INFO:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_URL_ALL_USER_INFO);
			break;
		case DEFINE_URL_USER_INFO_SINQQ:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_URL_USER_INFO_SINQQ);
			break;
		case DEFINE_URL_BINDING_SINNAQQ:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_URL_BINDING_SINNAQQ);
			break;
		case DEFINE_URL_LOGIN_OUT:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_URL_LOGIN_OUT);
			break;
		case DEFINE_URL_CHECK_PHONE:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_URL_CHECK_PHONE);
			break;
		case DEFINE_URL_CHECK_SINNQQ_HAO:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_URL_CHECK_SINNQQ_HAO);
			break;
		case DEFINE_URL_LOGIN_SINQQ:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_URL_LOGIN_SINQQ);
			break;
		case DEFINE_C_USER_BEHAVIOR_WELCOME:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_C_USER_BEHAVIOR_WELCOME);
			break;
		case DEFINE_C_USER_BEHAVIOR_CHOOSE:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_C_USER_BEHAVIOR_CHOOSE);
			break;
		case DEFINE_C_USER_BEHAVIOR_USER:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_C_USER_BEHAVIOR_USER);
			break;
		case DEFINE_C_USER_BEHAVIOR_USER_GAME_INFO:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_C_USER_BEHAVIOR_USER_GAME_INFO);
			break;
		case DEFINE_C_USER_BEHAVIOR_USER_GAME_LOOK_P:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_C_USER_BEHAVIOR_USER_GAME_LOOK_P);
			break;
		case DEFINE_C_USER_BEHAVIOR_LOOK_INFO:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_C_USER_BEHAVIOR_LOOK_INFO);
			break;
		case DEINE_C_USER_COMMIT_DEBUG:
			strRequestUrl = getWhDispath(
					0,
					DEINE_C_USER_COMMIT_DEBUG);
			break;
		case DEFINE_NEW_LOGING:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_NEW_LOGING);
			break;
		case DEFINE_NEW_LOGOUT:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_NEW_LOGOUT);
			break;
		// 616 goes to class 600 although it sits among class-0 cases. A switch picks its case by
		// value alone, not by position, so the order of cases in this method does not affect the
		// result.
		case DEFINE_USER_INFO_AND_MSG_MAIN_LIST:
			strRequestUrl = getWhDispath(
					600,
					DEFINE_USER_INFO_AND_MSG_MAIN_LIST);
			break;

		// Back to class 0 for the version check (56) and the friend-choice request (57).
		case DEFINE_URL_CHECK_VERSION:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_URL_CHECK_VERSION);
			break;
		case DEFINE_FRIEND_CHOOSE_INFO:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_FRIEND_CHOOSE_INFO);
			break;

		// Friend requests 701 to 708 are dispatched under class 700, e.g.
		// DEFINE_URL_ADD_NEW_FRIEND gives v_class=700&v_cmd=705.
		case DEFINE_URL_ADD_NEW_FRIEND:
			strRequestUrl = getWhDispath(
					700,
					DEFINE_URL_ADD_NEW_FRIEND);
			break;
		case DEFINE_URL_ADD_NEW_FRIEND_CHECK:
			strRequestUrl = getWhDispath(
					700,
					DEFINE_URL_ADD_NEW_FRIEND_CHECK);
			break;
		case DEFINE_URL_FRIEND_SEARCH:
			strRequestUrl = getWhDispath(
					700,
					DEFINE_URL_FRIEND_SEARCH);
			break;
		case DEFINE_URL_KAIXIN_FRIEND:
			strRequestUrl = getWhDispath(
					700,
					DEFINE_URL_KAIXIN_FRIEND);
			break;
		case DEFINE_URL_DELETE_FRIEND:
			strRequestUrl = getWhDispath(
					700,
					DEFINE_URL_DELETE_FRIEND);
			break;
		case DEFINE_URL_ADD_FRIEND_PASS_VERIFY:
			strRequestUrl = getWhDispath(
					700,
					DEFINE_URL_ADD_FRIEND_PASS_VERIFY);
			break;

		// The group requests, numbered 500 to 567, use class 500; ID 500 gives
		// v_class=500&v_cmd=500 and DEFINE_URL_GET_GROUP_INFO gives v_class=500&v_cmd=535.
		case DEFINE_URL_GET_GROUP_LIST:
			strRequestUrl = getWhDispath(
					500,
					DEFINE_URL_GET_GROUP_LIST);
			break;
		case DEFINE_URL_GROUP_ALL_FRIENDS:
			strRequestUrl = getWhDispath(
					500,
					DEFINE_URL_GROUP_ALL_FRIENDS);
			break;
		case DEFINE_URL_TELL_FRIEND_GROUP:
			strRequestUrl = getWhDispath(
					500,
					DEFINE_URL_TELL_FRIEND_GROUP);
			break;
		case DEFINE_URL_GROUP_GET_GROUP_LIST:
			strRequestUrl = getWhDispath(
					500,
					DEFINE_URL_GROUP_GET_GROUP_LIST);
			break;
		case DEFINE_URL_INVITE_FRIEND_GROUP:
			strRequestUrl = getWhDispath(
					500,
					DEFINE_URL_INVITE_FRIEND_GROUP);
			break;
		case DEFINE_URL_CREATE_GROUP_CHAT:
			strRequestUrl = getWhDispath(
					500,
					DEFINE_URL_CREATE_GROUP_CHAT);
			break;
		case DEFINE_URL_GET_GROUP_INFO:
			strRequestUrl = getWhDispath(
					500,
					DEFINE_URL_GET_GROUP_INFO);
			break;
		case DEFINE_URL_INVITE_CONFIRM:
			strRequestUrl = getWhDispath(
					500,
					DEFINE_URL_INVITE_CONFIRM);
			break;
		case DEFINE_URL_INVITE_REJECT:
			strRequestUrl = getWhDispath(
					500,
					DEFINE_URL_INVITE_REJECT);
			break;
		case DEFINE_URL_GET_GROUP_MEMBER_INFO:
			strRequestUrl = getWhDispath(
					500,
					DEFINE_URL_GET_GROUP_MEMBER_INFO);
			break;
		case DEFINE_REQEUST_USER_JOIN_GROUP:
			strRequestUrl = getWhDispath(
					500,
					DEFINE_REQEUST_USER_JOIN_GROUP);
			break;
		case DEFINE_URL_GET_GROUP_CATEGORIES2:
			strRequestUrl = getWhDispath(
					500,
					DEFINE_URL_GET_GROUP_CATEGORIES2);
			break;
		case DEFINE_URL_GET_NEW_FRIEND_GROUP:
			strRequestUrl = getWhDispath(
					500,
					DEFINE_URL_GET_NEW_FRIEND_GROUP);
			break;
		case DEFINE_URL_GROUP_CATEGORY_SEARCH_GAME:
			strRequestUrl = getWhDispath(
					500,
					DEFINE_URL_GROUP_CATEGORY_SEARCH_GAME);
			break;
		case DEFINE_URL_IMMEDIATELY_JOIN_GROUP:
			strRequestUrl = getWhDispath(
					500,
					DEFINE_URL_IMMEDIATELY_JOIN_GROUP);
			break;
		case DEFINE_URL_GROUP_NAME_SEARCH_GAME:
			strRequestUrl = getWhDispath(
					500,
					DEFINE_URL_GROUP_NAME_SEARCH_GAME);
			break;
		case DEFINE_URL_GROUP_JOIN_GROUP:
			strRequestUrl = getWhDispath(
					500,
					DEFINE_URL_GROUP_JOIN_GROUP);
			break;
		case DEFINE_URL_GROUP_MEMBERS:
			strRequestUrl = getWhDispath(
					500,
					DEFINE_URL_GROUP_MEMBERS);
			break;
		case DEFINE_URL_GROUP_GET_MEMBERS_INFO:
			strRequestUrl = getWhDispath(
					500,
					DEFINE_URL_GROUP_GET_MEMBERS_INFO);
			break;
		case DEFINE_URL_GROUP_SET_MANAGER:
			strRequestUrl = getWhDispath(
					500,
					DEFINE_URL_GROUP_SET_MANAGER);
			break;
		case DEFINE_URL_GROUP_REMOVE_MANAGER:
			strRequestUrl = getWhDispath(
					500,
					DEFINE_URL_GROUP_REMOVE_MANAGER);
			break;
		case DEFINE_URL_GROUP_DEL_MEMBER:
			strRequestUrl = getWhDispath(
					500,
					DEFINE_URL_GROUP_DEL_MEMBER);
			break;
		case DEFINE_URL_GROUP_MODIFIED_NAMECARD:
			strRequestUrl = getWhDispath(
					500,
					DEFINE_URL_GROUP_MODIFIED_NAMECARD);
			break;
		case DEFINE_URL_GROUP_MODIFIED_GROUP_NAME:
			strRequestUrl = getWhDispath(
					500,
					DEFINE_URL_GROUP_MODIFIED_GROUP_NAME);
			break;
		case DEFINE_URL_GROUP_MODIFIED_GROUP_IMG:
			strRequestUrl = getWhDispath(
					500,
					DEFINE_URL_GROUP_MODIFIED_GROUP_IMG);
			break;
		case DEFINE_URL_GROUP_MODIFIED_GROUP_PEMISSION:
			strRequestUrl = getWhDispath(
					500,
					DEFINE_URL_GROUP_MODIFIED_GROUP_PEMISSION);
			break;
		case DEFINE_URL_GROUP_MODIFIED_GROUP_DESCRIPTION:
			strRequestUrl = getWhDispath(
					500,
					DEFINE_URL_GROUP_MODIFIED_GROUP_DESCRIPTION);
			break;
		case DEFINE_URL_GROUP_MODIFIED_GROUP_BULLETIN:
			strRequestUrl = getWhDispath(
					500,
					DEFINE_URL_GROUP_MODIFIED_GROUP_BULLETIN);
			break;
		case DEFINE_URL_GROUP_DISMISS:
			strRequestUrl = getWhDispath(
					500,
					DEFINE_URL_GROUP_DISMISS);
			break;
		case DEFINE_URL_GROUP_APPLY_LIST:
			strRequestUrl = getWhDispath(
					500,
					DEFINE_URL_GROUP_APPLY_LIST);
			break;
		case DEFINE_URL_GROUP_APPLY_PASS:
			strRequestUrl = getWhDispath(
					500,
					DEFINE_URL_GROUP_APPLY_PASS);
			break;
		case DEFINE_URL_GROUP_APPLY_IGNORE:
			strRequestUrl = getWhDispath(
					500,
					DEFINE_URL_GROUP_APPLY_IGNORE);
			break;
		case DEFINE_URL_GROUP_CREATE_GROUP:
			strRequestUrl = getWhDispath(
					500,
					DEFINE_URL_GROUP_CREATE_GROUP);
			break;
		case DEFINE_URL_GROUP_INVITE_FRIENDS:
			strRequestUrl = getWhDispath(
					500,
					DEFINE_URL_GROUP_INVITE_FRIENDS);
			break;
		case DEFINE_URL_GROUP_GET_SETTINGS:
			strRequestUrl = getWhDispath(
					500,
					DEFINE_URL_GROUP_GET_SETTINGS);
			break;
		case DEFINE_URL_GROUP_EXIT_GROUP:
			strRequestUrl = getWhDispath(
					500,
					DEFINE_URL_GROUP_EXIT_GROUP);
			break;
		case DEFINE_URL_GROUP_GET_CATEGORY:
			strRequestUrl = getWhDispath(
					500,
					DEFINE_URL_GROUP_GET_CATEGORY);
			break;
		case DEFINE_URL_GROUP_MSG_BLOCK:
			strRequestUrl = getWhDispath(
					500,
					DEFINE_URL_GROUP_MSG_BLOCK);
			break;
		case DEFINE_URL_GROUP_AVATAR_MODIFY:
			strRequestUrl = getWhDispath(
					500,
					DEFINE_URL_GROUP_AVATAR_MODIFY);
			break;
		case DEFINE_URL_GROUP_SEARCH_GAME:
			strRequestUrl = getWhDispath(
					500,
					DEFINE_URL_GROUP_SEARCH_GAME);
			break;
		case DEFINE_URL_GROUP_APPLY:
			strRequestUrl = getWhDispath(
					500,
					DEFINE_URL_GROUP_APPLY);
			break;

		// The blacklist and message-block-list requests, 545 to 550, stay in class 500 like the
		// other group commands.
		case DEFINE_URL_GET_GROUP_BLACKLIST:
			strRequestUrl = getWhDispath(
					500,
					DEFINE_URL_GET_GROUP_BLACKLIST);
			break;
		case DEFINE_URL_ADD_MEMBER_2_GROUP_BLACKLISTS:
			strRequestUrl = getWhDispath(
					500,
					DEFINE_URL_ADD_MEMBER_2_GROUP_BLACKLISTS);
			break;
		case DEFINE_URL_DEL_MEMBER_2_GROUP_BLACKLISTS:
			strRequestUrl = getWhDispath(
					500,
					DEFINE_URL_DEL_MEMBER_2_GROUP_BLACKLISTS);
			break;
		case DEFINE_URL_GET_GROUP_MSG_BLOCKLISTS:
			strRequestUrl = getWhDispath(
					500,
					DEFINE_URL_GET_GROUP_MSG_BLOCKLISTS);
			break;
		case DEFINE_URL_ADD_GROUP_MSG_BLOCKLIST:
			strRequestUrl = getWhDispath(
					500,
					DEFINE_URL_ADD_GROUP_MSG_BLOCKLIST);
			break;
		case DEFINE_URL_DEL_GROUP_MSG_BLOCKLIST:
			strRequestUrl = getWhDispath(
					500,
					DEFINE_URL_DEL_GROUP_MSG_BLOCKLIST);
			break;
		case DEFINE_URL_GET_GROUP_REPORT_ITEMS:
			strRequestUrl = getWhDispath(
					500,
					DEFINE_URL_GET_GROUP_REPORT_ITEMS);
			break;
		case DEFINE_URL_REPORT_ILLEGAL_POST:
			strRequestUrl = getWhDispath(
					500,
					DEFINE_URL_REPORT_ILLEGAL_POST);
			break;

		// 553 is a different request from DEFINE_GET_SERVER_TIME (105, class 0); the two IDs
		// produce different addresses, v_class=500&v_cmd=553 versus v_class=0&v_cmd=105.
		case DEFINE_URL_GET_SERVER_NOW_TIME:
			strRequestUrl = getWhDispath(
					500,
					DEFINE_URL_GET_SERVER_NOW_TIME);
			break;

		case DEFINE_URL_GET_GROUP_SUPER_MEMBERS:
			strRequestUrl = getWhDispath(
					500,
					DEFINE_URL_GET_GROUP_SUPER_MEMBERS);
			break;
		case DEFINE_URL_GET_GROUP_SUPER_IDS:
			strRequestUrl = getWhDispath(
					500,
					DEFINE_URL_GET_GROUP_SUPER_IDS);
			break;
		case DEFINE_USER_LOOK_GROUP_STATUE:
			strRequestUrl = getWhDispath(
					500,
					DEFINE_USER_LOOK_GROUP_STATUE);
			break;
		case DEFINE_URL_GET_GROUP_ADMIN_INFO:
			strRequestUrl = getWhDispath(
					500,
					DEFINE_URL_GET_GROUP_ADMIN_INFO);
			break;
		case DEFINE_URL_GET_WEEKLY_RANK:
			strRequestUrl = getWhDispath(
					500,
					DEFINE_URL_GET_WEEKLY_RANK);
			break;
		case DEFINE_URL_GET_WEEKLY_RANK_PERSONAL:
			strRequestUrl = getWhDispath(
					500,
					DEFINE_URL_GET_WEEKLY_RANK_PERSONAL);
			break;
		case DEFINE_URL_GET_GROUP_MEMBER_BY_KEYWORD:
			strRequestUrl = getWhDispath(
					500,
					DEFINE_URL_GET_GROUP_MEMBER_BY_KEYWORD);
			break;
		case DEFINE_URL_CHECK_GROUP_MEMBER_MATCH:
			strRequestUrl = getWhDispath(
					500,
					DEFINE_URL_CHECK_GROUP_MEMBER_MATCH);
			break;
		case DEFINE_URL_SEND_GROUP_AT_MSG:
			strRequestUrl = getWhDispath(
					500,
					DEFINE_URL_SEND_GROUP_AT_MSG);
			break;
		case DEFINE_URL_GET_RECOMMEND_GROUPS:
			strRequestUrl = getWhDispath(
					500,
					DEFINE_URL_GET_RECOMMEND_GROUPS);
			break;
		case DEFINE_GET_JOIN_TOPIC_MEMBER_LIST:
			strRequestUrl = getWhDispath(
					500,
					DEFINE_GET_JOIN_TOPIC_MEMBER_LIST);
			break;
		case DEFINE_GET_RECENTLY_PEOPLE_FOR_AT:
			strRequestUrl = getWhDispath(
					500,
					DEFINE_GET_RECENTLY_PEOPLE_FOR_AT);
			break;

		// From here the cases return to class 0 for the IDs in the 40s to 100s, e.g. 96 gives
		// v_class=0&v_cmd=96.
		case DEFINE_GET_LOOK_PIC_URL:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_GET_LOOK_PIC_URL);
			break;
		case DEFINE_DISALLOW_USER_REIGSTER_LOGING:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_DISALLOW_USER_REIGSTER_LOGING);
			break;
		case DEFINE_GAME_LIST_NEW:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_GAME_LIST_NEW);
			break;
		case DEFINE_IS_CHECK_THIRDS_SHARE:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_IS_CHECK_THIRDS_SHARE);
			break;
		case DEFINE_SEND_THIRDS_SHARE:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_SEND_THIRDS_SHARE);
			break;
		case DEFINE_UPDATE_SERVER_VERSION:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_UPDATE_SERVER_VERSION);
			break;
		case DEFINE_UPLOAD_DEVICE_INFO:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_UPLOAD_DEVICE_INFO);
			break;
		case DEFINE_GET_NOTIFY_USER_INFO:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_GET_NOTIFY_USER_INFO);
			break;
		case DEFINE_GET_TURN_ON_INFO:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_GET_TURN_ON_INFO);
			break;
		case DEFINE_GET_USER_SPACE_INFO:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_GET_USER_SPACE_INFO);
			break;
		case DEFINE_GET_USER_SPACE_INFO_NEW:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_GET_USER_SPACE_INFO_NEW);
			break;
		case DEFINE_UPDATE_SPACE_HEAD_BG:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_UPDATE_SPACE_HEAD_BG);
			break;
		case DEFINE_GET_USER_SPACE_HEAD_SMALL_BG:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_GET_USER_SPACE_HEAD_SMALL_BG);
			break;
		case DEFINE_REGISTER_WEME_ID:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_REGISTER_WEME_ID);
			break;
		case DEFINE_GET_THIRDS_SHARE_IMG_URL:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_GET_THIRDS_SHARE_IMG_URL);
			break;
		case DEFINE_URL_SAVE_PIC_URL_TO_SERVER:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_URL_SAVE_PIC_URL_TO_SERVER);
			break;
		case DEFINE_URL_GET_PIC_URL_FROM_SERVER:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_URL_GET_PIC_URL_FROM_SERVER);
			break;
		case DEFINE_UPDATE_HEAD_URL:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_UPDATE_HEAD_URL);
			break;
		case DEFINE_GET_USER_INFO_URL:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_GET_USER_INFO_URL);
			break;
		case DEFINE_GET_VALIDATE_USER_TYPE:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_GET_VALIDATE_USER_TYPE);
			break;
		case DEFINE_ADDRESS_PROVINCE:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_ADDRESS_PROVINCE);
			break;
		case DEFINE_ADDRESS_CITY:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_ADDRESS_CITY);
			break;
		case DEFINE_ADDRESS_COMMIT_ADDRESS:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_ADDRESS_COMMIT_ADDRESS);
			break;
		case DEFINE_FRIEND_REMARK_NAME:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_FRIEND_REMARK_NAME);
			break;
		case DEFINE_GET_MYSELFT_DETAIL_INFO:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_GET_MYSELFT_DETAIL_INFO);
			break;
		case DEFINE_GET_SMS_INFO:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_GET_SMS_INFO);
			break;
		case DEFINE_GET_GAME_INFO:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_GET_GAME_INFO);
			break;
		case DEFINE_GET_DETAIL_INFO_URL:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_GET_DETAIL_INFO_URL);
			break;
		case DEFINE_WEME_ID_NEW:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_WEME_ID_NEW);
			break;
		case DEFINE_SETTING_PASSWORD_WEME_ID:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_SETTING_PASSWORD_WEME_ID);
			break;
		case DEFINE_SETTING_PASSWROD_PHONE:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_SETTING_PASSWROD_PHONE);
			break;
		case DEFINE_OTHER_REGISTER:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_OTHER_REGISTER);
			break;
		case DEFINE_OTHER_REGISTER_PASSWORD:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_OTHER_REGISTER_PASSWORD);
			break;
		case DEFINE_OTHER_LOGING:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_OTHER_LOGING);
			break;
		case DEFINE_BIND_THIRD_PARTY_ACCOUNT:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_BIND_THIRD_PARTY_ACCOUNT);
			break;
		case DEFINE_UPDATE_SEX:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_UPDATE_SEX);
			break;
		case DEFINE_UPDATE_GROUP_INVITE_SETUP:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_UPDATE_GROUP_INVITE_SETUP);
			break;
		case DEFINE_UPDATE_USER_INVITE_SETUP:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_UPDATE_USER_INVITE_SETUP);
			break;
		case DEFINE_GET_USER_DETAIL_INFO:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_GET_USER_DETAIL_INFO);
			break;
		case DEFINE_WEME_ID:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_WEME_ID);
			break;
		case DEFINE_REMOVE_BANG:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_REMOVE_BANG);
			break;
		case DEFINE_SHARE_REGISTER_URL:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_SHARE_REGISTER_URL);
			break;
		case DEFINE_USER_SETTING:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_USER_SETTING);
			break;

		case DEFINE_GETAPP_MARKETHOUSE:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_GETAPP_MARKETHOUSE);
			break;
		case DEFINE_VERSION_CHECKER:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_VERSION_CHECKER);
			break;
		case DEFINE_SCREEN_HOT:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_SCREEN_HOT);
			break;

		// The follow and fans requests 101 to 105 still use class 0 although they are above 100,
		// again showing that the class is listed per case and not computed from the number.
		case DEFINE_ADD_FOLLOW_USER:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_ADD_FOLLOW_USER);
			break;
		case DEFINE_DELETE_FOLLOW_USER:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_DELETE_FOLLOW_USER);
			break;
		case DEFINE_GET_FOLLOW_PEOPLE:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_GET_FOLLOW_PEOPLE);
			break;
		case DEFINE_GET_FANS_PEOPLE:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_GET_FANS_PEOPLE);
			break;
		// Produces v_class=0&v_cmd=105; the class-500 request 553 is a separate server-time
		// command.
		case DEFINE_GET_SERVER_TIME:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_GET_SERVER_TIME);
			break;
		// DEFINE_DEL_FRIEND 与 DEFINE_GET_CONTACT_FANS_PEOPLE 的值相同
		case DEFINE_GET_CONTACT_FANS_PEOPLE:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_GET_CONTACT_FANS_PEOPLE);
			break;
		case DEFINE_GET_USER_INFO:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_GET_USER_INFO);
			break;
		// These three friend requests (710, 700, 709) go to class 700; ID 700 sends 700 as both
		// class and command.
		case DEFINE_PHONE_REQUEST_FRIEND:
			strRequestUrl = getWhDispath(
					700,
					DEFINE_PHONE_REQUEST_FRIEND);
			break;
		case DEFINE_GET_MY_ALL_FRIENDS_INFO:
			strRequestUrl = getWhDispath(
					700,
					DEFINE_GET_MY_ALL_FRIENDS_INFO);
			break;
		case DEFINE_GET_MY_ALL_FRIENDS_ID:
			strRequestUrl = getWhDispath(
					700,
					DEFINE_GET_MY_ALL_FRIENDS_ID);
			break;
		// The SYNCH_ requests use class 1300, written here as a literal; SYNCH_REQUEST_FRIENDS
		// gives v_class=1300&v_cmd=1300 and SYNCH_DEL_FRIEND gives v_class=1300&v_cmd=1302.
		case SYNCH_REQUEST_FRIENDS:
			strRequestUrl = getWhDispath(
					1300,
					SYNCH_REQUEST_FRIENDS);
			break;
		case SYNCH_SYNCH_FRIENDS:
			strRequestUrl = getWhDispath(
					1300,
					SYNCH_SYNCH_FRIENDS);
			break;
		case SYNCH_ADD_FRIEND:
			strRequestUrl = getWhDispath(
					1300,
					SYNCH_ADD_FRIEND);
			break;
		case SYNCH_DEL_FRIEND:
			strRequestUrl = getWhDispath(
					1300,
					SYNCH_DEL_FRIEND);
			break;
		// Grouped with the SYNCH_ cases under class 1300 although its command number, 30000, is
		// far outside 1300 to 1304.
		case DEFINE_SYNCH_FRIENDS_TIME:
			strRequestUrl = getWhDispath(
					1300,
					DEFINE_SYNCH_FRIENDS_TIME);
			break;

		// 205, 200, 204 and 201 are all sent with class 0, while 202, 203 and 206 to 208 below use
		// class 200.
		case DEFINE_GET_FRIENDS:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_GET_FRIENDS);
			break;
		case DEFINE_LOGIN_SDK:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_LOGIN_SDK);
			break;
		case DEFINE_LOGIN_SDK_BY_GAME_ID:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_LOGIN_SDK_BY_GAME_ID);
			break;
		case DEFINE_UPDATE_USER_INFO:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_UPDATE_USER_INFO);
			break;
		// The file-server and game-group-chat-session requests, 202 and 203, use class 200, e.g.
		// v_class=200&v_cmd=202.
		case DEFINE_URL_GET_FILE_SVR_URL:
			strRequestUrl = getWhDispath(
					200,
					DEFINE_URL_GET_FILE_SVR_URL);
			break;
		case DEFINE_URL_GET_GAME_GROUP_CHAT_SESSION:
			strRequestUrl = getWhDispath(
					200,
					DEFINE_URL_GET_GAME_GROUP_CHAT_SESSION);
			break;
		// SYNCH_REQUEST_GAME_ID sits apart from the other SYNCH_ cases but uses the same class,
		// giving v_class=1300&v_cmd=1304.
		case SYNCH_REQUEST_GAME_ID:
			strRequestUrl = getWhDispath(
					1300,
					SYNCH_REQUEST_GAME_ID);
			break;
		// The log, crash and user-operation uploads (206 to 208) return to class 200, e.g.
		// v_class=200&v_cmd=207.
		case DEFINE_ESSENTIAL_INFOMATION_LOG:
			strRequestUrl = getWhDispath(
					200,
					DEFINE_ESSENTIAL_INFOMATION_LOG);
			break;
		case DEFINE_UPLOAD_CRASHS_INOF:
			strRequestUrl = getWhDispath(
					200,
					DEFINE_UPLOAD_CRASHS_INOF);
			break;
		case DEFINE_UPLOAD_USER_OPERATION:
			strRequestUrl = getWhDispath(
					200,
					DEFINE_UPLOAD_USER_OPERATION);
			break;
		// The game requests 300 to 320 use class 300; ID 300 sends 300 as both class and command.
		case DEFINE_URL_GAME_LIST_ITEM:
			strRequestUrl = getWhDispath(
					300,
					DEFINE_URL_GAME_LIST_ITEM);
			break;
		case DEFINE_URL_SEARCH_GAME_NAME:
			strRequestUrl = getWhDispath(
					300,
					DEFINE_URL_SEARCH_GAME_NAME);
			break;
		case DEFINE_URL_GET_GAME_FRIENDS_LIST_2:
			strRequestUrl = getWhDispath(
					300,
					DEFINE_URL_GET_GAME_FRIENDS_LIST_2);
			break;
		case DEFINE_URL_GET_GAME_DOWNLOAD_APK:
			strRequestUrl = getWhDispath(
					300,
					DEFINE_URL_GET_GAME_DOWNLOAD_APK);
			break;
		case DEFINE_URL_GET_GAME_FRIENDS_LIST:
			strRequestUrl = getWhDispath(
					300,
					DEFINE_URL_GET_GAME_FRIENDS_LIST);
			break;
		case DEFINE_USERID_GAME_BIG_NO_RECOMD_FRIENDS:
			strRequestUrl = getWhDispath(
					300,
					DEFINE_USERID_GAME_BIG_NO_RECOMD_FRIENDS);
			break;
		case DEFINE_URL_INI_GAME_COUNT:
			strRequestUrl = getWhDispath(
					300,
					DEFINE_URL_INI_GAME_COUNT);
			break;
		case DEFINE_URL_GET_GAME_USER_NOT_INSTALL_GAME_DETAIL:
			strRequestUrl = getWhDispath(
					300,
					DEFINE_URL_GET_GAME_USER_NOT_INSTALL_GAME_DETAIL);
			break;
		case DEFINE_URL_GET_GAME_USER_NOT_INSTALL_FRIENDS_LIST:
			strRequestUrl = getWhDispath(
					300,
					DEFINE_URL_GET_GAME_USER_NOT_INSTALL_FRIENDS_LIST);
			break;
		case DEFINE_C_USER_RECENT_PALY_GAME:
			strRequestUrl = getWhDispath(
					300,
					DEFINE_C_USER_RECENT_PALY_GAME);
			break;
		case DEFINE_URL_GET_USER_MAY_LIKE_GAME:
			strRequestUrl = getWhDispath(
					300,
					DEFINE_URL_GET_USER_MAY_LIKE_GAME);
			break;
		case DEFINE_URL_GET_GAME_INSTALL_DETAIL:
			strRequestUrl = getWhDispath(
					300,
					DEFINE_URL_GET_GAME_INSTALL_DETAIL);
			break;
		case DEFINE_C_USER_DETAIL_UPLOAD_SVR_ONLY_ONE_RECENT_PALY_GAME:
			strRequestUrl = getWhDispath(
					300,
					DEFINE_C_USER_DETAIL_UPLOAD_SVR_ONLY_ONE_RECENT_PALY_GAME);
			break;
		case DEFINE_URL_GET_GAME_CHECK_GAME_BY_PACKAGE:
			strRequestUrl = getWhDispath(
					300,
					DEFINE_URL_GET_GAME_CHECK_GAME_BY_PACKAGE);
			break;
		case DEFINE_URL_GET_GAME_RECOMMEND:
			strRequestUrl = getWhDispath(
					300,
					DEFINE_URL_GET_GAME_RECOMMEND);
			break;
		case DEFINE_GET_INSTERESTED_INFO:
			strRequestUrl = getWhDispath(
					300,
					DEFINE_GET_INSTERESTED_INFO);
			break;
		case DEFINE_GET_INSTERESTED_INFO_COMMIT:
			strRequestUrl = getWhDispath(
					300,
					DEFINE_GET_INSTERESTED_INFO_COMMIT);
			break;
		case DEFINE_GET_INSTERESTED_INFO_NEW:
			strRequestUrl = getWhDispath(
					300,
					DEFINE_GET_INSTERESTED_INFO_NEW);
			break;
		// The recommend-friend request 318 is dispatched under class 300 with the game requests,
		// not under the friend class 700.
		case DEFINE_URL_GET_RECOMMEND_FRIEND:
			strRequestUrl = getWhDispath(
					300,
					DEFINE_URL_GET_RECOMMEND_FRIEND);
			break;
		// Bulletin and download-behaviour requests 400 to 409 use class 400; ID 400 sends 400 as
		// both class and command.
		case DEFINE_URL_GET_PUSH_BULLETIN_FOR_USER:
			strRequestUrl = getWhDispath(
					400,
					DEFINE_URL_GET_PUSH_BULLETIN_FOR_USER);
			break;
		case DEFINE_C_USER_BEHAVIOR_BULLETIN_CLOSE:
			strRequestUrl = getWhDispath(
					400,
					DEFINE_C_USER_BEHAVIOR_BULLETIN_CLOSE);
			break;
		case DEFINE_C_USER_BEHAVIOR_DOWNLOAD_GAME:
			strRequestUrl = getWhDispath(
					400,
					DEFINE_C_USER_BEHAVIOR_DOWNLOAD_GAME);
			break;
		case DEFINE_C_USER_BEHAVIOR_DOWNLOAD_GAME_PAUSE:
			strRequestUrl = getWhDispath(
					400,
					DEFINE_C_USER_BEHAVIOR_DOWNLOAD_GAME_PAUSE);
			break;
		case DEFINE_C_USER_BEHAVIOR_BULLETIN_VIEW:
			strRequestUrl = getWhDispath(
					400,
					DEFINE_C_USER_BEHAVIOR_BULLETIN_VIEW);
			break;
		case DEFINE_C_USER_BEHAVIOR_BULLETIN_SHARED_WC:
			strRequestUrl = getWhDispath(
					400,
					DEFINE_C_USER_BEHAVIOR_BULLETIN_SHARED_WC);
			break;
		case DEFINE_C_USER_BEHAVIOR_BULLETIN_SHARED_WCF:
			strRequestUrl = getWhDispath(
					400,
					DEFINE_C_USER_BEHAVIOR_BULLETIN_SHARED_WCF);
			break;
		case DEFINE_C_USER_BEHAVIOR_BULLETIN_SHARED_MSM:
			strRequestUrl = getWhDispath(
					400,
					DEFINE_C_USER_BEHAVIOR_BULLETIN_SHARED_MSM);
			break;
		// The last-message-filter request 409 is also sent under class 400, giving
		// v_class=400&v_cmd=409.
		case DEFINE_URL_GET_LAST_MESSAGE_FILTER:
			strRequestUrl = getWhDispath(
					400,
					DEFINE_URL_GET_LAST_MESSAGE_FILTER);
			break;
		// The message requests 600 to 614 use class 600, e.g. v_class=600&v_cmd=605; 616 is
		// handled earlier with the same class.
		case DEFINE_MESSAGE_MAP_MESSAGE_SN_2_MESSAGE_POOL_ID:
			strRequestUrl = getWhDispath(
					600,
					DEFINE_MESSAGE_MAP_MESSAGE_SN_2_MESSAGE_POOL_ID);
			break;
		case DEFINE_MESSAGE_UPDATE_REPLY_NUMBER:
			strRequestUrl = getWhDispath(
					600,
					DEFINE_MESSAGE_UPDATE_REPLY_NUMBER);
			break;
		case DEFINE_MESSAGE_GET_USER_ALL_OFFLINE_MESSAGES_EX:
			strRequestUrl = getWhDispath(
					600,
					DEFINE_MESSAGE_GET_USER_ALL_OFFLINE_MESSAGES_EX);
			break;
		case DEFINE_MESSAGE_GET_OK_DOWN_REPLY_NUMBER:
			strRequestUrl = getWhDispath(
					600,
					DEFINE_MESSAGE_GET_OK_DOWN_REPLY_NUMBER);
			break;
		case DEFINE_MESSAGE_GET_SVR_ID_BY_SN:
			strRequestUrl = getWhDispath(
					600,
					DEFINE_MESSAGE_GET_SVR_ID_BY_SN);
			break;
		case DEFINE_MESSAGE_NOTIFY_CENTER_GET_CHANNEL:
			strRequestUrl = getWhDispath(
					600,
					DEFINE_MESSAGE_NOTIFY_CENTER_GET_CHANNEL);
			break;
		case DEFINE_MESSAGE_GET_REPLY_MESSAGE:
			strRequestUrl = getWhDispath(
					600,
					DEFINE_MESSAGE_GET_REPLY_MESSAGE);
			break;
		case DEFINE_MESSAGE_DELETE_REPLY_MSG:
			strRequestUrl = getWhDispath(
					600,
					DEFINE_MESSAGE_DELETE_REPLY_MSG);
			break;
		case DEFINE_MESSAGE_DELETE_MESSAGES:
			strRequestUrl = getWhDispath(
					600,
					DEFINE_MESSAGE_DELETE_MESSAGES);
			break;
		case DEFINE_MESSAGE_SYNC_MAX_MESSAGE_ID_2_SVR:
			strRequestUrl = getWhDispath(
					600,
					DEFINE_MESSAGE_SYNC_MAX_MESSAGE_ID_2_SVR);
			break;
		case DEFINE_MESSAGE_GET_USER_ALL_OFFLINE_MESSAGES:
			strRequestUrl = getWhDispath(
					600,
					DEFINE_MESSAGE_GET_USER_ALL_OFFLINE_MESSAGES);
			break;
		case DEFINE_MESSAGE_GET_MAX_ID_IN_THIS_CURRENT_GROUP:
			strRequestUrl = getWhDispath(
					600,
					DEFINE_MESSAGE_GET_MAX_ID_IN_THIS_CURRENT_GROUP);
			break;
		case DEFINE_MESSAGE_GET_GROUP_MESSAGE_BY_GROUP_ID:
			strRequestUrl = getWhDispath(
					600,
					DEFINE_MESSAGE_GET_GROUP_MESSAGE_BY_GROUP_ID);
			break;
		case DEFINE_MESSAGE_STATUS_FOR_OK_OR_DOWN_REPLY_NUMBER:
			strRequestUrl = getWhDispath(
					600,
					DEFINE_MESSAGE_STATUS_FOR_OK_OR_DOWN_REPLY_NUMBER);
			break;
		case DEFINE_MESSAGE_SEND_MESSAGE:
			strRequestUrl = getWhDispath(
					600,
					DEFINE_MESSAGE_SEND_MESSAGE);
			break;
		// The only class-1000 request; the command equals the class.
		case DEFINE_URL_GET_MSGS_NOTIFY:
			strRequestUrl = getWhDispath(
					1000,
					DEFINE_URL_GET_MSGS_NOTIFY);
			break;
		// The only class-900 request; the command equals the class.
		case DEFINE_C_USER_GET_FEED_INFO:
			strRequestUrl = getWhDispath(
					900,
					DEFINE_C_USER_GET_FEED_INFO);
			break;

		// The only class-800 request; the command equals the class.
		case DEFINE_C_USER_BEHAVIOR_UPLOAD:
			strRequestUrl = getWhDispath(
					800,
					DEFINE_C_USER_BEHAVIOR_UPLOAD);
			break;

		// The one case that passes class 1, so ID 43 gives v_class=1&v_cmd=43.
		case DEFINE_HEAD_NEW_URL:
			strRequestUrl = getWhDispath(
					1,
					DEFINE_HEAD_NEW_URL);
			break;
		// These three IDs, 83 to 85, use class 0 like the other IDs below 100, apart from 43.
		case DEFINE_CHECK_PHONE_NUMBER:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_CHECK_PHONE_NUMBER);
			break;
		case DEFINE_SIMPLE_REGISTER:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_SIMPLE_REGISTER);
			break;
		case DEFINE_SPACE_USER_INFO:
			strRequestUrl = getWhDispath(
					0,
					DEFINE_SPACE_USER_INFO);
			break;
		// The chat and chat-session requests 1200 to 1209 and 1214 to 1216 use class 1200, e.g.
		// v_class=1200&v_cmd=1201 for chat creation.
		case DEFINE_URL_CHAT_GET_HOST:
			strRequestUrl = getWhDispath(
					1200,
					DEFINE_URL_CHAT_GET_HOST);
			break;
		case DEFINE_URL_CHAT_CREATE:
			strRequestUrl = getWhDispath(
					1200,
					DEFINE_URL_CHAT_CREATE);
			// Logs the chat-create address with android.util.Log under the tag "jsonObject" on
			// every lookup. This happens even through the one-argument overload, which otherwise
			// logs nothing, so the parameter overload logs this address twice, once here without
			// parameters and once with them.
			Log.v("jsonObject", strRequestUrl);
			break;
		case DEFINE_URL_CHAT_JOIN:
			strRequestUrl = getWhDispath(
					1200,
					DEFINE_URL_CHAT_JOIN);
			break;
		case DEFINE_URL_CHAT_LEAVE:
			strRequestUrl = getWhDispath(
					1200,
					DEFINE_URL_CHAT_LEAVE);
			break;
		case DEFINE_URL_CHAT_SEND_MESSAGE:
			strRequestUrl = getWhDispath(
					1200,
					DEFINE_URL_CHAT_SEND_MESSAGE);
			break;
		case DEFINE_URL_CHAT_GET_MESSAGE:
			strRequestUrl = getWhDispath(
					1200,
					DEFINE_URL_CHAT_GET_MESSAGE);
			break;
		case DEFINE_URL_CHAT_GET_CHATGROUPLIST:
			strRequestUrl = getWhDispath(
					1200,
					DEFINE_URL_CHAT_GET_CHATGROUPLIST);
			break;
		case DEFINE_URL_CHAT_GET_CHATGROUP:
			strRequestUrl = getWhDispath(
					1200,
					DEFINE_URL_CHAT_GET_CHATGROUP);
			break;
		case DEFINE_URL_CHAT_UPDATE_SESSION_NAME:
			strRequestUrl = getWhDispath(
					1200,
					DEFINE_URL_CHAT_UPDATE_SESSION_NAME);
			break;
		case DEFINE_URL_CHAT_UPDATE_NOTIFY:
			strRequestUrl = getWhDispath(
					1200,
					DEFINE_URL_CHAT_UPDATE_NOTIFY);
			break;
		// The session-chat history, unread-count and delete requests, 1214 to 1216, share class
		// 1200 with the chat requests.
		case DEFINE_URI_SESSION_CHAT_HISTORY_CLEAR:
			strRequestUrl = getWhDispath(
					1200,
					DEFINE_URI_SESSION_CHAT_HISTORY_CLEAR);
			break;
		case DEFINE_URI_SESSION_CHAT_CLEAR_UNREAD_COUNT:
			strRequestUrl = getWhDispath(
					1200,
					DEFINE_URI_SESSION_CHAT_CLEAR_UNREAD_COUNT);
			break;
		case DEFINE_URI_SESSION_CHAT_DELETE:
			strRequestUrl = getWhDispath(
					1200,
					DEFINE_URI_SESSION_CHAT_DELETE);
			break;
		// The share and search requests 712 to 716 return to class 700 with the friend requests,
		// e.g. v_class=700&v_cmd=716.
		case DEFINE_WEIXIN_SHARE_URL:
			strRequestUrl = getWhDispath(
					700,
					DEFINE_WEIXIN_SHARE_URL);
			break;
		case DEFINE_SHARE_WEIXIN_URL:
			strRequestUrl = getWhDispath(
					700,
					DEFINE_SHARE_WEIXIN_URL);
			break;
		case DEFINE_SHARE_THIRDS_URL:
			strRequestUrl = getWhDispath(
					700,
					DEFINE_SHARE_THIRDS_URL);
			break;
		case DEFINE_POSSIBLE_KNWO_FRIENDS:
			strRequestUrl = getWhDispath(
					700,
					DEFINE_POSSIBLE_KNWO_FRIENDS);
			break;
		case DEFINE_SEARCH_USER_RESULT:
			strRequestUrl = getWhDispath(
					700,
					DEFINE_SEARCH_USER_RESULT);
			break;
		// IDs with no case, such as the two timeouts, keep the empty string; callers that pass an
		// unlisted ID get "" from this overload.
		default:
			break;
		}
		// Returns either the full dispatch address or "", never null, because the variable starts
		// as "" and every case assigns a non-null address from getWhDispath.
		return strRequestUrl;
	}

}
