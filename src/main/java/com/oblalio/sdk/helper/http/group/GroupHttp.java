/*
 * Static entry points for group requests, each a fire-and-forget call that reports back through an
 * IAsyncCallback. Most methods first check their arguments; a failed check ends the call at once
 * through HttpSimpleAsyncCallback's parameter-error path, with no network request. Each then fills
 * a parameter map, builds a URL through HttpWrapper.getWhUrl with a numeric code, and sends it
 * through HttpClientEx. A reply is parsed and routed to onFailure when its first element is a
 * BeanHttpError, otherwise to onSuccess. A transport failure goes to the HTTP-error path. Every
 * method posts except the last, which uses GET.
 */
package com.oblalio.sdk.helper.http.group;

import android.content.Context;
import android.text.TextUtils;

import com.oblalio.sdk.bean.BeanHttpError;
import com.oblalio.sdk.helper.http.HttpClientEx;
import com.oblalio.sdk.helper.http.HttpSimpleAsyncCallback;
import com.oblalio.sdk.helper.http.HttpWrapper;
import com.oblalio.sdk.helper.http.JsonParseHelper;
import com.oblalio.sdk.interfaces.IAsyncCallback;
import com.oblalio.sdk.interfaces.IHttpClientGetString;
import com.oblalio.sdk.interfaces.IHttpClientPost;
import com.oblalio.sdk.utils.Log;

import java.util.HashMap;

public class GroupHttp {

	/**
	 * Log tag, used only by requestMainAndReplyBySn606.
	 */
	private static final String tag = "GroupHttp";

	/**
	 * Has no argument check, so null or empty values are still put in the map and posted; the
	 * reply becomes a list of c_group_bean through GroupJsonParse.requestGroupListParse500.
	 */
	public static void requestGroupList500(Context mContext, String input,
			String package_name, final IAsyncCallback callback) {

		final HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("userid", input);
		parameters.put("package_name", package_name);

		// The same map goes to getWhUrl and to hcPost, so it must be fully filled before this
		// line.
		String str_url = HttpWrapper.getWhUrl(500, parameters);
		HttpClientEx.hcPost(str_url, parameters, new IHttpClientPost() {

			@Override
			public void hcpoOk(String strOk) {
				Object[] obj = GroupJsonParse.requestGroupListParse500(strOk);
				// The parser always returns a one-element array; the type of that element decides
				// the branch, and the whole array, not the element, is handed to the callback.
				if (obj[0] instanceof BeanHttpError) {
					callback.onFailure(obj);
				} else {
					callback.onSuccess(obj);
				}
			}

			@Override
			public void hcpoError(String errorStr) {
				// errorStr is dropped, so the caller sees only the generic HTTP error.
				HttpSimpleAsyncCallback.callbackRequestHttpError(callback);
			}
		});
	}

