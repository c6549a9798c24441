/*
 * Listens for app-internal group broadcasts and applies each one to a stored group record or to
 * the window that registered for it. register builds an IntentFilter from the given actions,
 * creates a receiver that keeps the caller's varargs, and registers it. From then on, any
 * sendBroadcast with one of those actions reaches onReceive. onReceive dispatches on the action
 * string. It reads "group_id", "group_flag" and the logged-in user id, then loads, patches and
 * saves a c_group_bean through c_group_data.get_group_db(), or closes the registering Activity,
 * possibly after a blocking dialog. Callers must keep the receiver returned by register and pass
 * it, with the same context, to unregister.
 */
package com.oblalio.sdk.broadcast;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblalio.sdk.activity.group.Weme_GroupChatMainWindowActivity;
import com.oblalio.sdk.bean.group.c_group_bean;
import com.oblalio.sdk.comm.AppDefine;
import com.oblalio.sdk.comm.c_help_message_create_ex;
import com.oblalio.sdk.group.c_group_data;
import com.oblalio.sdk.helper.PhoneHelper;
import com.oblalio.sdk.helper.WindowHelper;
import com.oblalio.sdk.helper.c_comm_helper;
import com.oblalio.sdk.utils.LoggUtils;
import com.oblalio.sdk.utils.ResourceUtils;

/**
 * One instance exists per register call, and it only reacts to the actions passed to that call.
 */
public class c_group_broadcast extends BroadcastReceiver{

	/**
	 * Extra key read by the DISMISS branch. A dialog is shown only when its value equals the YES
	 * constant; any other non-empty value closes the window directly.
	 */
	public static final String WEME_RECEIVER_DISMISS_GROUP_DIALOG = "weme_receiver_dismiss_group_dialog";
	public static final String WEME_RECEIVER_DISMISS_GROUP_DIALOG_YES = "weme_receiver_dismiss_group_dialog_yes";
	public static final String WEME_RECEIVER_DISMISS_GROUP_DIALOG_NO = "weme_receiver_dismiss_group_dialog_no";
	
	public static final String WEME_RECEIVER_ACTION_GROUP_LOCAL = AppDefine.DEFINE_APP_PACKAGE_NAME + ".weme_receiver_action_group_local";
	public static final String WEME_RECEIVER_ACTION_GROUP_SERVER = AppDefine.DEFINE_APP_PACKAGE_NAME + ".weme_receiver_action_group_server";
	
	/**
	 * Each action carries the AppDefine.DEFINE_APP_PACKAGE_NAME prefix, and onReceive matches them
	 * with exact equals, so a sender must use these constants rather than the bare suffixes.
	 */
	public static final String WEME_RECEIVER_ACTION_GROUP_CREATE = AppDefine.DEFINE_APP_PACKAGE_NAME + ".weme_receiver_action_group_create";
	public static final String WEME_RECEIVER_ACTION_GROUP_ADD = AppDefine.DEFINE_APP_PACKAGE_NAME + ".weme_receiver_action_group_add";
	public static final String WEME_RECEIVER_ACTION_GROUP_JOIN = AppDefine.DEFINE_APP_PACKAGE_NAME + ".weme_receiver_action_group_join";
	public static final String WEME_RECEIVER_ACTION_GROUP_EXIT = AppDefine.DEFINE_APP_PACKAGE_NAME + ".weme_receiver_action_group_exit";
	public static final String WEME_RECEIVER_ACTION_GROUP_DISMISS = AppDefine.DEFINE_APP_PACKAGE_NAME + ".weme_receiver_action_group_dismiss";
	public static final String WEME_RECEIVER_ACTION_GROUP_INVITATION = AppDefine.DEFINE_APP_PACKAGE_NAME + ".weme_receiver_action_group_invitation";
	public static final String WEME_RECEIVER_ACTION_GROUP_REMOVED = AppDefine.DEFINE_APP_PACKAGE_NAME + ".weme_receiver_action_group_removed";
	public static final String WEME_RECEIVER_ACTION_GROUP_MODIFY = AppDefine.DEFINE_APP_PACKAGE_NAME + ".weme_receiver_action_group_modify";
	public static final String WEME_RECEIVER_ACTION_GROUP_MSG = AppDefine.DEFINE_APP_PACKAGE_NAME + ".weme_receiver_action_group_msg";
	public static final String WEME_RECEIVER_ACTION_GROUP_AVATAR = AppDefine.DEFINE_APP_PACKAGE_NAME + ".weme_receiver_action_group_avatar";
	public static final String WEME_RECEIVER_ACTION_GROUP_CLEAR = AppDefine.DEFINE_APP_PACKAGE_NAME + ".weme_receiver_action_group_clear";
	public static final String WEME_RECEIVER_ACTION_GROUP_UI = AppDefine.DEFINE_APP_PACKAGE_NAME + ".weme_receiver_action_group_ui";
	public static final String WEME_RECEIVER_ACTION_GROUP_BLACKLIST = AppDefine.DEFINE_APP_PACKAGE_NAME + ".weme_receiver_action_group_blacklist";
	public static final String WEME_RECEIVER_ACTION_GROUP_NO_EXIST = AppDefine.DEFINE_APP_PACKAGE_NAME + ".weme_receiver_action_group_no_exist";
	public static final String WEME_RECEIVER_ACTION_GROUP_NOTIFY = AppDefine.DEFINE_APP_PACKAGE_NAME + ".weme_receiver_action_group_notify";
	public static final String WEME_RECEIVER_ACTION_NOTIFY_RED_POINT = AppDefine.DEFINE_APP_PACKAGE_NAME + ".weme_receiver_action_notify_red_point";
	
