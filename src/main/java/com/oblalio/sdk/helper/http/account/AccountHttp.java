/*
 * Sends account and social requests. Each method builds a parameter map, gets a URL for a command
 * number from HttpWrapper, and posts the map with HttpClientEx. The response body is parsed by an
 * AccountJsonParse or JsonParseHelper routine, and the caller gets onSuccess or onFailure with the
 * parsed array. Login and profile updates also save the returned user through UserHelper and the
 * user info database before the caller is told. Transport errors usually go through
 * HttpSimpleAsyncCallback.callbackRequestHttpError, but the password, user-info and nickname
 * requests call onFailure with no arguments.
 */
package com.oblalio.sdk.helper.http.account;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.oblalio.sdk.bean.BeanHttpError;
import com.oblalio.sdk.bean.BeanSimpleUser;
import com.oblalio.sdk.bean.BeanUserInfoOneItem;
import com.oblalio.sdk.comm.AppDefine;
import com.oblalio.sdk.db.dao.c_db_help_user_info;
import com.oblalio.sdk.helper.PhoneHelper;
import com.oblalio.sdk.helper.UserHelper;
import com.oblalio.sdk.helper.http.HttpClientEx;
import com.oblalio.sdk.helper.http.HttpSimpleAsyncCallback;
import com.oblalio.sdk.helper.http.HttpWrapper;
import com.oblalio.sdk.helper.http.JsonParseHelper;
import com.oblalio.sdk.interfaces.IAsyncCallback;
import com.oblalio.sdk.interfaces.IHttpClientPost;

import java.util.HashMap;

public class AccountHttp {
	private static final String tag = "AccountHttp";

   

	/**
	 * (login/register) cmd = 204
	 */
	public static void loginOrRegister(final Context context, String gameId, String nickName, String gender, String headUrl, final IAsyncCallback callback) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		final int v_cmd = 204;
		// With no game id, the device id stands in; that same value is later stored through
		// setGameId.
		if(TextUtils.isEmpty(gameId))
			gameId = PhoneHelper.getDeviceId(context);
		