	/**
	 * 设置小喇叭
	 * */
	public static void modifyReceiver532(Context mContext, String userid,
			String gid, String flag, final IAsyncCallback callback) {

		// All three values must be non-empty; flag is sent unchanged as accept_info_status, so its
		// format is left to the caller.
		if (TextUtils.isEmpty(userid) || TextUtils.isEmpty(gid)
				|| TextUtils.isEmpty(flag)) {
			HttpSimpleAsyncCallback.callbackRequestParamError(callback);
			return;
		}

		final HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("userid", userid);
		parameters.put("group_id", gid);
		parameters.put("accept_info_status", flag);

		String str_url = HttpWrapper.getWhUrl(532, parameters);
		HttpClientEx.hcPost(str_url, parameters, new IHttpClientPost() {

			@Override
			public void hcpoOk(String strOk) {
				// Uses the generic JsonParseHelper.parse, so success delivers whatever that
				// returns rather than a typed bean list.
				Object[] obj = JsonParseHelper.parse(strOk);
				if (obj[0] instanceof BeanHttpError) {
					callback.onFailure(obj);
				} else {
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
	 * Posts the user id and group id and parses the reply with isRecently true, so members are
	 * read from main_message_at_user_info.
	 */
	public static void getRecentlyGroupMembers578(Context mContext,
			String userid, String gid, final IAsyncCallback callback) {

		Log.w("url", userid + ", " + gid);

		if (TextUtils.isEmpty(userid) || TextUtils.isEmpty(gid)) {
			HttpSimpleAsyncCallback.callbackRequestParamError(callback);
			return;
		}

		final HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("userid", userid);
		parameters.put("group_id", gid);

		// The URL here is built from the code alone, without the parameter map.
		String str_url = HttpWrapper.getWhUrl(578);
		Log.w("url", str_url);

		HttpClientEx.hcPost(str_url, parameters, new IHttpClientPost() {

			@Override
			public void hcpoOk(String strOk) {
				Object[] obj = GroupJsonParse.groupMembersParse(strOk, true);
				if (obj[0] instanceof BeanHttpError) {
					callback.onFailure(obj);
				} else {
					callback.onSuccess(obj);
				}
			}

			@Override
			public void hcpoError(String errorStr) {
				HttpSimpleAsyncCallback.callbackRequestHttpError(callback);
			}
		});
	}

	public static void getJoinTopicMembers579(Context mContext, String userid,
			String gid, String topic_id, int page, int limit,
			final IAsyncCallback callback) {
		// Only zero is rejected for page and limit, so negative values pass; userid is not part of
		// this check.
		if (TextUtils.isEmpty(gid) || page == 0 || limit == 0
				|| TextUtils.isEmpty(topic_id)) {
			HttpSimpleAsyncCallback.callbackRequestParamError(callback);
			return;
		}

		final HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("userid", userid);
		parameters.put("group_id", gid);
		// The topic id travels under the key message_idx.
		parameters.put("message_idx", topic_id);
		// Paging numbers are sent as strings; page 2 and limit 20 become "2" and "20".
		parameters.put("page", String.valueOf(page));
		parameters.put("limit", String.valueOf(limit));

		String str_url = HttpWrapper.getWhUrl(579);

		HttpClientEx.hcPost(str_url, parameters, new IHttpClientPost() {

			@Override
			public void hcpoOk(String strOk) {
				// isRecently false makes the parser read reply_message_at_user_info instead.
				Object[] obj = GroupJsonParse.groupMembersParse(strOk, false);
				if (obj[0] instanceof BeanHttpError) {
					callback.onFailure(obj);
				} else {
					callback.onSuccess(obj);
				}
			}

			@Override
			public void hcpoError(String errorStr) {
				HttpSimpleAsyncCallback.callbackRequestHttpError(callback);
			}
		});
	}

	// 获取举报信息
	public static void getReportItems551(Context mContext,
			final IAsyncCallback callback) {
		// Only a null context is rejected here.
		if (mContext == null) {
			HttpSimpleAsyncCallback.callbackRequestParamError(callback);
			return;
		}
		final HashMap<String, Object> parameters = new HashMap<String, Object>();
		// Page and limit are fixed at 1 and 10 and stored as Integer values, unlike the string
		// paging in getJoinTopicMembers579.
		parameters.put("page", 1);
		parameters.put("limit", 10);

		String str_url = HttpWrapper.getWhUrl(551, parameters);

		HttpClientEx.hcPost(str_url, parameters, new IHttpClientPost() {

			@Override
			public void hcpoOk(String strOk) {
				Object[] obj = JsonParseHelper.parse(strOk);
				if (obj[0] instanceof BeanHttpError) {
					callback.onFailure(obj);
				} else {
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
	 * 举报帖子
	 * 
	 * @param context
	 * @param userid
	 * @param gid
	 * @param topic_id
	 * @param reason_id
	 * @param dst_user
	 * @param callback
	 */
	public static void reportPost552(Context context, String userid,
			String gid, String topic_id, String reason_id, String dst_user,
			final IAsyncCallback callback) {

		// The context and the four report fields must be present, but userid is not checked.
		if (context == null || TextUtils.isEmpty(gid)
				|| TextUtils.isEmpty(topic_id) || TextUtils.isEmpty(reason_id)
				|| TextUtils.isEmpty(dst_user)) {
			HttpSimpleAsyncCallback.callbackRequestParamError(callback);
			return;
		}
		final HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("group_id", gid);
		// The topic id is sent as message_id, and the two user ids as report_src_userid and
		// report_dst_userid.
		parameters.put("message_id", topic_id);
		parameters.put("reason_id", reason_id);
		parameters.put("report_src_userid", userid);
		parameters.put("report_dst_userid", dst_user);

		String str_url = HttpWrapper.getWhUrl(552, parameters);
		HttpClientEx.hcPost(str_url, parameters, new IHttpClientPost() {

			@Override
			public void hcpoOk(String strOk) {
				Object[] obj = JsonParseHelper.parse(strOk);
				if (obj[0] instanceof BeanHttpError) {
					callback.onFailure(obj);
				} else {
					callback.onSuccess(obj);
				}
			}

			@Override
			public void hcpoError(String errorStr) {
				HttpSimpleAsyncCallback.callbackRequestHttpError(callback);
			}
		});

	}

	public static void requestMainAndReplyBySn606(Context context,
			String userId, String group_id, String message_current_id,
			final IAsyncCallback callback) {

		// Context, group id, user id and current message id must all be present.
		if (context == null || TextUtils.isEmpty(group_id)
				|| TextUtils.isEmpty(userId)
				|| TextUtils.isEmpty(message_current_id)) {
			HttpSimpleAsyncCallback.callbackRequestParamError(callback);
			return;
		}

		final HashMap<String, Object> o_map = new HashMap<String, Object>();
		o_map.put("v_group_id", group_id);
		o_map.put("v_user_id", userId);
		o_map.put("v_message_current_id", message_current_id);
		// Message type "1" and full-reply "yes" are the same on every call.
		o_map.put("v_message_type", "1");
		o_map.put("v_get_full_msg_reply", "yes");

		String str_url = HttpWrapper.getWhUrl(606, o_map);
		Log.v(tag, str_url);

		// hcGet receives only the URL, so the map takes part only through getWhUrl above.
		HttpClientEx.hcGet(str_url, new IHttpClientGetString() {

			@Override
			public void hcgsoOk(String strOk) {
				Object[] obj = JsonParseHelper.parse(strOk);
				if (obj[0] instanceof BeanHttpError) {
					callback.onFailure(obj);
				} else {
					// Success passes the raw response string, not the parsed array; the parse only
					// decides whether the reply counts as an error.
					callback.onSuccess(strOk);
				}
			}

			@Override
			public void hcgsoError() {
				HttpSimpleAsyncCallback.callbackRequestHttpError(callback);
			}
		});
	}

}
