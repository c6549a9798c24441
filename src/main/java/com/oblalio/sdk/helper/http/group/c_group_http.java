/*
 * Sends group-related requests to a server as parameter-map POSTs and turns each reply into an
 * IAsyncCallback outcome. A working method first checks the context and its required arguments.
 * Where a user id is optional, it falls back to the id UserHelper stores. It then builds the
 * parameter map, can show the shared progress dialog, and posts to the URL that
 * HttpWrapper.getWhUrl builds from the method's endpoint number. Replies are sorted only by
 * literal string prefix: the status 0 marker for that endpoint means success, and status -1
 * variants and anything else mean failure. One method, getNotifyMsgs1000S, returns the reply
 * string directly instead of using a callback.
 */
package com.oblalio.sdk.helper.http.group;

import android.content.Context;
import android.text.TextUtils;

import com.oblalio.sdk.dialog.Weme_ProgressDialog;
import com.oblalio.sdk.group.c_group_data;
import com.oblalio.sdk.helper.UserHelper;
import com.oblalio.sdk.helper.WindowHelper;
import com.oblalio.sdk.helper.http.HttpClientEx;
import com.oblalio.sdk.helper.http.HttpWrapper;
import com.oblalio.sdk.interfaces.IAsyncCallback;
import com.oblalio.sdk.interfaces.IHttpClientPost;
import com.oblalio.sdk.interfaces.i_group_http;
import com.oblalio.sdk.utils.LoggUtils;
import com.oblalio.sdk.utils.ResourceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no fields, so calls do not share state through this class; the only shared object touched
 * is the dialog returned by Weme_ProgressDialog.getProgressDialog(), which each showProgress path
 * shows before posting and dismisses in both the ok and error callbacks.
 */
public class c_group_http implements i_group_http {
	
	@Override
	public void getGroups500(Context activity, String userID, String orderBy, int page,
			int limit, boolean showProgress, final IAsyncCallback callback) {
		
	}
	
	@Override
	public void getGroupMembers501(Context activity, String userID, String groupID, int page,
			int limit, boolean showProgress, final IAsyncCallback callback) {
		
	}
	
	@Override
	public void modifyGroupName508(Context activity, String groupID, String userID, String newName, boolean showProgress,
			final IAsyncCallback callback) {
		
	}
	
	@Override
	public void modifyGroupDescription511(Context activity, String groupID, String userID, String newDescription, boolean showProgress,
			final IAsyncCallback callback) {
		
	}
	
	@Override
	public void dismissGroup513(Context activity, String groupID, String userID, boolean showProgress,
			final IAsyncCallback callback) {
		
	}
	
	@Override
	public void getGroupInfo531(Context activity, String userID, String groupID, boolean showProgress,
			final IAsyncCallback callback) {
		
	}
	
	@Override
	public void modifyMsgReceiver532(Context activity, String userID, String groupID, String flag, boolean showProgress,
			final IAsyncCallback callback) {
		
	}
	
	/**
	 * Fetches one group and gives onSuccess the parsed group object. onFailure gets true only for
	 * the 535.2 reply, which is logged as the group not existing. It gets false for the 535.1
	 * reply, for unrecognised bodies and for connection errors, so a caller can tell a missing
	 * group apart from other failures.
	 */
	@Override
	public void getGroup535(final Context activity, String userID, String groupID, final boolean showProgress,
			final IAsyncCallback callback) {
		// A null context returns at once without calling the callback, because the tip, the dialog
		// and the user id lookup all need it.
		if(activity == null){
			LoggUtils.e("Get server group error : Context is null");
			return;
		}
		
		// Shows a tip and returns; the callback is never called on this path, so a caller that
		// passes a null callback gets no reply at all.
		if(TextUtils.isEmpty(groupID) || callback == null){
			LoggUtils.e("Get server group error : Method paramters error");
			WindowHelper.showTips(activity, "获取群信息失败");
			return;
		}
		
		final Map<String, Object> params = new HashMap<String, Object>();
		// A null or empty userID is replaced by the id UserHelper stores for this context.
		params.put("userid", TextUtils.isEmpty(userID) ? UserHelper.getUserid(activity) : userID);
		params.put("group_id", groupID);
		
		if(showProgress){
			Weme_ProgressDialog.getProgressDialog().show(activity, ResourceUtils.getResId(activity, "layout", "weme_comm_progress_dialog"), true);
		}
		
		// The number passed to getWhUrl is the same id that the reply prefixes below check for.
		HttpClientEx.hcPost(HttpWrapper.getWhUrl(535), params, new IHttpClientPost(){

			@Override
			public void hcpoOk(String str_ok) {
				LoggUtils.d("Get server group:" + str_ok);
				// Dismissed before any callback method runs, so code in onSuccess or onFailure
				// runs with the dialog already closed.
				if(showProgress){
					Weme_ProgressDialog.getProgressDialog().dismiss();
				}
				// Matching is by exact prefix, leading space and key order included. A reply that
				// starts with a brace and no space, or that puts id before status, falls through
				// to the final else. The trailing comma keeps an id of 535.1 from matching the 535
				// success marker.
				if(!TextUtils.isEmpty(str_ok) && str_ok.startsWith(" {\"status\":0,\"id\":535,")){
					callback.onSuccess(c_group_data.get_group_json().parseJson2Group(str_ok));
				}else if(!TextUtils.isEmpty(str_ok) && str_ok.startsWith(" {\"status\":-1,\"id\":535.1,")){
					LoggUtils.d("Get server group:Parameters error");
					callback.onFailure(false);
				}else if(!TextUtils.isEmpty(str_ok) && str_ok.startsWith(" {\"status\":-1,\"id\":535.2,")){
					LoggUtils.d("Get server group:Group no exist");
					callback.onFailure(true);
				}else{
					LoggUtils.d("Get server group:Maybe json error");
					callback.onFailure(false);
				}
			}
			
			@Override
			public void hcpoError(String errorStr) {
				if(showProgress){
					Weme_ProgressDialog.getProgressDialog().dismiss();
				}
				LoggUtils.e("Get server group error : Http connection error");
				callback.onFailure(false);
			}
		});
	}
	
