/*
 * Static senders built on BroadcastDefine actions. Requests to the message service go on the
 * myself_send_2_svr action, and notices back to the client go on svr_2_myself. Both carry a
 * c_broadcast_message_svr_data under the extra content, and its type code tells the receiver which
 * operation is meant. A few helpers use their own actions with plain extras instead. goHome starts
 * the home screen rather than sending a broadcast.
 */
package com.oblalio.sdk.broadcast;

import android.content.Context;
import android.content.Intent;

import com.oblalio.sdk.bean.c_broadcast_message_svr_data;
import com.oblalio.sdk.comm.BroadcastDefine;

public class c_comm_broadcast {

	public static void send_broadcast_update_user_info(Context c,String user_id,String activityName){
		Intent in = new Intent(BroadcastDefine.define_activity_broadcast_update_user_info);
		in.putExtra(BroadcastDefine.define_activity_broadcast_update_user_info_screen, activityName);
		c.sendBroadcast(in);
	}
	
	
	/**
	 * 返回桌面
	 * @param c
	 */
	public static void goHome(Context c){
		// ACTION_MAIN with CATEGORY_HOME resolves to the launcher, so this call sends the user to
		// the home screen.
		Intent in = new Intent(Intent.ACTION_MAIN);
		in.addCategory(Intent.CATEGORY_HOME);
		c.startActivity(in);
	}
	
	
	/**
	 * 1:下载用户的数据：这地方是异步执行
	 * 
	 * @param c Context
	 * @param user_id String
	 */
	public static void download_user_info_from_svr_by_broadrecive(Context c,String user_id)
	{
		// The download is done by whatever receives this action; this call returns right after
		// sending.
		Intent in = new Intent(BroadcastDefine.define_activity_broadcast_download_user_info_from_svr);
		in.putExtra("user_id", user_id);
		c.sendBroadcast(in);
	}
	
	/**
	 * 重新下载消息
	 */
	public static void redownload_message_from_svr_by_broadrecive(Context c,int message_id){
		// The int message id is the only payload, under message_id; the send helper below uses the
		// same key on a different action.
		Intent in = new Intent(BroadcastDefine.define_app_broadcast_redownload_chat_message_receive);
		in.putExtra("message_id", message_id);
		c.sendBroadcast(in);
	}
	
	/**
	 * 向服务器发送消息
	 */
	public static void send_message_to_svr_by_broadrecive(Context c,int message_id){
		Intent in = new Intent(BroadcastDefine.define_app_broadcast_send_chat_message_receive);
		in.putExtra("message_id", message_id);
		c.sendBroadcast(in);
	}
	
	/**
	 * 1:发送消息文本消息
	 * 
	 * @param c Context
	 * @param messageid String
	 */
	public static void send_broadcast_svr_send_message(Context c,String messageid,String userId,String groupId,String msgType)
	{
		// Built with setters because the three-argument constructor used below takes only a type,
		// a message id and a user id, and this request also needs the group id and msgType. Its
		// type code is 1280.
		c_broadcast_message_svr_data message = new c_broadcast_message_svr_data();
		message.set_type(1280);
		message.set_message_id(messageid);
		message.set_user_id(userId);
		message.setGroup_id(groupId);
		message.setMsgType(msgType);
		Intent in = new Intent(BroadcastDefine.define_activity_broadcast_action_myself_send_2_svr).putExtra("content", message);
		c.sendBroadcast(in);
	}
	
	
	
	/**
	 * 2:下载用户数据
	 * 
	 * @param c Context
	 * @param user_id String
	 */
	public static void send_broadcast_svr_download_user_info(Context c,String user_id)
	{
		// Constructor slots are type, message id and user id, matching the calls below. Here that
		// is 1281, an empty message id and the user id.
		Intent in = new Intent(BroadcastDefine.define_activity_broadcast_action_myself_send_2_svr).putExtra("content", new c_broadcast_message_svr_data(1281, "", user_id));
		c.sendBroadcast(in);
	}
	
	
	/**
	 * 3:重新下载文件
	 * 
	 * @param c Context
	 * @param message_id String
	 */
	public static void send_broadcast_svr_re_download_file(Context c,String message_id)
	{
		// Code 1282 with the message id in the second slot and an empty user id.
		Intent in = new Intent(BroadcastDefine.define_activity_broadcast_action_myself_send_2_svr).putExtra("content", new c_broadcast_message_svr_data(1282, message_id, ""));
		c.sendBroadcast(in);
	}
	
	
	
