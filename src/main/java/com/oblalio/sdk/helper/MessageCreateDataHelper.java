/*
 * Builds outgoing MessageItem records for a new post or for a reply. Each one fills a
 * MessageContent, serializes it to JSON inside the item and copies the routing fields across. Both
 * kinds use message type 2001 and start with zero counters. A new post gets a fresh UUID as its
 * main sn and the session uuid "1". A reply reuses the parent's server sn as its main sn, gets a
 * fresh UUID as its reply sn, and uses the session uuid "-2".
 */
package com.oblalio.sdk.helper;

import android.content.Context;

import com.oblalio.sdk.bean.MessageContent;
import com.oblalio.sdk.bean.MessageItem;

public class MessageCreateDataHelper {

	// 创建主文本消息
	public static MessageItem factoryCreateMainMsg(Context context, String tv,
			String[] sended, String UserId, String groupId_to, long serverTime_long) {

		MessageContent msc = new MessageContent();
		// 基类
		msc.setB_is_my_message(true);
		msc.setM_nums_boo(0);
		msc.setM_nums_goo(0);
		msc.setM_nums_reply(0);
		msc.setSend_user_id(UserId);
		msc.setRecived_group_id(groupId_to);
		msc.setMessage_type(2001);
		msc.setB_send_data_ok(true);
		// 子类
		msc.setMessage_reply_sn("0");
		String str_all = "";
		// Each picture is followed by a comma. For example, {"a","b"} becomes "a,b,", and a null
		// array gives "".
		if (sended != null) {
			for (String str_item : sended) {
				str_all = str_all + str_item + ",";
			}
		}
		msc.setMlist_message_pic(str_all);
		msc.setMessage_svr_sn("0");
		//本地唯一
		msc.setMessage_main_sn(PhoneHelper.uuidCreate());
		msc.setMessage_uuid("1");
		msc.setMessage_text(tv);
		msc.setMessage_svr_send_time_long(serverTime_long);
		msc.setMessage_svr_send_time(ServerTimeHelper.changeChatTime(serverTime_long));
		msc.setB_send_data_ok(true);

		// The content must be fully populated before this call, because its JSON is produced once
		// and stored in the item.
		return factoryMainMsgItem(context, msc);
	}

	private static MessageItem factoryMainMsgItem(Context context, MessageContent msc) {

		MessageItem mes = new MessageItem();
		mes.setUser_send_id(msc.getSend_user_id());
		mes.setUser_receive_id(msc.getRecived_group_id());
		String json_string = MessageContent.toJsonString(msc);
		mes.setMessage(json_string);
		mes.setMessage_session_uuid(msc.getMessage_uuid());
		mes.setMessage_type(msc.getMessage_type() + "");
		mes.setMessage_sn_ex(msc.getMessage_main_sn());
		// idx_ex takes the server clock at the moment of creation, not serverTime_long, so the two
		// times can differ.
		mes.setIdx_ex(ServerTimeHelper.getInstance(context).getServerTimeInMillis());
		mes.setMessage_md5_ex("0");
		return mes;
	}

	//创建回贴
	public static MessageItem factoryCreateReplyMsg(Context c,final String tv,
			String[] sended, String UserId, String message_sn_main, String message_svr_sn_main,
			long  serverTime_long) {

		MessageContent msc = new MessageContent();

		// 基类
		msc.setB_is_my_message(true);
		msc.setM_nums_boo(0);
		msc.setM_nums_goo(0);
		msc.setM_nums_reply(0);
		msc.setSend_user_id(UserId);
		// For a reply, the field that normally holds the group id carries the parent message sn.
		// The factory below then copies it into user_receive_id.
		msc.setRecived_group_id(message_sn_main);
		msc.setMessage_type(2001);
		msc.setB_send_data_ok(true);

		// 子类
		msc.setMessage_text(tv);
		msc.setMessage_svr_send_time_long(serverTime_long);
		msc.setMessage_svr_send_time(ServerTimeHelper.changeChatTime(serverTime_long));
		//回帖的图片列表为空
		msc.setMlist_message_pic("");
		msc.setMessage_main_sn(message_svr_sn_main);
		msc.setMessage_svr_sn("0");
		msc.setMessage_reply_sn(PhoneHelper.uuidCreate());
		msc.setMessage_uuid("-2");

		return factoryReplyMsgItem(c, msc);
	}

	/**
	 * This method is identical to factoryMainMsgItem. Reply and main items differ only through the
	 * MessageContent fields set by their callers.
	 */
	private static MessageItem factoryReplyMsgItem(Context context, MessageContent msc) {

		MessageItem mes = new MessageItem();
		mes.setUser_send_id(msc.getSend_user_id());
		mes.setUser_receive_id(msc.getRecived_group_id());
		String json_string = MessageContent.toJsonString(msc);
		mes.setMessage(json_string);
		mes.setMessage_session_uuid(msc.getMessage_uuid());
		mes.setMessage_type(msc.getMessage_type() + "");
		mes.setMessage_sn_ex(msc.getMessage_main_sn());
		mes.setIdx_ex(ServerTimeHelper.getInstance(context).getServerTimeInMillis());
		mes.setMessage_md5_ex("0");
		return mes;

	}

}