	/**
	 * Sends the group-sharing request and reports each outcome as a fixed user-facing message.
	 * onSuccess and onFailure both receive a string rather than data, with a different message for
	 * the parameter-error reply, the missing-group reply, other replies and connection errors.
	 */
	@Override
	public void tellGroup536(Context activity, String userID, String groupID, boolean showProgress,
			final IAsyncCallback callback) {
		if(activity == null){
			LoggUtils.e("Tell friend the group 336 error : Context is null");
			return;
		}
		
		// Group id and callback are required; the caller's id may be omitted and is then filled in
		// from UserHelper below.
		if(TextUtils.isEmpty(groupID) || callback == null){
			LoggUtils.e("Tell friend the group 336 error : Method paramters error");
			WindowHelper.showTips(activity, "告诉好友失败：参数错误");
			return;
		}
		
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", TextUtils.isEmpty(userID) ? UserHelper.getUserid(activity) : userID);
		params.put("group_id", groupID);
		
		if(showProgress){
			Weme_ProgressDialog.getProgressDialog().show(activity, ResourceUtils.getResId(activity, "layout", "weme_comm_progress_dialog"), true);
		}
		
		HttpClientEx.hcPost(HttpWrapper.getWhUrl(536), params, new IHttpClientPost(){

			@Override
			public void hcpoOk(String str_ok) {
				LoggUtils.e("Tell friend the group 336:" + str_ok);
				if(showProgress){
					Weme_ProgressDialog.getProgressDialog().dismiss();
				}
				if(!TextUtils.isEmpty(str_ok) && str_ok.startsWith(" {\"status\":0,\"id\":536,")){
					// Only a fixed message is returned on success; the reply body is logged but
					// not passed on.
					callback.onSuccess("告诉好友成功");
				}else if(!TextUtils.isEmpty(str_ok) && str_ok.startsWith(" {\"status\":-1,\"id\":536.1,")){
					LoggUtils.e("Tell friend the group 336 error : Parameters error");
					callback.onFailure("告诉好友失败：参数错误");
				}else if(!TextUtils.isEmpty(str_ok) && str_ok.startsWith(" {\"status\":-1,\"id\":536.2,")){
					LoggUtils.e("Tell friend the group 336 error : Group no exist");
					callback.onFailure("告诉好友失败：群组不存在");
				}else{
					LoggUtils.e("Tell friend the group 336 error : Unknown error");
					callback.onFailure("告诉好友失败：未知错误");
				}
			}
			
			@Override
			public void hcpoError(String errorStr) {
				if(showProgress){
					Weme_ProgressDialog.getProgressDialog().dismiss();
				}
				LoggUtils.e("Tell friend the group 336 error : Http connection error");
				// This connection-error message differs from the three reply-based failure
				// messages, so the caller can show why the request failed.
				callback.onFailure("访问服务器出错");
			}
		});
	}
	