	/**
	 * 4:重新发送文件
	 * 
	 * @param message_id String
	 * @param c Context
	 */
	public static void send_broadcast_svr_re_send_file(Context c,String message_id,String userId,String groupId,String msgType)
	{
		c_broadcast_message_svr_data message = new c_broadcast_message_svr_data();
		message.set_message_id(message_id);
		message.set_user_id(userId);
		message.setGroup_id(groupId);
		message.setMsgType(msgType);
		Intent in = new Intent(BroadcastDefine.define_activity_broadcast_action_myself_send_2_svr).putExtra("content", message);
		c.sendBroadcast(in);
	}
	
	/**
	 * 5.下载apk
	 * @param c
	 */
	public static void send_broadcast_svr_download_apk(Context c,String group_id)
	{
		// Unlike the server requests, this uses its own action and puts group_id as a plain extra.
		Intent in = new Intent(BroadcastDefine.define_activity_broadcast_action_download_apk);
		in.putExtra("group_id", group_id);
		c.sendBroadcast(in);
	}
	
	/**
	 * 1:添加最新消息
	 * 
	 * @param c
	 * @param message_id
	 */
	public static void send_broadcast_2_client_add_new_message(Context c,String message_id)
	{
		
		// Client notices use codes from 1536 upward on the svr_2_myself action, kept apart from
		// the 1280 series sent toward the service.
		c_broadcast_message_svr_data b_message = new c_broadcast_message_svr_data(1536, message_id, "");
		c.sendBroadcast(new Intent(BroadcastDefine.define_activity_broadcast_action_svr_2_myself).putExtra("content",b_message));
	}
	
	
	/**
	 * 2:刷新 适配器 
	 * 
	 * @param c
	 * @param message_id
	 */
	public static void send_broadcast_2_client_reflush_adapter(Context c,String message_id)
	{
		// Code 1537 with the message id only.
		c_broadcast_message_svr_data b_message = new c_broadcast_message_svr_data(1537, message_id, "");
		c.sendBroadcast(new Intent(BroadcastDefine.define_activity_broadcast_action_svr_2_myself).putExtra("content",b_message));
	}
	
	
	/**
	 * 3:完成用户信息的下载
	 * 
	 * @param c
	 * @param user_id
	 */
	public static void send_broadcast_2_client_download_user_info_ok(Context c,String user_id)
	{
		// Code 1538 with the user id in the third slot and an empty message id.
		c_broadcast_message_svr_data b_message = new c_broadcast_message_svr_data(1538, "", user_id);
		c.sendBroadcast(new Intent(BroadcastDefine.define_activity_broadcast_action_svr_2_myself).putExtra("content",b_message));
	}
	

	/**
	 * c_broadcast_svr_2_myself 4:广播：刷新好友添加请求处理状态
	 * 
	 * @param c
	 * @param message_id
	 */
	public static void send_broadcast_2_client_add_friend_reqire_status(Context c,String message_id)
	{		
		// Code 1539 with the message id in the second slot.
		c_broadcast_message_svr_data b_message = new c_broadcast_message_svr_data(1539, message_id, "");
		c.sendBroadcast(new Intent(BroadcastDefine.define_activity_broadcast_action_svr_2_myself).putExtra("content",b_message));
	}
	
	
	
	/**
	 * c_broadcast_svr_2_myself 5:广播：刷新添加好友成功
	 * 
	 * @param c
	 * @param friend_id
	 */
	public static void send_broadcast_2_client_add_friend_success(Context c,String friend_id)
	{
		// Code 1540 with the friend id in the user-id slot.
		c_broadcast_message_svr_data b_message = new c_broadcast_message_svr_data(1540, "", friend_id);
		c.sendBroadcast(new Intent(BroadcastDefine.define_activity_broadcast_action_svr_2_myself).putExtra("content",b_message));
	}
	
	
	/**
	 * c_broadcast_svr_2_myself 6:广播：刷新删除好友
	 * 
	 * @param c
	 * @param friend_id
	 */
	public static void send_broadcast_2_client_delete_friend(Context c,String friend_id)
	{
		// Code 1541 with the friend id in the user-id slot, on the same action as the add-friend
		// notice.
		c_broadcast_message_svr_data b_message = new c_broadcast_message_svr_data(1541, "", friend_id);
		c.sendBroadcast(new Intent(BroadcastDefine.define_activity_broadcast_action_svr_2_myself).putExtra("content",b_message));
	}
	
	
	/**
	 * c_broadcast_svr_2_myself 7:广播：weme_id 更新
	 * 
	 * @param c
	 * @param friend_id
	 */
	public static void send_broadcast_2_client_weme_id(Context c,String friend_id)
	{
		// Sends code 1542 with both id slots empty.
		c_broadcast_message_svr_data b_message = new c_broadcast_message_svr_data(1542, "", "");
		c.sendBroadcast(new Intent(BroadcastDefine.define_activity_broadcast_action_svr_2_myself).putExtra("content",b_message));
	}
	
}
