/*
 * Stores and reads the logged-in user's profile in shared preferences. saveLoginSuccess writes the
 * login flags and profile fields; getUser, getUserid and the single-field getters read them back
 * with defaults. getUserid and is_login_ok accept the stored login only while
 * "loging_success_flag" equals "ok". The admin checks match a user id against the comma-separated
 * list under "weme_id_high_how", and get_spilt_info keeps its split in a static field after the
 * first call. getReoprtInfo fetches report reasons and caches the JSON under "report_items_json".
 */
package com.oblalio.sdk.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.oblalio.sdk.bean.BeanSimpleUser;
import com.oblalio.sdk.comm.AppDefine;
import com.oblalio.sdk.helper.http.HttpSimpleAsyncCallback;
import com.oblalio.sdk.helper.http.group.GroupHttp;
import com.oblalio.sdk.utils.LoggUtils;
import com.oblalio.sdk.utils.PreferencesUtils;

/**
 * 
 * 描述:用户数据设置和获取
 * 
 */
public class UserHelper {

	/**
	 * Returns "0" when the context is null, when the login flag is not "ok", or when the stored id
	 * is null, empty or the text "null". For example, flag "ok" with user_id "1234" returns
	 * "1234", while a missing flag returns "0".
	 */
	public static String getUserid(Context mContext) {
		String user_id = "0";
		if (mContext == null) {
			user_id = "0";
		} else {
			String str_ok = PreferencesUtils.getStringValue(mContext, "loging_success_flag", "");
			if ("ok".equals(str_ok)) {
				user_id = PreferencesUtils.getStringValue(mContext, "user_id", "");
			}

			if (user_id == null || user_id.length() < 0 || user_id.equals("null") || user_id.equals("")) {
				user_id = "0";
			}
		}

		return user_id;

	}

	/**
	 * 是否是正式用户判断
	 * 
	 * @return
	 */
	public static Boolean is_login_ok(Context context) {
		// Differs from isLogin, which reads the boolean "is_login". saveLoginSuccess sets both,
		// but setIsLogin changes only the boolean.
		String str_ok = PreferencesUtils.getStringValue(context, "loging_success_flag", "");
		Boolean is_flag = false;
		if ("ok".equals(str_ok)) {
			is_flag = true;
		}
		return is_flag;
	}

	public static void saveLoginSuccess(Context mContext, BeanSimpleUser user) {
		// user must not be null, because toString is called before anything is stored.
		LoggUtils.v(user.toString());
		PreferencesUtils.setBoolean(mContext, "is_login", true);
		PreferencesUtils.setString(mContext, "loging_success_flag", "ok");

		// The stored value is the user id followed by "ok0", for example "1234ok0".
		PreferencesUtils.setString(mContext, "is_message_need_show_type",
				new StringBuilder().append(user.getUserId()).append("ok").append("0").toString());

		PreferencesUtils.setString(mContext, "user_id", user.getUserId());
		PreferencesUtils.setString(mContext, "cp_id", user.getCpId());
		PreferencesUtils.setString(mContext, "user_gender", user.getGender());
		PreferencesUtils.setString(mContext, "user_nickname", user.getNickname());
		PreferencesUtils.setString(mContext, "user_avatar", user.getHeadUrl());
		PreferencesUtils.setString(mContext, "cp_name", user.getCpName());
		PreferencesUtils.setString(mContext, "game_name", user.getGameName());
		PreferencesUtils.setString(mContext, "device_id", user.getDeviceId());
		PreferencesUtils.setString(mContext, "five_mao", user.getFiveMao());
		PreferencesUtils.setString(mContext, "regdit_time", user.getRegditTime());

	}

	/**
	 * The defaults match the single-field getters; gender defaults to "0" and the other fields to
	 * empty strings.
	 */
	public static BeanSimpleUser getUser(Context mContext) {
		BeanSimpleUser user = new BeanSimpleUser();
		user.setCpId(PreferencesUtils.getStringValue(mContext, "cp_id", ""));
		user.setCpName(PreferencesUtils.getStringValue(mContext, "cp_name", ""));
		user.setGameName(PreferencesUtils.getStringValue(mContext, "game_name", ""));
		user.setGender(PreferencesUtils.getStringValue(mContext, "user_gender", "0"));
		user.setUserId(PreferencesUtils.getStringValue(mContext, "user_id", ""));
		user.setNickname(PreferencesUtils.getStringValue(mContext, "user_nickname", ""));
		user.setHeadUrl(PreferencesUtils.getStringValue(mContext, "user_avatar", ""));
		user.setDeviceId(PreferencesUtils.getStringValue(mContext, "device_id", ""));
		user.setFiveMao(PreferencesUtils.getStringValue(mContext, "five_mao", ""));
		user.setRegditTime(PreferencesUtils.getStringValue(mContext, "regdit_time", ""));

		return user;
	}