	/**
	 * Looks up one member of a group. The member being looked up is sent as userid and the calling
	 * user as myself_id, which swaps the meaning of userid compared with the requests above that
	 * send the caller there.
	 */
	@Override
	public void getGroupMember541(final Context activity, String groupID, String memberID,
			String userID, final boolean showProgress, final IAsyncCallback callback) {
		if(activity == null){
			LoggUtils.e("Get server group member error : Context is null");
			return;
		}
		
		// Group id and member id are both required; only the caller's own id may be left empty.
		if(TextUtils.isEmpty(groupID) || TextUtils.isEmpty(memberID) || callback == null){
			LoggUtils.e("Get server group member error : Method paramters error");
			WindowHelper.showTips(activity, "获取单个群组成员信息失败");
			return;
		}
		
		// Resolved once into a final local and sent as myself_id.
		final String thisUserID = TextUtils.isEmpty(userID) ? UserHelper.getUserid(activity) : userID;
		
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("group_id", groupID);
		params.put("userid", memberID);
		params.put("myself_id", thisUserID);
		if(showProgress){
			Weme_ProgressDialog.getProgressDialog().show(activity, ResourceUtils.getResId(activity, "layout", "weme_comm_progress_dialog"), true);
		}
		
		HttpClientEx.hcPost(HttpWrapper.getWhUrl(541), params, new IHttpClientPost(){

			@Override
			public void hcpoOk(String str_ok) {
				LoggUtils.e("Get server group member:" + str_ok);
				if(showProgress){
					Weme_ProgressDialog.getProgressDialog().dismiss();
				}
				
				// Only the success prefix leads to parsing with parseJson2GroupMember; every other
				// reply ends in the same no-argument onFailure.
				if(!TextUtils.isEmpty(str_ok) && str_ok.startsWith(" {\"status\":0,\"id\":541,")){
					callback.onSuccess(c_group_data.get_group_json().parseJson2GroupMember(str_ok));
				}else{
					// The three status -1 variants (541.1, 541.2, 541.3) only change the log line,
					// so the callback cannot tell them apart.
					if(!TextUtils.isEmpty(str_ok) && str_ok.startsWith(" {\"status\":-1,\"id\":541.1,")){
						LoggUtils.e("Get server group member error : Http paramters error");
					}else if(!TextUtils.isEmpty(str_ok) && str_ok.startsWith(" {\"status\":-1,\"id\":541.2,")){
						LoggUtils.e("Get server group member error : Group member is not exist");
					}else if(!TextUtils.isEmpty(str_ok) && str_ok.startsWith(" {\"status\":-1,\"id\":541.3,")){
						LoggUtils.e("Get server group member error : Group is not exist");
					}else{
						LoggUtils.e("Get server group member error : Json error");
					}
					callback.onFailure();
				}
			}
			
			@Override
			public void hcpoError(String errorStr) {
				if(showProgress){
					Weme_ProgressDialog.getProgressDialog().dismiss();
				}
				LoggUtils.e("Get server group member error : Http connection error");
				callback.onFailure();
			}
		});
	}
	
	/**
	 * Fetches one page of a group's blacklist and gives onSuccess the result of
	 * parseJson2GroupBlacklists, which receives the requested group id together with the reply
	 * body.
	 */
	@Override
	public void getGroupBlacklist545(final Context activity, String userID, String groupID,
			int page, int limit, final boolean showProgress, final IAsyncCallback callback) {
		if(activity == null){
			LoggUtils.e("Get server group blacklist error : Context is null");
			return;
		}
		
		// A page or limit of exactly zero is rejected. Negative values pass this check and are
		// sent as they are.
		if(TextUtils.isEmpty(groupID) || page == 0 || limit == 0 || callback == null){
			LoggUtils.e("Get server group blacklist error : Method paramters error");
			WindowHelper.showTips(activity, "获取群黑名单列表信息失败");
			return;
		}
		
		// Overwrites the parameter with the stored user id; the new value is used only in the map
		// below.
		if(TextUtils.isEmpty(userID)){
			userID = UserHelper.getUserid(activity);
		}
		
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userID);
		params.put("group_id", groupID);
		// Both are sent as strings, e.g. page 2 and limit 20 become "2" and "20".
		params.put("page", page + "");
		params.put("limit", limit + "");

		// Final copy captured by the anonymous callback and handed to the parser with the reply.
		final String group_id = groupID;
		
		if(showProgress){
			Weme_ProgressDialog.getProgressDialog().show(activity, ResourceUtils.getResId(activity, "layout", "weme_comm_progress_dialog"), true);
		}
		