	/**
	 * Holds the varargs from register. Entry 0 must be a Context, and the exit and dialog paths
	 * cast it to Activity. Entry 1, when present, is compared with the broadcast group id through
	 * toString, so it scopes DISMISS, REMOVED and BLACKLIST to one group.
	 */
	private Object objects[];
	
	/**
	 * Static and shared by every receiver. Each register call overwrites it, so showWarnDialog
	 * resolves resources against the most recently registered context, not necessarily objects[0].
	 * A call rejected for empty actions or objects still replaces it.
	 */
	private static Context mContext;
	
	/**
	 * Private, so register is the only way to build an instance, and it passes objects only after
	 * checking they are non-empty.
	 */
	private c_group_broadcast(Object... args){
		
		objects = args;
	}
	
	/**
	 * Returns null and registers nothing when actions or objects are null or empty. The caller
	 * must check for null before keeping the receiver for unregister.
	 */
	public static synchronized c_group_broadcast register(Context context, String[] actions, Object... objects){
		
		LoggUtils.d("Register group BroadcastReceiver：" + context.getClass().getName());
		
		mContext = context;
		
		if(context == null ||  actions == null || actions.length == 0 || objects == null || objects.length == 0){
			
			return null;
		}
		
		IntentFilter filter = new IntentFilter();
	    
	    for(String action : actions){
	    	
	    	filter.addAction(action);
	    }
	    
	    // A new receiver is made on every call. Registering twice with the same actions therefore
	    // delivers each broadcast twice, once to each instance.
	    c_group_broadcast receiver = new c_group_broadcast(objects);
	    
	    // From API 33 the receiver is registered as not exported, so only broadcasts from this app
	    // reach it. Older versions have no such flag and require the sender to hold the app's
	    // signature permission, declared in the manifest, instead.
	    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
	    	
	    	context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
	    	
	    }else{
	    	
	    	// Both branches pass no Handler, so onReceive runs on the main thread. showWarnDialog
	    	// depends on this because it builds and shows a Dialog directly.
	    	context.registerReceiver(receiver, filter, context.getPackageName() + ".permission.GROUP_BROADCAST", null);
	    }
	    
