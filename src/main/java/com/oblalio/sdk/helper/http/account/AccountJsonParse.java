/*
 * Turns response bodies into the Object[] results that AccountHttp passes to callbacks. Every
 * routine first runs JsonParseHelper.parseHead on the envelope, then on success replaces slot 0
 * with a bean, list or flag built from the content. On a non-zero status, slot 0 keeps the
 * BeanHttpError that parseHead put there. The one-slot routines hold a result or a BeanHttpError;
 * the two-slot routines hold an Integer code of 0 or -1 plus the content or error. JSON errors are
 * caught and turned into an error value rather than thrown.
 */
package com.oblalio.sdk.helper.http.account;

import android.util.Log;

import com.oblalio.sdk.bean.BeanFriend;
import com.oblalio.sdk.bean.BeanSimpleUser;
import com.oblalio.sdk.helper.http.JsonParseHelper;
import com.oblalio.sdk.utils.LoggUtils;
import com.oblalio.sdk.utils.PinYinUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountJsonParse {
	private static final String tag = "AccountJsonParse";
	/**
	 * json to class [--About login or Registration --]
	 * */
	public static Object[] loginParse200(String jsonStr) {
		Log.v(tag, "parse json loginParse200:==>" + jsonStr);
		Object[] objects = new Object[1];
		try {
			boolean isSucceed = JsonParseHelper.parseHead(objects, jsonStr);
			if (isSucceed) {
				JSONObject json = (JSONObject) objects[0];
				BeanSimpleUser user = new BeanSimpleUser();
				
				// Without "user_data", an empty BeanSimpleUser still goes in slot 0, so callers
				// treat the response as success.
				if (json.has("user_data")) {
					JSONObject userJson = json.getJSONObject("user_data");
					// optString returns an empty string for missing keys, so no field is ever
					// null.
					user.setUserId(userJson.optString("userid"));
					user.setCpId(userJson.optString("cp_id"));
					user.setGender(userJson.optString("gender"));
					user.setNickname(userJson.optString("nickname"));
					user.setHeadUrl(userJson.optString("avatar"));
					user.setCpName(userJson.optString("cp_name"));
					user.setGameName(userJson.optString("game_name"));
					user.setDeviceId(userJson.optString("device_uuid"));
					user.setFiveMao(userJson.optString("five_mao"));
					user.setRegditTime(userJson.optString("regdit_time"));
				}
				objects[0] = user;
			}

			
		} catch (JSONException e) {
			e.printStackTrace();
			objects[0] = JsonParseHelper.getParseJsonError();
		}
		return objects;
	}

	public static Object[] updateUserInfoParse201(String jsonStr) {
		Log.v(tag, "parse json loginParse2:==>" + jsonStr);
		Object[] objects = new Object[1];
		try {
			boolean isSucceed = JsonParseHelper.parseHead(objects, jsonStr);
			if (isSucceed) {
				JSONObject json = (JSONObject) objects[0];
				BeanSimpleUser user = new BeanSimpleUser();
				
				// Only these four fields are read; AccountHttp's merge skips the empty ones.
				if (json.has("user_data")) {
					JSONObject userJson = json.getJSONObject("user_data");
					user.setUserId(userJson.optString("userid"));
					user.setGender(userJson.optString("gender"));
					user.setNickname(userJson.optString("nickname"));
					user.setHeadUrl(userJson.optString("avatar"));
				}
				objects[0] = user;
			}

			
		} catch (JSONException e) {
			e.printStackTrace();
			objects[0] = JsonParseHelper.getParseJsonError();
		}
		return objects;
	}
	public static Object[] updateNicknameParse15(String jsonStr) {
		Log.v(tag, "parse json loginParse15:==>" + jsonStr);
		Object[] objects = new Object[1];
		try {
			boolean isSucceed = JsonParseHelper.parseHead(objects, jsonStr);
			if (isSucceed) {
				JSONObject json = (JSONObject) objects[0];
				BeanSimpleUser user = new BeanSimpleUser();
				// Here the fields are read directly from the content object, not from a nested
				// "user_data".
				user.setUserId(json.optString("userid"));
				user.setNickname(json.optString("nickname"));
				objects[0] = user;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			objects[0] = JsonParseHelper.getParseJsonError();
		}
		return objects;
	}
	/**
	 * 关注，取消关注的解析
	 * */
	public static Object[] operationFriendsParse(String jsonStr){
		Log.v(tag, "parse json loginParse15:==>" + jsonStr);
		Object[] objects = new Object[1];
		try {
			boolean isSucceed = JsonParseHelper.parseHead(objects, jsonStr);
			if (isSucceed) {
				JSONObject json = (JSONObject) objects[0];
				// A missing attention_flag becomes 0.
				int flag  = json.optInt("attention_flag");
				objects[0] = flag;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			objects[0] = JsonParseHelper.getParseJsonError();
		}
		return objects;
	}
	
	/** < 上传用户头像 resterBySid==7 > */
	public static Object[] changedUserHeadParse7(String jsonStr) {
		LoggUtils.v("parse json resterParse7:==>" + jsonStr);
		// parseHead writes only slot 0, so slot 1 is filled by moving its value across.
		Object[] objects = new Object[2];
		try {
			boolean isSucceed = JsonParseHelper.parseHead(objects, jsonStr);
			// Slot 0 gets the code and slot 1 the content, or the error when the code is -1.
			objects[1] = objects[0];
			// For example, status 0 gives {0, content} and status 3 gives {-1, BeanHttpError}.
			objects[0] = isSucceed ? 0 : -1;
		} catch (JSONException e) {
			e.printStackTrace();
			// For malformed JSON, slot 1 is a String rather than a BeanHttpError, so readers of
			// slot 1 must check its type.
			objects[0] = -1;
			objects[1] = "json parse error";
		}
		return objects;
	}

	/** < 修改登录密码 resterBySid==12 > */
	public static Object[] changedPwdParse12(String jsonStr) {
		LoggUtils.v("parse json resterParse12:==>" + jsonStr);
		Object[] objects = new Object[2];
		try {
			boolean isSucceed = JsonParseHelper.parseHead(objects, jsonStr);
			// Slot 0 gets the code and slot 1 the content, or the error when the code is -1.
			objects[1] = objects[0];
			// This has the same layout as changedUserHeadParse7: code in slot 0, content or error
			// in slot 1.
			objects[0] = isSucceed ? 0 : -1;
		} catch (JSONException e) {
			e.printStackTrace();
			objects[0] = -1;
			objects[1] = "json parse error";
		}
		return objects;
	}

	/** < 根据用户ID获取用户个人信息(14) > */
	public static Object[] requestUserInfoParse14(String jsonStr) {
		LoggUtils.v("parse json resterParse14:==>" + jsonStr);
		Object[] objects = new Object[2];
		try {
			boolean isSucceed = JsonParseHelper.parseHead(objects, jsonStr);
			// Slot 0 gets the code and slot 1 the content, or the error when the code is -1.
			objects[1] = objects[0];
			// This has the same layout; slot 1 holds the user info content on success.
			objects[0] = isSucceed ? 0 : -1;
		} catch (JSONException e) {
			e.printStackTrace();
			objects[0] = -1;
			objects[1] = "json parse error";
		}
		return objects;
	}

	/** < 修改用户昵称 (15) > */
	public static Object[] changedUserNameParse15(String jsonStr) {
		LoggUtils.v("parse json resterParse15:==>" + jsonStr);
		Object[] objects = new Object[2];
		try {
			boolean isSucceed = JsonParseHelper.parseHead(objects, jsonStr);
			// Slot 0 gets the code and slot 1 the content, or the error when the code is -1.
			objects[1] = objects[0];
			// This has the same layout; AccountHttp.changeUserName reads only slot 0 to choose the
			// callback.
			objects[0] = isSucceed ? 0 : -1;
		} catch (JSONException e) {
			e.printStackTrace();
			objects[0] = -1;
			objects[1] = "json parse error";
		}
		return objects;
	}
	/**
	 * 关注,粉丝，好友列表的解析
	 * */
	public static Object[] friendsParse(String jsonStr , int cmd){
		Log.v(tag, "parse json 103 104:==>" + jsonStr);
		Object[] objects = new Object[1];
		try{
			boolean isSucceed = JsonParseHelper.parseHead(objects, jsonStr);
			if (isSucceed) {
				JSONObject json = (JSONObject) objects[0];
				List<BeanFriend> friends = new ArrayList<BeanFriend>();
				if(json.has("base_info")){
					JSONArray array = json.getJSONArray("base_info");
					for(int i = 0 ; i < array.length() ; i++){
						BeanFriend friend = new BeanFriend();
						JSONObject item = array.getJSONObject(i);
						friend.set_userid(item.optString("userid"));
						friend.set_weme_id(item.optString("weme_id"));
						friend.set_weme_no(item.optString("weme_no"));
						friend.set_gender(item.optString("gender"));
						friend.set_nickname(item.optString("nickname"));
						// The sort letter is the uppercased first-letter spelling of the nickname,
						// so it must follow set_nickname.
						friend.setSortLetter(PinYinUtil.converterToFirstSpell(friend.get_nickname()).toUpperCase());
						friend.set_signature(item.optString("signature"));
						friend.set_pic_for_user_avatar(item.optString("pic_for_user_avatar"));
						friend.set_pic_for_user_avatar_big(item.optString("pic_for_user_avatar_big"));
						// When attention_flag is absent the relation defaults to 3, not 0.
						friend.setRelationFlag(item.optInt("attention_flag", 3));
						
						// Commands 103 and 205 give from-status 2 and 104 gives 1; any other
						// command leaves it unset.
						if(cmd == 103 || cmd == 205){
							//这是关注的或者好友
							friend.setFromStatue(2);
						}else if(cmd == 104){
							//这是粉丝
							friend.setFromStatue(1);
						}
						friends.add(friend);
					}
				}
				// A missing "base_info" yields an empty list that still counts as success.
				objects[0] = friends;
			}
		}catch(JSONException e){
			e.printStackTrace();
			// A single bad entry, where getJSONObject throws, discards the whole list and returns
			// the parse error.
			objects[0] = JsonParseHelper.getParseJsonError();
		}
		return objects;
	}
	
	
	
}