		HttpClientEx.hcPost(HttpWrapper.getWhUrl(545), params, new IHttpClientPost(){

			@Override
			public void hcpoOk(String str_ok) {
				LoggUtils.e("Get server group blacklist:" + str_ok);
				if(showProgress){
					Weme_ProgressDialog.getProgressDialog().dismiss();
				}
				
				if(!TextUtils.isEmpty(str_ok) && str_ok.startsWith(" {\"status\":0,\"id\":545,")){
					callback.onSuccess(c_group_data.get_group_json().parseJson2GroupBlacklists(group_id, str_ok));
				}else{
					// Any status -1 reply other than 545.1, and any malformed body, is logged as a
					// JSON error; both paths end in onFailure().
					if(!TextUtils.isEmpty(str_ok) && str_ok.startsWith(" {\"status\":-1,\"id\":545.1,")){
						LoggUtils.e("Get server group blacklist error : Http paramters error");
					}else{
						LoggUtils.e("Get server group blacklist error : Json error");
					}
					callback.onFailure();
				}
			}
			
			@Override
			public void hcpoError(String errorStr) {
				if(showProgress){
					Weme_ProgressDialog.getProgressDialog().dismiss();
				}
				LoggUtils.e("Get server group blacklist error : Http connection error");
				callback.onFailure();
			}
		});
	}
	
	/**
	 * Asks the server to put a member on the group blacklist. The acting user goes in
	 * group_owner_id and the target member in userid. Success calls onSuccess() with no data.
	 */
	@Override
	public void addMember2GroupBlacklists546(Context activity, String groupID, String userID,
			String memberID, boolean showProgress, final IAsyncCallback callback) {
		if(activity == null){
			LoggUtils.e("Add member to group blacklists error : Context is null");
			return;
		}
		
		// The acting user id may be empty and is then taken from UserHelper; group and member ids
		// may not.
		if(TextUtils.isEmpty(groupID) || TextUtils.isEmpty(memberID) || callback == null){
			LoggUtils.e("Add member to group blacklists error : Method paramters error");
			WindowHelper.showTips(activity, "添加用户到群黑名单列表失败");
			return;
		}
		
		if(TextUtils.isEmpty(userID)){
			userID = UserHelper.getUserid(activity);
		}
		
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("group_id", groupID);
		// The caller's id, or the stored one, is sent as the group owner id for this request.
		params.put("group_owner_id", userID);
		params.put("userid", memberID);
		
		if(showProgress){
			Weme_ProgressDialog.getProgressDialog().show(activity, ResourceUtils.getResId(activity, "layout", "weme_comm_progress_dialog"), true);
		}
		
		HttpClientEx.hcPost(HttpWrapper.getWhUrl(546), params, new IHttpClientPost(){

			@Override
			public void hcpoOk(String str_ok) {
				LoggUtils.e("Add member to group blacklists=" + str_ok);
				
				if(showProgress){
					Weme_ProgressDialog.getProgressDialog().dismiss();
				}
				if(!TextUtils.isEmpty(str_ok) && str_ok.startsWith(" {\"status\":0,\"id\":546,")){
					callback.onSuccess();
				}else{
					// Matches any status -1 reply whatever its sub-id: a reply starting with
					// status -1 and id 546.3 would also be logged as a parameter error. Both log
					// branches end in the same onFailure().
					if(!TextUtils.isEmpty(str_ok) && str_ok.startsWith(" {\"status\":-1,")){
						LoggUtils.e("Add member to group blacklists error : Http paramters error");
					}else{
						LoggUtils.e("Add member to group blacklists error : Json error");
					}
					callback.onFailure();
				}
			}
			
			@Override
			public void hcpoError(String errorStr) {
				if(showProgress){
					Weme_ProgressDialog.getProgressDialog().dismiss();
				}
				LoggUtils.e("Add member to group blacklists error : Http connection error");
				callback.onFailure();
			}
		});
	}
	
	/**
	 * Removes a member from the group blacklist. It builds the same three parameters as the add
	 * request and handles replies the same way, but posts to endpoint 547.
	 */
	@Override
	public void delMemberFromGroupBlacklists547(Context activity, String groupID, String userID,
			String memberID, boolean showProgress, final IAsyncCallback callback) {
		if(activity == null){
			LoggUtils.e("Delete member to group blacklists error : Context is null");
			return;
		}
		
		if(TextUtils.isEmpty(groupID) || TextUtils.isEmpty(memberID) || callback == null){
			LoggUtils.e("Delete member to group blacklists error : Method paramters error");
			WindowHelper.showTips(activity, "把用户移出群黑名单失败");
			return;
		}
		
		if(TextUtils.isEmpty(userID)){
			userID = UserHelper.getUserid(activity);
		}
		
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("group_id", groupID);
		params.put("group_owner_id", userID);
		params.put("userid", memberID);
		
		if(showProgress){
			Weme_ProgressDialog.getProgressDialog().show(activity, ResourceUtils.getResId(activity, "layout", "weme_comm_progress_dialog"), true);
		}
		
		HttpClientEx.hcPost(HttpWrapper.getWhUrl(547), params, new IHttpClientPost(){

			@Override
			public void hcpoOk(String str_ok) {
				LoggUtils.e("Delete member from group blacklists:" + str_ok);
				if(showProgress){
					Weme_ProgressDialog.getProgressDialog().dismiss();
				}
				if(!TextUtils.isEmpty(str_ok) && str_ok.startsWith(" {\"status\":0,\"id\":547,")){
					callback.onSuccess();
				}else{
					// As with the add request, any status -1 prefix counts here, not only a
					// specific sub-id.
					if(!TextUtils.isEmpty(str_ok) && str_ok.startsWith(" {\"status\":-1,")){
						LoggUtils.e("Delete member from group blacklists error : Http paramters error");
					}else{
						LoggUtils.e("Delete member from group blacklists error : Json error");
					}
					callback.onFailure();
				}
			}
			
			@Override
			public void hcpoError(String errorStr) {
				if(showProgress){
					Weme_ProgressDialog.getProgressDialog().dismiss();
				}
				LoggUtils.e("Delete member from group blacklists error : Http connection error");
				callback.onFailure();
			}
		});
	}
	
	
	/**
	 * Fetches one page of the group's block list. It is built like the blacklist fetch, but posts
	 * to endpoint 548 and parses with parseJson2GroupBlockerlist, passing the requested group id.
	 */
	@Override
	public void getGroupBlockerlist548(final Context activity, String userID, String groupID,
			int page, int limit, final boolean showProgress, final IAsyncCallback callback) {
		if(activity == null){
			LoggUtils.e("Get server group blocklist error : Context is null");
			return;
		}
		
		// Uses the same zero checks on page and limit as the blacklist fetch; negative numbers are
		// not rejected.
		if(TextUtils.isEmpty(groupID) || page == 0 || limit == 0 || callback == null){
			LoggUtils.e("Get server group blocklist error : Method paramters error");
			WindowHelper.showTips(activity, "获取群禁言列表信息失败");
			return;
		}
		
		if(TextUtils.isEmpty(userID)){
			userID = UserHelper.getUserid(activity);
		}
		
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userID);
		params.put("group_id", groupID);
		params.put("page", page + "");
		params.put("limit", limit + "");

		final String group_id = groupID;
		
		if(showProgress){
			Weme_ProgressDialog.getProgressDialog().show(activity, ResourceUtils.getResId(activity, "layout", "weme_comm_progress_dialog"), true);
		}
		
		HttpClientEx.hcPost(HttpWrapper.getWhUrl(548), params, new IHttpClientPost(){

			@Override
			public void hcpoOk(String str_ok) {
				LoggUtils.e("Get server group blocklists:" + str_ok);
				if(showProgress){
					Weme_ProgressDialog.getProgressDialog().dismiss();
				}
				if(!TextUtils.isEmpty(str_ok) && str_ok.startsWith(" {\"status\":0,\"id\":548,")){
					callback.onSuccess(c_group_data.get_group_json().parseJson2GroupBlockerlist(group_id, str_ok));
				}else{
					// Only the 548.1 sub-id gets its own log line; any other non-success reply is
					// logged as a JSON error.
					if(!TextUtils.isEmpty(str_ok) && str_ok.startsWith(" {\"status\":-1,\"id\":548.1,")){
						LoggUtils.e("Get server group blocklist error : Http paramters error");
					}else{
						LoggUtils.e("Get server group blocklist error : Json error");
					}
					callback.onFailure();
				}
			}
			
			@Override
			public void hcpoError(String errorStr) {
				if(showProgress){
					Weme_ProgressDialog.getProgressDialog().dismiss();
				}
				LoggUtils.e("Get server group blocklist error : Http connection error");
				callback.onFailure();
			}
		});
	}
	
	/**
	 * Adds a member to the group block list, with the owner and member ids laid out as in the
	 * blacklist add. Success calls onSuccess() with no argument.
	 */
	@Override
	public void addMember2GroupBlockerlist549(Context activity, String groupID, String userID,
			String memberID, boolean showProgress, final IAsyncCallback callback) {
		if(activity == null){
			LoggUtils.e("Add member to group blockerlist error : Context is null");
			return;
		}
		
		if(TextUtils.isEmpty(groupID) || TextUtils.isEmpty(memberID) || callback == null){
			LoggUtils.e("Add member to group blockerlist error : Method paramters error");
			WindowHelper.showTips(activity, "禁止发言失败");
			return;
		}
		
		if(TextUtils.isEmpty(userID)){
			userID = UserHelper.getUserid(activity);
		}
		
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("group_id", groupID);
		params.put("group_owner_id", userID);
		params.put("userid", memberID);
		
		if(showProgress){
			Weme_ProgressDialog.getProgressDialog().show(activity, ResourceUtils.getResId(activity, "layout", "weme_comm_progress_dialog"), true);
		}
		
		HttpClientEx.hcPost(HttpWrapper.getWhUrl(549), params, new IHttpClientPost(){

			@Override
			public void hcpoOk(String str_ok) {
				LoggUtils.e("Add member to group blockerlist:" + str_ok);
				
				if(showProgress){
					Weme_ProgressDialog.getProgressDialog().dismiss();
				}
				
				// Success needs the exact 549 marker; any status -1 reply and any other body both
				// lead to onFailure().
				if(!TextUtils.isEmpty(str_ok) && str_ok.startsWith(" {\"status\":0,\"id\":549,")){
					callback.onSuccess();
				}else{
					if(!TextUtils.isEmpty(str_ok) && str_ok.startsWith(" {\"status\":-1,")){
						LoggUtils.e("Add member to group blockerlist error : Http paramters error");
					}else{
						LoggUtils.e("Add member to group blockerlist error : Json error");
					}
					callback.onFailure();
				}
			}
			
			@Override
			public void hcpoError(String errorStr) {
				if(showProgress){
					Weme_ProgressDialog.getProgressDialog().dismiss();
				}
				LoggUtils.e("Add member to group blockerlist error : Http connection error");
				callback.onFailure();
			}
		});
	}
	
	/**
	 * Removes a member from the group block list using the same owner and member parameters, and
	 * the same prefix handling, as the block-list add, posted to endpoint 550.
	 */
	@Override
	public void delMemberFromGroupBlockerlist550(Context activity, String groupID, String userID,
			String memberID, boolean showProgress, final IAsyncCallback callback) {
		if(activity == null){
			LoggUtils.e("Delete member to group blockerlist error : Context is null");
			return;
		}
		
		if(TextUtils.isEmpty(groupID) || TextUtils.isEmpty(memberID) || callback == null){
			LoggUtils.e("Delete member to group blockerlist error : Method paramters error");
			WindowHelper.showTips(activity, "取消禁言失败");
			return;
		}
		
		if(TextUtils.isEmpty(userID)){
			userID = UserHelper.getUserid(activity);
		}
		
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("group_id", groupID);
		params.put("group_owner_id", userID);
		params.put("userid", memberID);
		
		if(showProgress){
			Weme_ProgressDialog.getProgressDialog().show(activity, ResourceUtils.getResId(activity, "layout", "weme_comm_progress_dialog"), true);
		}
		
		HttpClientEx.hcPost(HttpWrapper.getWhUrl(550), params, new IHttpClientPost(){

			@Override
			public void hcpoOk(String str_ok) {
				LoggUtils.e("Delete member from group blockerlist:" + str_ok);
				
				if(showProgress){
					Weme_ProgressDialog.getProgressDialog().dismiss();
				}
				
				if(!TextUtils.isEmpty(str_ok) && str_ok.startsWith(" {\"status\":0,\"id\":550,")){
					callback.onSuccess();
				}else{
					if(!TextUtils.isEmpty(str_ok) && str_ok.startsWith(" {\"status\":-1,")){
						LoggUtils.e("Delete member from group blockerlist error : Http paramters error");
					}else{
						LoggUtils.e("Delete member from group blockerlist error : Json error");
					}
					callback.onFailure();
				}
			}
			
			@Override
			public void hcpoError(String errorStr) {
				if(showProgress){
					Weme_ProgressDialog.getProgressDialog().dismiss();
				}
				LoggUtils.e("Delete member from group blockerlist error : Http connection error");
				callback.onFailure();
			}
		});
	}
	
	/**
	 * Fetches members for a user rather than for a group: no group id is sent. The request always
	 * asks for page 1 with a limit of 10000, so the caller gets that single page and cannot ask
	 * for later ones.
	 */
	@Override
	public void getGroupSuperMembers554(Context activity, String userID, boolean showProgress, final IAsyncCallback callback) {
		if(activity == null){
			LoggUtils.e("Get server group super members 554 error : Context is null");
			return;
		}
		
		// Unlike the other user-id-taking methods, an empty userID is rejected here with a tip
		// instead of being filled in from UserHelper.
		if(TextUtils.isEmpty(userID) || callback == null){
			LoggUtils.e("Get server group super members 554 error : Method paramters error");
			WindowHelper.showTips(activity, "获取群组成员失败：参数出错");
			return;
		}
		
		if(TextUtils.isEmpty(userID)){
			userID = UserHelper.getUserid(activity);
		}
		
		final Map<String, Object> params = new HashMap<String, Object>();
		// Page and limit are fixed strings, so entries past the first 10000 are never requested.
		params.put("page", "1");
		params.put("limit", "10000");
		params.put("userid", userID);
		
		if(showProgress){
			Weme_ProgressDialog.getProgressDialog().show(activity, ResourceUtils.getResId(activity, "layout", "weme_comm_progress_dialog"), true);
		}
		
		HttpClientEx.hcPost(HttpWrapper.getWhUrl(554), params, new IHttpClientPost(){

			@Override
			public void hcpoOk(String str_ok) {
				LoggUtils.e("Get server group super members 554:" + str_ok);
				if(showProgress){
					Weme_ProgressDialog.getProgressDialog().dismiss();
				}
				
				if(!TextUtils.isEmpty(str_ok) && str_ok.startsWith(" {\"status\":0,\"id\":554,")){
					// parseJson2GroupMembers receives only the reply body; no group id is involved
					// in this request.
					callback.onSuccess(c_group_data.get_group_json().parseJson2GroupMembers(str_ok));
				}else{
					if(!TextUtils.isEmpty(str_ok) && str_ok.startsWith(" {\"status\":-1,\"id\":554.1,")){
						LoggUtils.e("Get server group super members 554 error : Http paramters error");
					}else{
						LoggUtils.e("Get server group super members 554 error : Json error");
					}
					callback.onFailure();
				}
			}
			
			@Override
			public void hcpoError(String errorStr) {
				if(showProgress){
					Weme_ProgressDialog.getProgressDialog().dismiss();
				}
				LoggUtils.e("Get server group super members 554 error : Http connection error");
				callback.onFailure();
			}
		});
	}
	
	/**
	 * Fetches the id set for a group. On success the raw reply is saved through c_group_data's
	 * database helper, then the parsed id map is passed to onSuccess.
	 */
	@Override
	public void getGroupSuperIds555(Context activity, String groupID, boolean showProgress, final IAsyncCallback callback) {
		if(activity == null){
			LoggUtils.e("Get server group super ids 555 error : Context is null");
			return;
		}
		
		if(TextUtils.isEmpty(groupID) || callback == null){
			LoggUtils.e("Get server group super ids 555 error : Method paramters error");
			WindowHelper.showTips(activity, "获取群成员IDS失败：参数出错");
			return;
		}
		
		final Map<String, Object> params = new HashMap<String, Object>();
		// Only the group id is sent; this request has no user id parameter and no UserHelper
		// fallback.
		params.put("group_id", groupID);
		
		if(showProgress){
			Weme_ProgressDialog.getProgressDialog().show(activity, ResourceUtils.getResId(activity, "layout", "weme_comm_progress_dialog"), true);
		}
		
		HttpClientEx.hcPost(HttpWrapper.getWhUrl(555), params, new IHttpClientPost(){

			@Override
			public void hcpoOk(String str_ok) {
				LoggUtils.e("Get server group super ids 555:" + str_ok);
				if(showProgress){
					Weme_ProgressDialog.getProgressDialog().dismiss();
				}
				
				if(!TextUtils.isEmpty(str_ok) && str_ok.startsWith(" {\"status\":0,\"id\":555,")){
					// The save call is made before onSuccess is invoked. It receives the context,
					// null as its second argument, the group id and the full reply string, not the
					// parsed map.
					c_group_data.get_group_db().saveSuperIds2DB(activity, null, groupID, str_ok);
					callback.onSuccess(c_group_data.get_group_json().parseJson2IdsMap(str_ok));
				}else{
					if(!TextUtils.isEmpty(str_ok) && str_ok.startsWith(" {\"status\":-1,\"id\":555.1,")){
						LoggUtils.e("Get server group super ids 555 error : Http paramters error");
					}else{
						LoggUtils.e("Get server group super ids 555 error : Json error");
					}
					callback.onFailure();
				}
			}
			
			@Override
			public void hcpoError(String errorStr) {
				if(showProgress){
					Weme_ProgressDialog.getProgressDialog().dismiss();
				}
				LoggUtils.e("Get server group super ids 555 error : Http connection error");
				callback.onFailure();
			}
		});
	}
	
	
	@Override
	public void getGroupMembersByKeyword561(Context activity, String userID, String groupID, int page,
			int limit, boolean showProgress, String keyWord, final IAsyncCallback callback) {
		
	}

	
	/**
	 * Posts an at-mention for a group message. The sender goes in cur_userid, the mentioned ids
	 * are joined into one at_userids value, and flag and message_sn are sent alongside. On success
	 * the raw reply string goes to onSuccess.
	 */
	@Override
	public void sendGroupMemberAtMsg563(Context activity, String groupID, final String mUserId, String[] atUserIds, int flag, String message_sn,
			final boolean showProgress, final IAsyncCallback callback) {
		if(activity == null){
			LoggUtils.e("send at msg error Context is null");
			return;
		}
		
		// Invalid arguments are only logged; unlike the other methods no tip is shown, and the
		// callback is not called. message_sn is not checked here and is put in the map even when
		// it is null.
		if(TextUtils.isEmpty(mUserId) || TextUtils.isEmpty(groupID) || atUserIds == null || callback == null){
			LoggUtils.e("send at msg error Method paramters error");
			return;
		}
		
		final Map<String, Object> params = new HashMap<String, Object>();
		// at-user ids joined with "^"
		StringBuilder stringBuilder = new StringBuilder();
		// Adds a caret after every id except the last, e.g. {"7","9","12"} gives "7^9^12". A
		// single id gives just that id, and an empty array gives an empty string.
		for(int i = 0; i < atUserIds.length; i++){
			if(i == atUserIds.length - 1){
				stringBuilder.append(atUserIds[i]);
			}else{
				stringBuilder.append(atUserIds[i] + "^");
			}
		}
		params.put("group_id", groupID);
		params.put("cur_userid", mUserId);
		params.put("at_userids", stringBuilder.toString());
		// flag is sent as its decimal string, e.g. 1 becomes "1".
		params.put("flag", String.valueOf(flag));
		params.put("message_sn", message_sn);
		
		if(showProgress){
			Weme_ProgressDialog.getProgressDialog().show(activity, ResourceUtils.getResId(activity, "layout", "weme_comm_progress_dialog"), true);
		}
		
		HttpClientEx.hcPost(HttpWrapper.getWhUrl(563), params, new IHttpClientPost(){

			@Override
			public void hcpoOk(final String str_ok) {
				LoggUtils.d("send at msg error:" + str_ok);
				if(showProgress){
					Weme_ProgressDialog.getProgressDialog().dismiss();
				}
				// The test is inverted, so the failure branch comes first and catches an empty
				// reply as well as any body without the 563 success prefix.
				if(TextUtils.isEmpty(str_ok) || !str_ok.startsWith(" {\"status\":0,\"id\":563,")){
					if(!TextUtils.isEmpty(str_ok) && str_ok.startsWith(" {\"status\":-1,\"id\":563.1,")){
						LoggUtils.e("send at msg error Http paramters error");
					}else{
						LoggUtils.e("send at msg error Json error");
					}
					callback.onFailure();
				}else{
					callback.onSuccess(str_ok);
				}
				
			}

			@Override
			public void hcpoError(String errorStr) {
				if(showProgress){
					Weme_ProgressDialog.getProgressDialog().dismiss();
				}
				LoggUtils.e("send at msg error Http connection error");
				callback.onFailure();
			}
		});
	}
	
	/**
	 * Posts the user id to endpoint 1000 and, on the status 0 prefix, passes the raw reply string
	 * to onSuccess without parsing it.
	 */
	@Override
	public void getNotifyMsgs1000(Context activity, String userID, boolean showProgress,
			final IAsyncCallback callback) {
		if(activity == null){
			LoggUtils.e("Get server notify MSGs 1000 error : Context is null");
			return;
		}
		
		// Only the callback is required; a missing user id falls back to the one UserHelper
		// stores.
		if(callback == null){
			LoggUtils.e("Get server notify MSGs 1000 error : Method paramters error");
			WindowHelper.showTips(activity, "获取服务器消息中心数据失败：参数出错");
			return;
		}
		
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", TextUtils.isEmpty(userID) ? UserHelper.getUserid(activity) : userID);
		
		if(showProgress){
			Weme_ProgressDialog.getProgressDialog().show(activity, ResourceUtils.getResId(activity, "layout", "weme_comm_progress_dialog"), true);
		}
		
		HttpClientEx.hcPost(HttpWrapper.getWhUrl(1000), params, new IHttpClientPost(){

			@Override
			public void hcpoOk(String str_ok) {
				LoggUtils.e("Get server notify MSGs 1000:" + str_ok);
				if(showProgress){
					Weme_ProgressDialog.getProgressDialog().dismiss();
				}
				// An empty reply and a 1000.1 reply both end in the same onFailure(); only the log
				// line differs.
				if(TextUtils.isEmpty(str_ok) || !str_ok.startsWith(" {\"status\":0,\"id\":1000,")){
					if(!TextUtils.isEmpty(str_ok) && str_ok.startsWith(" {\"status\":-1,\"id\":1000.1,")){
						LoggUtils.e("Get server notify MSGs 1000 error : Http paramters error");
					}else{
						LoggUtils.e("Get server notify MSGs 1000 error : Json error");
					}
					callback.onFailure();
				}else{
					callback.onSuccess(str_ok);
				}
			}
			
			@Override
			public void hcpoError(String errorStr) {
				if(showProgress){
					Weme_ProgressDialog.getProgressDialog().dismiss();
				}
				LoggUtils.e("Get server notify MSGs 1000 error : Http connection error");
				callback.onFailure();
			}
		});
	}
	
	/**
	 * Makes the same request as getNotifyMsgs1000, but through the two-argument hcPost overload,
	 * which returns the reply string directly. The method returns that body only when it starts
	 * with the status 0 marker. A null context or any other reply gives an empty string, so
	 * callers check for empty rather than null.
	 */
	@Override
	public String getNotifyMsgs1000S(Context activity, String userID) {
		// The empty starting value is what a null context returns.
		String result = "";
		if(activity == null){
			LoggUtils.e("Get server notify MSGs 1000 error : Context is null");
		} else {
			final Map<String, Object> params = new HashMap<String, Object>();
			params.put("userid", TextUtils.isEmpty(userID) ? UserHelper.getUserid(activity) : userID);
			result = HttpClientEx.hcPost(HttpWrapper.getWhUrl(1000), params);
			if(!TextUtils.isEmpty(result) && result.startsWith(" {\"status\":0,\"id\":1000,")){
				LoggUtils.e("Get server notify MSGs 1000:" + result);
			}else{
				if(!TextUtils.isEmpty(result) && result.startsWith(" {\"status\":-1,\"id\":1000.1,")){
					LoggUtils.e("Get server notify MSGs 1000 error : Http paramters error");
				}else{
					LoggUtils.e("Get server notify MSGs 1000 error : Json error");
				}
				// Cleared so that failure bodies, status -1 replies included, are never returned
				// to the caller.
				result = "";
			}
		}
		return result;
	}
}
