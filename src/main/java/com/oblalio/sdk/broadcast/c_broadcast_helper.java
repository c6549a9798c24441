/*
 * Sends broadcasts through the given Context, with one static method per event: user info changes,
 * friend additions and deletions, space info changes, group events, reply counts and fan updates.
 * Each method builds an Intent whose action is a BroadcastDefine constant, attaches extras under
 * fixed keys and sends it at once. Receivers must read the same key names. No state is kept
 * between calls.
 */
package com.oblalio.sdk.broadcast;

import android.content.Context;
import android.content.Intent;

import com.oblalio.sdk.comm.BroadcastDefine;

public class c_broadcast_helper {
	
	/**
	 * The change_type extra lets receivers tell kinds of change apart. The two-argument overload
	 * below sends the same action without it, so getStringExtra on that key then returns null.
	 */
	public static void broadcase_user_info_change(Context con,String param_str, String change_type) {
		Intent mIntent = new Intent(BroadcastDefine.define_broadcast_user_info_change);
		mIntent.putExtra("user_info_param", param_str);
		mIntent.putExtra("change_type", change_type);
		con.sendBroadcast(mIntent);
	}
	
	public static void broadcase_user_info_change(Context con,String param_str) {
		Intent mIntent = new Intent(BroadcastDefine.define_broadcast_user_info_change);
		mIntent.putExtra("user_info_param", param_str);
		con.sendBroadcast(mIntent);
	}
	
	public static void broadcase_user_add_friend(Context con,String add_user_id){
		Intent add_Intent = new Intent(BroadcastDefine.define_broadcast_user_add_friend);
		add_Intent.putExtra("add_user_id", add_user_id);
		con.sendBroadcast(add_Intent);
	}
	
	public static void broadcase_user_delete_friend(Context con,String delete_user_id){
		Intent delete_Intent = new Intent(BroadcastDefine.define_broadcast_user_delete_friend);
		delete_Intent.putExtra("delete_user_id", delete_user_id);
		con.sendBroadcast(delete_Intent);
	}
	
	public static void broadcase_user_space_info_change(Context con,String change_user_id){
		Intent mIntent = new Intent(BroadcastDefine.define_broadcast_user_space_info_change);
		mIntent.putExtra("change_user_id", change_user_id);
		con.sendBroadcast(mIntent);
	}
	
	
	/**
	 * The group_type value travels under the key content_ok, and the action is the group-remove
	 * constant.
	 */
	public static void broadcase_user_group_broad(Context con,String group_type){
		Intent group_intent = new Intent(BroadcastDefine.define_broadcast_user_group_remove);
		group_intent.putExtra("content_ok", group_type);
		con.sendBroadcast(group_intent);
	}
	
	
	/**
	 * Both ints are stored as int extras, so receivers must read them with getIntExtra, while
	 * message_svr_sn is a string.
	 */
	public static void broadcase_update_reply_number(Context con,int message_db_n_id,String message_svr_sn,int m_reply_number){
		Intent wait_send_message_delete_intent = new Intent(BroadcastDefine.define_activity_broadcast_action_update_reply_number);
		wait_send_message_delete_intent.putExtra("message_db_n_id", message_db_n_id);
		wait_send_message_delete_intent.putExtra("m_reply_number", m_reply_number);
		wait_send_message_delete_intent.putExtra("message_svr_sn", message_svr_sn);
		con.sendBroadcast(wait_send_message_delete_intent);
	}
	
	/**
	 * Carries no counts, only the fixed value ok under update_statue, so the action itself is the
	 * signal.
	 */
	public static void broadcase_update_fans_number(Context con){
		Intent mIntent = new Intent(BroadcastDefine.define_broadcast_user_follow_fans_update);
		mIntent.putExtra("update_statue", "ok");
		con.sendBroadcast(mIntent);
		
	}
	
}