	/**
	 * 
	 * 描述:获取游戏ID
	 * 
	 *@param context
	 *@return
	 */
	public static String getGameId(Context context) {
		return PreferencesUtils.getStringValue(context, "game_id", "0");
	}

	/**
	 * 描述:保存游戏ID
	 * 
	 *@param context
	 */
	public static void setGameId(Context context, String game_id) {
		PreferencesUtils.setString(context, "game_id", game_id);
	}

	public static String getGender(Context context) {
		return PreferencesUtils.getStringValue(context, "user_gender", "0");
	}

	/**
	 * 
	 * 描述:读取保存的cp_id，没有时使用设备号
	 * 
	 *@param context
	 *@return
	 */
	public static String getDeviceId(Context context) {

		// PhoneHelper.getDeviceId is evaluated on every call, even when "cp_id" is stored, because
		// Java evaluates the default argument eagerly.
		return PreferencesUtils.getStringValue(context, "cp_id", PhoneHelper.getDeviceId(context));
	}

	public static boolean isLogin(Context context) {
		boolean isLogin = PreferencesUtils.getBooleanValue(context, "is_login", false);
		return isLogin;
	}

	public static void setIsLogin(Context context, boolean flag) {
		PreferencesUtils.setBoolean(context, "is_login", flag);
	}

	public static String getCpId(Context context) {
		return PreferencesUtils.getStringValue(context, "cp_id", "");
	}

	public static String getGameName(Context context) {
		return PreferencesUtils.getStringValue(context, "game_name", "");
	}

	public static Drawable getGameIconResource(Context context) throws PackageManager.NameNotFoundException {
		// Throws NameNotFoundException when the package named by AppDefine.DEFINE_APP_PACKAGE_NAME
		// is not installed.
		return context.getPackageManager().getApplicationIcon(AppDefine.DEFINE_APP_PACKAGE_NAME);
	}

	public static String getHeadUrl(Context context) {
		return PreferencesUtils.getStringValue(context, "user_avatar", "");
	}

	public static String getNickname(Context context) {
		return PreferencesUtils.getStringValue(context, "user_nickname", "");
	}

	/**
	 * Filled once by get_spilt_info and never refreshed, so is_check_weme_howl does not see later
	 * changes to "weme_id_high_how".
	 */
	private static String[] spilt_str;

	/* 判断用户真实身份 */
	public static boolean is_check_weme_howl(Context con, String user_id) {
		boolean b_flag = false;
		// user_id must not be null. An empty stored list splits into one empty string, so only an
		// empty user_id matches it.
		String[] splitr = get_spilt_info(con);
		for (int i = 0; i < splitr.length; i++) {
			if (user_id.equals(splitr[i])) {
				b_flag = true;
				break;
			}
		}
		return b_flag;
	}

	public static String[] get_spilt_info(Context con) {
		if (null == spilt_str) {
			String weme_how_str = PreferencesUtils.getStringValue(con, "weme_id_high_how", "");
			// This empty array is replaced at once by the split result.
			spilt_str = new String[0];
			spilt_str = weme_how_str.split(",");
		}
		return spilt_str;
	}

	/**
	 * 用户身份判断，是否是超级管理员
	 *
	 * @param context
	 * @param userId
	 * @return
	 */
	public static boolean isUserSuperAdmin(Context context, String userId) {
		boolean isAdmin = false;
		if (context != null && !TextUtils.isEmpty(userId)) {
			// Reads the preference on every call, so, unlike is_check_weme_howl, it sees updates.
			// A null context, an empty userId or an empty list returns false.
			String superAdminId = PreferencesUtils.getStringValue(context, "weme_id_high_how", "");
			if (!TextUtils.isEmpty(superAdminId)) {
				try {
					String[] superAdminIds = superAdminId.split(",");
					if (superAdminIds != null && superAdminIds.length != 0) {
						for (int i = 0; i < superAdminIds.length; i++) {
							if (userId.equals(superAdminIds[i])) {
								isAdmin = true;
								break;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return isAdmin;
	}

	/**
	 *举报理由接口
	 */
	public static void getReoprtInfo(final Context context){
		GroupHttp.getReportItems551(context, new HttpSimpleAsyncCallback(context, false) {
			@Override
			public void onSuccess(Object... objects) {
				super.onSuccess(objects);
				// Overwrites the cached report items with the first result object's text.
				PreferencesUtils.setString(context, "report_items_json", objects[0].toString());
			}

			@Override
			public void onFailure(Object... objects) {
				// On failure the previously cached "report_items_json" is left as it was.
				super.onFailure(objects);
			}
		});
	}

}