		map.put("game_id", gameId);
		map.put("package_name", AppDefine.DEFINE_APP_PACKAGE_NAME);
		if (!TextUtils.isEmpty(nickName)) {
			map.put("nickname", nickName);
		}
		// Any gender other than "1" is sent as "0"; for example null or "2" both become "0".
		if (!"1".equals(gender)) {
			gender = "0";
		}
		map.put("gender", gender);
		if(!TextUtils.isEmpty(headUrl))
			map.put("avatar", headUrl);
		// gameId is reassigned above, so a final copy is needed for the anonymous callback to
		// capture it.
		final String gameId_tmp = gameId;
		final String url = HttpWrapper.getWhUrl(v_cmd, map);
		HttpClientEx.hcPost(url, map, new IHttpClientPost() {
			@Override
			public void hcpoOk(final String strOk) {
				final Object[] obj = AccountJsonParse.loginParse200(strOk);
				// Success is judged by type: loginParse200 puts a BeanSimpleUser in slot 0 only
				// when the status is 0, and otherwise a BeanHttpError.
				if (obj[0] instanceof BeanSimpleUser) {
					BeanSimpleUser userinfo = (BeanSimpleUser) obj[0];
					// The user, game id and database row are all saved before onSuccess, so the
					// caller sees the stored login when notified.
					UserHelper.saveLoginSuccess(context, userinfo);
					UserHelper.setGameId(context, gameId_tmp);
					BeanUserInfoOneItem item = userinfo.toUserInfoOneItem();
					c_db_help_user_info.user_inser_info_2_db(context, item);
					if (null != callback) {
						callback.onSuccess(obj);
					}
				} else {
					if (null != callback) {
						callback.onFailure(obj);
					}
				}
			}

			@Override
            public void hcpoError(final String errorStr) {
				// The response body is dropped; the caller receives the fixed -1 error instead.
				HttpSimpleAsyncCallback.callbackRequestHttpError(callback);
            }
		});
	}

	/**
	 * (update user info) cmd = 201
	 */
	public static void updateUserInfo(final Context context, String nickname, String headurl, String gender, final IAsyncCallback callback) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The user id comes from the stored login, so a login must have succeeded earlier.
		map.put("userid", UserHelper.getUserid(context));
		map.put("package_name", AppDefine.DEFINE_APP_PACKAGE_NAME);
		if (!TextUtils.isEmpty(nickname)) {
			map.put("nickname", nickname.trim());
		}

		if (!TextUtils.isEmpty(headurl)) {
			map.put("avatar", headurl.trim());
		}

		// A gender that is neither "0" nor "1" is replaced by the stored gender, so null leaves
		// the gender unchanged on the server.
		if (!"1".equals(gender) && !"0".equals(gender)) {
			gender = UserHelper.getGender(context);
			map.put("gender", gender);
		} else {
			map.put("gender", gender);
		}
		final String url = HttpWrapper.getWhUrl(201, map);
		Log.i("update info", url);
		HttpClientEx.hcPost(url, map, new IHttpClientPost() {
			@Override
			public void hcpoOk(String strOk) {
				final Object[] obj = AccountJsonParse.updateUserInfoParse201(strOk);
				if (obj[0] instanceof BeanSimpleUser) {
					BeanSimpleUser temp = (BeanSimpleUser) obj[0];
					Log.w(tag, "changed gender:" + temp.getGender());
					// Returned fields are merged into the stored user only when the ids match, and
					// empty fields keep their old values; for example, an empty avatar leaves the
					// stored head URL as it was.
					BeanSimpleUser userinfo = UserHelper.getUser(context);
					if (userinfo.getUserId().equals(temp.getUserId())) {
						if (!TextUtils.isEmpty(temp.getNickname())) {
							userinfo.setNickname(temp.getNickname());
						}
						if (!TextUtils.isEmpty(temp.getHeadUrl())) {
							userinfo.setHeadUrl(temp.getHeadUrl());

						}
						if (!TextUtils.isEmpty(temp.getGender())) {
							userinfo.setGender(temp.getGender());
						}
					}
					Log.i("user", userinfo.toString());
					// The stored user is saved and written to the database even when the ids
					// differ, in which case it is saved unchanged.
					UserHelper.saveLoginSuccess(context, userinfo);
					BeanUserInfoOneItem item = userinfo.toUserInfoOneItem();
					c_db_help_user_info.user_inser_info_2_db(context, item);
					if (null != callback) {
						callback.onSuccess(obj);
					}
				} else {
					if (null != callback) {
						callback.onFailure(obj);
					}
				}
			}

			@Override
			public void hcpoError(String errorStr) {
				HttpSimpleAsyncCallback.callbackRequestHttpError(callback);
			}
		});
	}

	/**
	 * User information modify the login password, cmd = 12
	 */
	public static void passwordChange(String userid, String pwdMd5, String newPwdMd5, final IAsyncCallback callback) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userid", userid);
		map.put("o_pwd", pwdMd5);
		map.put("n_pwd", newPwdMd5);
		// The type is always 0 for this request.
		map.put("type", 0);
		final String url = HttpWrapper.getWhUrl(12, map);
		HttpClientEx.hcPost(url, map, new IHttpClientPost() {
			@Override
			public void hcpoOk(String strOk) {
				Object[] obj = AccountJsonParse.changedPwdParse12(strOk);
				// changedPwdParse12 puts Integer 0 or -1 in slot 0. The callback is used without a
				// null check here, so it must not be null.
				int code = (Integer) obj[0];
				if (code == 0) {
					callback.onSuccess(obj);
				} else {
					callback.onFailure(obj);
				}
			}

			@Override
			public void hcpoError(String errorStr) {
				// Calling with no arguments lets the caller tell a transport failure from a server
				// refusal, which carries the array.
				callback.onFailure();
			}
		});
	}

	
	/**
	 * User's personal information to obtain according to the user ID, cmd = 14
	 * */
	public static void requestUserInfoByUserId(String userid, String otherUserId, final IAsyncCallback callback) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userid_myself", userid);
		map.put("userid_other", otherUserId);
		map.put("chat", "friend_chat");
		final String url = HttpWrapper.getWhUrl(14, map);
		HttpClientEx.hcPost(url, map, new IHttpClientPost() {
			@Override
			public void hcpoOk(String strOk) {
				// On success slot 1 holds the content object; on failure it holds a BeanHttpError
				// or, for malformed JSON, a String.
				Object[] obj = AccountJsonParse.requestUserInfoParse14(strOk);
				int code = (Integer) obj[0];
				if (code == 0) {
					callback.onSuccess(obj);
				} else {
					callback.onFailure(obj);
				}
			}

			@Override
			public void hcpoError(String errorStr) {
				callback.onFailure();
			}
		});
	}
	

	
	
	
	/**
	 * Changes the user's nickname, cmd = 15. A return code of 0 means
	 * success.
	 * */
	public static void changeUserName(String userid, String nickname, final IAsyncCallback callback) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userid", userid);
		map.put("nickname", nickname);
		final String url = HttpWrapper.getWhUrl(15, map);
		HttpClientEx.hcPost(url, map, new IHttpClientPost() {
			@Override
			public void hcpoOk(String strOk) {
				// This uses the two-slot changedUserNameParse15, so slot 0 is a code rather than a
				// BeanSimpleUser.
				Object[] obj = AccountJsonParse.changedUserNameParse15(strOk);
				int code = (Integer) obj[0];
				if (code == 0) {
					callback.onSuccess(obj);
				} else {
					callback.onFailure(obj);
				}
			}

			@Override
			public void hcpoError(String errorStr) {
				callback.onFailure();
			}
		});
	}
	/**
	 * 关注列表 cmd = 103
	 */
	public static void requestFollows(final Context context,String userId,final IAsyncCallback callback){
		final HashMap<String, Object> map = new HashMap<String, Object>();
		// The user id is read from UserHelper, and only the first page of 24 entries is requested.
		map.put("userid",UserHelper.getUserid(context));
		map.put("page", 1);
		map.put("limit", 24);
		final String url = HttpWrapper.getWhUrl(103, map);
		HttpClientEx.hcPost(url, map, new IHttpClientPost() {
			@Override
			public void hcpoOk(String strOk) {
				// Command 103 makes friendsParse mark each entry with from-status 2; on success
				// slot 0 is a List of BeanFriend.
				Object[] obj = AccountJsonParse.friendsParse(strOk,103);
				if(obj[0] instanceof BeanHttpError){
					callback.onFailure(obj);
				}else{
					callback.onSuccess(obj);
				}
			}

			@Override
			public void hcpoError(String errorStr) {
				HttpSimpleAsyncCallback.callbackRequestHttpError(callback);
			}
		});
	}
	
	/**
	 * 好友列表 cmd = 205;
	 */
	public static void requestFriends(final Context context,String userId,final IAsyncCallback callback){
		final HashMap<String, Object> map = new HashMap<String, Object>();
		// Unlike follows and fans, no paging fields are sent for the friends list.
		map.put("userid",UserHelper.getUserid(context));
		final String url = HttpWrapper.getWhUrl(205, map);
		HttpClientEx.hcPost(url, map, new IHttpClientPost() {
			@Override
			public void hcpoOk(String strOk) {
				Object[] obj = AccountJsonParse.friendsParse(strOk,205);
				if(obj[0] instanceof BeanHttpError){
					callback.onFailure(obj);
				}else{
					callback.onSuccess(obj);
				}
			}

			@Override
			public void hcpoError(String errorStr) {
				HttpSimpleAsyncCallback.callbackRequestHttpError(callback);
			}
		});
	}
	/**
	 * 粉丝列表 cmd = 104
	 */
	public static void requestFans(final Context context,String userId,final IAsyncCallback callback){
		final HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userid",UserHelper.getUserid(context));
		map.put("page", 1);
		map.put("limit", 24);
		final String url = HttpWrapper.getWhUrl(104, map);
		HttpClientEx.hcPost(url, map, new IHttpClientPost() {
			@Override
			public void hcpoOk(String strOk) {
				// Command 104 marks each entry with from-status 1, which sets fans apart from
				// follows and friends.
				Object[] obj = AccountJsonParse.friendsParse(strOk,104);
				if(obj[0] instanceof BeanHttpError){
					callback.onFailure(obj);
				}else{
					callback.onSuccess(obj);
				}
			}
			@Override
			public void hcpoError(String errorStr) {
				HttpSimpleAsyncCallback.callbackRequestHttpError(callback);
			}
		});
	}
	/**
	 * 关注 cmd = 101
	 */
	public static void addFriends(final Context context,String userId,String friendId,final IAsyncCallback callback){
		final HashMap<String, Object> map = new HashMap<String, Object>();
        // The ids come from the arguments here, not from the stored login.
        map.put("userid_myself",userId);
        map.put("userid_other",friendId);
        final String url = HttpWrapper.getWhUrl(101, map);
        HttpClientEx.hcPost(url, map, new IHttpClientPost() {
			@Override
			public void hcpoOk(String strOk) {
				// On success slot 0 is the Integer attention flag returned by the server.
				Object[] obj = AccountJsonParse.operationFriendsParse(strOk);
				if(obj[0] instanceof BeanHttpError ){
					callback.onFailure(obj);
				}else{
					callback.onSuccess(obj);
				}
			}

			@Override
			public void hcpoError(String errorStr) {
				HttpSimpleAsyncCallback.callbackRequestHttpError(callback);
			}
		});
	}
	
	/**
	 * cmd = 106
	 */
	public static void delFriends(final Context context,String userId,String friendId,final IAsyncCallback callback){
		final HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("userid_myself",userId);
        map.put("userid_other",friendId);
        final String url = HttpWrapper.getWhUrl(106, map);
        HttpClientEx.hcPost(url, map, new IHttpClientPost() {
			@Override
			public void hcpoOk(String strOk) {
				// The generic parser is used, so on success slot 0 is the raw content object,
				// which may be null.
				Object[] obj = JsonParseHelper.parse(strOk);
				if(obj[0] instanceof BeanHttpError ){
					callback.onFailure(obj);
				}else{
					callback.onSuccess(obj);
				}
			}

			@Override
			public void hcpoError(String errorStr) {
				HttpSimpleAsyncCallback.callbackRequestHttpError(callback);
			}
		});
	}
}