	    return receiver;
	}
	
	/**
	 * Must get the same context used in register. An exception from unregisterReceiver, such as
	 * the one raised for a receiver that is not registered, is printed and swallowed, so a second
	 * call has no effect beyond the log.
	 */
	public static synchronized void unregister(Context context, c_group_broadcast receiver){
		
		LoggUtils.d("Unregister group BroadcastReceiver：" + context.getClass().getName());
		
		if(context == null || receiver == null){
			
			return;
		}
		
		try {
			
			context.unregisterReceiver(receiver);
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}
	
	/**
	 * Mutates the caller's Intent in place: its action is overwritten, and setPackage limits
	 * delivery to this app's receivers, matching the protection applied in register. A null or
	 * empty argument is logged and the broadcast is dropped.
	 */
	public static synchronized void sendBroadcast(Context context, Intent paras, String action){
		
		if(context == null || paras == null || TextUtils.isEmpty(action)){
			
			LoggUtils.e("Send Broadcast Error Parameters Error");
			
			return;
		}
		
		LoggUtils.d("Send Broadcast：" + context.getClass().getName() + " ------> " + action);
		
		paras.setAction(action);
		paras.setPackage(context.getPackageName());
		
		context.sendBroadcast(paras);
	}
	
	// 弹出提示框，确认后关闭当前窗口
	private void showWarnDialog(String content) {

		// The dialog is themed and inflated with objects[0], but every resource id is looked up by
		// name through the static mContext. Both contexts must therefore see the same resources.
		final Dialog dialog = new Dialog((Context) objects[0],
				ResourceUtils.getResId(mContext, "style", "weme_dialog_alpha"));

		// --------设置layout-----
		LayoutInflater inflater = LayoutInflater.from((Context) objects[0]);
		View layout = inflater.inflate(ResourceUtils.getResId(mContext, "layout", "weme_dialog_group_process"), null);

		TextView textView = (TextView) layout.findViewById(ResourceUtils.getResId(mContext, "id", "weme_dagc_tv_title"));
		textView.setGravity(Gravity.CENTER);
		textView.setText(content);
		
		// --------------------确认按钮-------------
		View btn = layout.findViewById(ResourceUtils.getResId(mContext, "id", "weme_dagc_btn_comfirm1"));
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 关闭dialog
				dialog.dismiss();

				// Cast fails with ClassCastException if objects[0] is not an Activity. Inside a
				// click listener, that exception is outside onReceive's try block.
				WindowHelper.exitActivity((Activity) objects[0]);
			}
		});

		// Width comes from the "weme_dp_313" dimen, converted to pixels and truncated to int.
		// Height wraps the content.
		dialog.setContentView(layout, new ViewGroup.LayoutParams((int) ((Context) objects[0]).getResources()
				.getDimension(ResourceUtils.getResId(mContext, "dimen", "weme_dp_313")), ViewGroup.LayoutParams.WRAP_CONTENT));
		// Back and outside taps cannot close the dialog, so the confirm button is the only exit,
		// and it always also closes the Activity.
		dialog.setCancelable(false);
		dialog.show();
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		if(objects == null || objects.length == 0){
			
			LoggUtils.e("Group Broadcast onReceive error Objects error");
			return;
		}
		
		if(intent == null || TextUtils.isEmpty(intent.getAction())){
			
			LoggUtils.e("Group Broadcast onReceive error Paramaters error");
			return;
		}
		
		String action = intent.getAction();
		
		// Any exception from the branches below, such as a failed Activity cast or a database
		// error, is logged with the action and swallowed, so one bad broadcast cannot crash the
		// process.
		try {
			
			String groupId = intent.getStringExtra("group_id");
			String groupFlag = intent.getStringExtra("group_flag");
			// Every database read and write below is keyed by this user id, so records belong to
			// the currently logged-in user.
			String userId = c_comm_helper.c_fun.c_login.get_userid(context);
			
			// 创建或加入群
			if(action.equals(WEME_RECEIVER_ACTION_GROUP_CREATE)
					|| action.equals(WEME_RECEIVER_ACTION_GROUP_ADD)){
				
				if(TextUtils.isEmpty(groupId)){
					
					LoggUtils.e("Create/Add group update group list error Group id error");
					return;
				}
				
				// The last argument is "0" here and in the MODIFY and MSG lookups, but null in
				// REMOVED, EXIT and AVATAR. Keep this difference when changing any branch.
				c_group_bean group = c_group_data.get_group_db().getGroup(context, null, userId, null, groupId, null, "0");
				
				if(group == null){
					
					LoggUtils.e("Create/Add group update group list error Group error");
					return;
				}
				
				return;
			}
			
			// 加入群后其他界面回收
			else if(action.equals(WEME_RECEIVER_ACTION_GROUP_JOIN)){
				
				// Unlike the other window branches, this closes objects[0] without checking the
				// group id, so every receiver registered for JOIN exits its Activity.
				WindowHelper.exitActivity((Activity) objects[0]);
				
			}
			
			// 修改群信息
			else if(action.equals(WEME_RECEIVER_ACTION_GROUP_MODIFY)){
				
				if(TextUtils.isEmpty(groupId)){
					
					LoggUtils.e("Refresh group list error GroupId error");
					return;
				}
				
				c_group_bean group = c_group_data.get_group_db().getGroup(context, null, userId, null, groupId, null, "0");
				
				if(group == null){
					
					LoggUtils.e("Refresh group list error Group error, groupId=" + groupId);
					return;
				}
				
				// Each field is overwritten only when its extra is non-empty. A partial update
				// keeps all other stored values, and an empty string cannot clear a field.
				if(!TextUtils.isEmpty(intent.getStringExtra("group_name"))){
					
					group.setGroup_name(intent.getStringExtra("group_name"));
				}
				
				if(!TextUtils.isEmpty(intent.getStringExtra("group_adate"))){
					
					group.setGroup_adate(intent.getStringExtra("group_adate"));
				}
				
				if(!TextUtils.isEmpty(intent.getStringExtra("group_member_num"))){
					
					group.setGroup_current_total_number(intent.getStringExtra("group_member_num"));
				}
				
				if(!TextUtils.isEmpty(intent.getStringExtra("group_avatar_url"))){
					
					group.setGroup_url_for_icon(intent.getStringExtra("group_avatar_url"));
				}
				
				if(!TextUtils.isEmpty(intent.getStringExtra("group_msg_new"))){
					
					group.setGroup_msg_new(intent.getStringExtra("group_msg_new"));
				}
				
				c_group_data.get_group_db().saveGroup(context, null, userId, group);
			}
			
			// 更新群消息状态
			else if(action.equals(WEME_RECEIVER_ACTION_GROUP_MSG)){
				
				if(TextUtils.isEmpty(groupId)){
					
					LoggUtils.e("Update group msg status error GroupId error");
					return;
				}
				
				// Unlike MODIFY, this branch requires "group_msg_new" and stops before touching
				// the database when it is missing.
				if(TextUtils.isEmpty(intent.getStringExtra("group_msg_new"))){
					
					LoggUtils.e("Update group msg status error Msg status error");
					return;
				}
				
				c_group_bean group = c_group_data.get_group_db().getGroup(context, null, userId, null, groupId, null, "0");
				
				if(group == null){
					
					LoggUtils.e("Update group msg status error Group error, groupId=" + groupId);
					return;
				}
				
				// 新消息为1时，已有计数则自增，否则设为1；其他值直接使用
				String group_msg_new = intent.getStringExtra("group_msg_new");
				
				// Traced: incoming "0" stores "0" whatever the old count was. Incoming "1" with a
				// stored "" or "0" stores "1". Incoming "1" with a stored "3" stores whatever
				// strNumCaculator("3", 1L) returns.
				if(group_msg_new.equals("1")){
					
					if(TextUtils.isEmpty(group.getGroup_msg_new()) || group.getGroup_msg_new().equals("0")){
						
						group.setGroup_msg_new("1");
						
					}else{
						
						group_msg_new = c_group_data.get_group_db().strNumCaculator(group.getGroup_msg_new(), 1L);
					}
				}
				
				group.setGroup_msg_new(group_msg_new);
				
				// Without an explicit "group_adate", the time is looked up from the int extra
				// "id", defaulting to 0. A failed or empty lookup keeps the stored date, and the
				// message count is still saved.
				if(TextUtils.isEmpty(intent.getStringExtra("group_adate"))){
					
					try {
						
						String msg = c_help_message_create_ex.get_message_time_by_message_id(context, intent.getIntExtra("id", 0));
						
						if(!TextUtils.isEmpty(msg)){
							
							group.setGroup_adate(msg);
						}
					} catch (Exception e) {
						
						e.printStackTrace();
					}
					
				}else{
					
					group.setGroup_adate(intent.getStringExtra("group_adate"));
				}
				
				c_group_data.get_group_db().saveGroup(context, null, userId, group);
			}
			
			else if(action.equals(WEME_RECEIVER_ACTION_GROUP_DISMISS)){
				
				String msg = intent.getStringExtra(WEME_RECEIVER_DISMISS_GROUP_DIALOG);
				
				if(TextUtils.isEmpty(groupId)){
					
					LoggUtils.e("Dismiss group by msg error GroupId error");
					return;
				}
				
				if(TextUtils.isEmpty(msg)){
					
					LoggUtils.e("Dismiss group by msg error Show dialog flag error");
					return;
				}
				
				// Only a receiver whose objects[1] is this group reacts. Registrations with a
				// single object ignore DISMISS entirely.
				if(objects.length > 1 && groupId.equals(objects[1].toString())){
					
					// 当前窗口在前台且需要弹出框时提示，否则直接关闭
					if(PhoneHelper.getCurrentTopActivityWindowName(context).equals(objects[0].getClass().getName())
							&& msg.equals(WEME_RECEIVER_DISMISS_GROUP_DIALOG_YES)){
						
						showWarnDialog("该群已被群主解散");
						
						// Returning here leaves the Activity open until the user confirms. The
						// exit then happens in the dialog's click listener.
						return;
						
					}else{
						
						WindowHelper.exitActivity((Activity) objects[0]);
					}
				}
			}
			
			// 移除群成员
			else if(action.equals(WEME_RECEIVER_ACTION_GROUP_REMOVED)){
				
				// "user_id" names the removed member and is compared with the logged-in user
				// below.
				String memberId = intent.getStringExtra("user_id");
				
				if(TextUtils.isEmpty(groupId)){
					
					LoggUtils.e("Delete group member by msg error GroupId error");
					return;
				}
				
				if(TextUtils.isEmpty(memberId)){
					
					LoggUtils.e("Delete group member by msg error MemeberId error");
					return;
				}
				
				// The stored record must exist even though this branch does not modify it. A
				// missing record stops processing before any window is closed.
				c_group_bean group = c_group_data.get_group_db().getGroup(context, null, userId, null, groupId, null, null);
				
				if(group == null){
					
					LoggUtils.e("Delete group member by msg error Group error, groupId=" + groupId);
					return;
				}
				
				// Removal of some other member changes nothing here. Unlike DISMISS, no dialog
				// flag is read, so a foreground window always gets the dialog.
				if(memberId.equals(userId) && (objects.length > 1 && groupId.equals(objects[1].toString()))){
					
					// 移除退出群聊窗口，并提示
					if(PhoneHelper.getCurrentTopActivityWindowName(context).equals(objects[0].getClass().getName())){
						
						showWarnDialog("您已被群主移出本群");
						
					}else{
						
						WindowHelper.exitActivity((Activity) objects[0]);
					}
				}
			}
			
			// 退出群聊回收
			else if(action.equals(WEME_RECEIVER_ACTION_GROUP_EXIT)){
				
				// Both extras must be present and the group must exist in storage before the
				// window check runs.
				if(TextUtils.isEmpty(groupFlag)){
					
					LoggUtils.e("Exit group error Flag error");
					return;
				}
				
				if(TextUtils.isEmpty(groupId)){
					
					LoggUtils.e("Exit group error GroupId error");
					return;
				}
				
				c_group_bean group = c_group_data.get_group_db().getGroup(context, null, userId, null, groupId, null, null);
				
				if(group == null){
					
					LoggUtils.e("Exit group error Group error, groupId=" + groupId);
					return;
				}
				
				// Only the main group chat window reacts. Flag "0" closes it, and any other flag
				// value only writes a debug log.
				if(objects[0] instanceof Weme_GroupChatMainWindowActivity){
					
					if(groupFlag.equals("0")){
						
						WindowHelper.exitActivity((Activity) objects[0]);
						
					}else{
						
						LoggUtils.d("Exit group c_fragment_activity_chat_window_group: This group is public do sth.");
					}
				}
			}
			
			// 更新群头像
			else if(action.equals(WEME_RECEIVER_ACTION_GROUP_AVATAR)){
				
				if(TextUtils.isEmpty(groupId)){
					
					LoggUtils.e("Update group avatar fail GroupId error");
					return;
				}
				
				c_group_bean group = c_group_data.get_group_db().getGroup(context, null, userId, null, groupId, null, null);
				
				if(group == null){
					
					LoggUtils.d("Refresh group avatar fail Group error, groupId=" + groupId);
					return;
				}
				
				if(!TextUtils.isEmpty(intent.getStringExtra("group_avatar_url"))){
					
					group.setGroup_url_for_icon(intent.getStringExtra("group_avatar_url"));
				}
				
				// The record is saved even when no avatar URL was sent, which rewrites it
				// unchanged.
				c_group_data.get_group_db().saveGroup(context, null, userId, group);
				
				return;
			}
			
			// 将用户加入群聊黑名单
			else if(action.equals(WEME_RECEIVER_ACTION_GROUP_BLACKLIST)){
				
				String memberId = intent.getStringExtra("user_id");
				
				if(TextUtils.isEmpty(groupId)){
					
					LoggUtils.e("Add blacklist by msg error GroupId error");
					return;
				}
				
				if(TextUtils.isEmpty(memberId)){
					
					LoggUtils.e("Add blacklist by msg error MemberId error");
					return;
				}
				
				// All three extras must be non-empty before the window check, although only
				// groupId and memberId take part in it.
				if(TextUtils.isEmpty(groupFlag)){
					
					LoggUtils.e("Add blacklist by msg error GroupFlag error");
					return;
				}
				
				// Same test as REMOVED, but without loading the group record first, so it works
				// for groups missing from storage.
				if(userId.equals(memberId) && (objects.length > 1 && groupId.equals(objects[1].toString()))){
					// 移除退出群聊窗口，并提示
					if(PhoneHelper.getCurrentTopActivityWindowName(context).equals(objects[0].getClass().getName())){
						
						showWarnDialog("您已被加入该群黑名单");
						
					}else{
						
						WindowHelper.exitActivity((Activity) objects[0]);
					}
				}
				
				return;
			}
			
			// 刷新群聊详情或群聊主窗口UI
			else if(action.equals(WEME_RECEIVER_ACTION_GROUP_UI)){
				
				if(objects.length > 1 && objects[1] != null){
					
					objects[1].equals(groupId);
				}
				
				return;
			}
			
			// 群不存在通知
			else if(action.equals(WEME_RECEIVER_ACTION_GROUP_NO_EXIST)){
				
				if(TextUtils.isEmpty(groupId)){
					
					LoggUtils.e("Group not exist notify error Group id is null");
					return;
				}
				
				Object target = objects[0];
				
				return;
			}
			
			// 通知中心刷新消息
			else if(action.equals(WEME_RECEIVER_ACTION_GROUP_NOTIFY)){
				
				// Both extras and objects[0] must be present. The notify record is then looked up
				// by "notify_sn" for the current user, and a missing record is only logged.
				String notifySn = intent.getStringExtra("notify_sn");
				String toNotify = intent.getStringExtra("to_notify");
				
				if(!TextUtils.isEmpty(notifySn) && !TextUtils.isEmpty(toNotify) && objects[0] != null){
					
					if(c_group_data.get_group_db().getNotify(context, null, userId, "0", "1", notifySn, null, null) == null){
						
						LoggUtils.e("Notify center message error2 Notify is null");
					}
					
				}else{
					
					LoggUtils.e("Notify center message error2 Parameters error");
				}
			}
			
		} catch (Exception e) {
			
			// Logging the action identifies which branch failed, since all branches share this
			// single handler.
			LoggUtils.e("c_group_broadcast.onReceive() error:" + action);
			e.printStackTrace();
		}
	}

}
