/*
 * Makes blocking HTTP POST calls to the SDK server for friend and sync operations. Each call is
 * keyed by game id plus the CP id from UserHelper and sent to a URL that HttpWrapper builds from a
 * numeric request code. Replies go through JsonParseHelper: an error bean is passed to
 * callback.onFailure. Otherwise the first element is replaced by the parsed result (a list of ids,
 * or a day count) and passed to onSuccess. getGameId instead returns its result directly, and
 * CallbackManager uses it to map a user id to a game id.
 */
package com.oblalio.sdk.external;

import android.content.Context;
import android.text.TextUtils;

import com.oblalio.sdk.bean.BeanHttpError;
import com.oblalio.sdk.helper.UserHelper;
import com.oblalio.sdk.helper.http.HttpClientEx;
import com.oblalio.sdk.helper.http.HttpSimpleAsyncCallback;
import com.oblalio.sdk.helper.http.HttpWrapper;
import com.oblalio.sdk.helper.http.JsonParseHelper;
import com.oblalio.sdk.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class  SynchHttpHelper {

	private static final String tag = "SynchHttpHelper";

	 protected static final void requestFriends(Context context, String gameid, HttpSimpleAsyncCallback callback) {
		HashMap<String, Object> nvps = new HashMap<String, Object>();
		nvps.put("game_id", gameid);
		nvps.put("cp_id", UserHelper.getCpId(context));
		String url = HttpWrapper.getWhUrl(1300, nvps);
		Log.i(tag, "url"+url);
		String responseStringPost = HttpClientEx.hcPost(url, nvps);
		// On an empty reply, neither onSuccess nor onFailure is called, unlike addFriends and
		// delFriends.
		if (!TextUtils.isEmpty(responseStringPost)) {
			Object[] obj = JsonParseHelper.parse(responseStringPost);
			if (obj[0] instanceof BeanHttpError) {
				callback.onFailure(obj);
			} else {
				// The success payload becomes the id list, or null when the reply has no non-empty
				// ids array.
				obj[0]=parseIds((JSONObject)obj[0]);
				callback.onSuccess(obj);
			}
		} 
	}

	/**
	 * description:向Weme服务器添加好友
	 * @param context
	 */
	 protected final static void addFriends(Context context,String gameid,List<String> freinds,final HttpSimpleAsyncCallback callback) {
		HashMap<String, Object> nvps = new HashMap<String, Object>();
			// Joins ids with a trailing comma: ids a and b give "a,b,", and an empty list gives an
			// empty string.
			StringBuilder str=new StringBuilder();
			Iterator<String> iterator=freinds.iterator();
			while (iterator.hasNext()) {
				String object =  iterator.next();
				str.append(object+",");
			}
		nvps.put("game_id", gameid);
		nvps.put("cp_id", UserHelper.getCpId(context));
		nvps.put("friends", str.toString());
		// The request code is the only difference from delFriends (1302) and synchFriends (1303);
		// all three send the same three fields.
		String url = HttpWrapper.getWhUrl(1301, nvps);
			Log.i(tag, "url"+url);
		String responseStringPost = HttpClientEx.hcPost(url, nvps);
		if (!TextUtils.isEmpty(responseStringPost)) {
			Object[] obj = JsonParseHelper.parse(responseStringPost);
			if (obj[0] instanceof BeanHttpError) {
				callback.onFailure(obj);
			} else {
				obj[0]=parseIds((JSONObject)obj[0]);
				callback.onSuccess(obj);
			}
		} else {
			// an empty reply is a request that failed
			HttpSimpleAsyncCallback.callbackRequestHttpError(callback);
		}
	}

	/**
	 * description:从Weme服务器删除好友
	 * @param context
	 */
	protected static final void delFriends(Context context,String gameid,List<String> freinds,final HttpSimpleAsyncCallback callback) {
		HashMap<String, Object> nvps = new HashMap<String, Object>();
			StringBuilder str=new StringBuilder();
			Iterator<String> iterator=freinds.iterator();
			while (iterator.hasNext()) {
				String object =  iterator.next();
				str.append(object+",");
			}
		nvps.put("game_id", gameid);
		nvps.put("cp_id", UserHelper.getCpId(context));
		nvps.put("friends", str.toString());
		String url = HttpWrapper.getWhUrl(1302, nvps);
			Log.i(tag, "url"+url);
		String responseStringPost = HttpClientEx.hcPost(url, nvps);
		if (!TextUtils.isEmpty(responseStringPost)) {
			Object[] obj = JsonParseHelper.parse(responseStringPost);
			if (obj[0] instanceof BeanHttpError) {
				callback.onFailure(obj);
			} else {
				obj[0]=parseIds((JSONObject)obj[0]);
				callback.onSuccess(obj);
			}
		} else {
			// an empty reply is a request that failed
			HttpSimpleAsyncCallback.callbackRequestHttpError(callback);
		}
	}
	/**
	 * description:同步CP本地好友至Weme服务器
	 * @param context
	 */
	protected static final void synchFriends(Context context,String gameid,List<String> freinds,final HttpSimpleAsyncCallback callback) {
		HashMap<String, Object> nvps = new HashMap<String, Object>();
			StringBuilder str=new StringBuilder();
			Iterator<String> iterator=freinds.iterator();
			while (iterator.hasNext()) {
				String object =  iterator.next();
				str.append(object+",");
			}
		nvps.put("game_id", gameid);
		nvps.put("cp_id", UserHelper.getCpId(context));
		nvps.put("friends", str.toString());
		String url = HttpWrapper.getWhUrl(1303, nvps);
			Log.i(tag, "url"+url);
		String responseStringPost = HttpClientEx.hcPost(url, nvps);
		// As in requestFriends, an empty reply calls neither callback method.
		if (!TextUtils.isEmpty(responseStringPost)) {
			Object[] obj = JsonParseHelper.parse(responseStringPost);
			if (obj[0] instanceof BeanHttpError) {
				callback.onFailure(obj);
			} else {
				obj[0]=parseIds((JSONObject)obj[0]);
				callback.onSuccess(obj);
			}
		} 
	}

	 protected static final String getGameId(Context context,String userId) {
		String result;
		String gameid=null;
		HashMap<String, Object> nvps = new HashMap<String, Object>();
		nvps.put("cp_id", UserHelper.getCpId(context));
		nvps.put("userids", userId);
		String url = HttpWrapper.getWhUrl(1304, nvps);
			Log.i(tag, "url"+url);
			result = HttpClientEx.hcPost(url, nvps);
			Log.i(tag, "result:"+result);
		// Returns null when the reply is empty or is an error bean, so callers check for both null
		// and empty.
		if (!TextUtils.isEmpty(result)) {
			Object[] obj = JsonParseHelper.parse(result);
			if (!(obj[0] instanceof BeanHttpError)) {
				gameid=parseId((JSONObject)obj[0],userId);
			}
		} 
		Log.i(tag, "gameId:"+gameid);
		return gameid;
	}
	private final static List<String> parseIds(JSONObject contentJson) {
		List<String> result=null;
		// optJSONArray returns null when ids is missing or is not an array; that case and a
		// zero-length array both yield null rather than an empty list.
		JSONArray array=contentJson.optJSONArray("ids");
		if (array!=null&&array.length()>0) {
			result=new ArrayList<String>();
			for (int i = 0; i < array.length(); i++) {
				// optString turns each element into text, so a numeric id 42 becomes "42".
				final String id = array.optString(i);
				result.add(id);
			}
		}
		return result;
	}
	private final static String parseId(JSONObject contentJson,String user_id) {
		String id=null;
		JSONObject json=contentJson.optJSONObject("ids");
		if (json!=null) {
			// optString yields an empty string, not null, when the user id key is missing from the
			// ids object.
			id=json.optString(user_id);
		}
		return id;
	}
	
	protected final  static void requestSynchTime(Context context, String gameid, HttpSimpleAsyncCallback callback) {
		HashMap<String, Object> nvps = new HashMap<String, Object>();
		nvps.put("game_id", gameid);
		nvps.put("cp_id", UserHelper.getCpId(context));
		String url = HttpWrapper.getWhUrl(30000,nvps);
		Log.i(tag, "url"+url);
		String responseStringPost = HttpClientEx.hcPost(url, nvps);
		// An empty reply here also calls no callback method.
		if (!TextUtils.isEmpty(responseStringPost)) {
			Object[] obj = JsonParseHelper.parse(responseStringPost);
			if (obj[0] instanceof BeanHttpError) {
				callback.onFailure(obj);
			} else {
				// optDouble gives NaN when day is missing or not numeric, and that NaN is passed
				// on as the success payload.
				double days=((JSONObject)obj[0]).optDouble("day");
				obj[0]=days;
				callback.onSuccess(obj);
			}
		}
	}
}
