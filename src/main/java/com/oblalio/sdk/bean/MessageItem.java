/*
 * Turns one delimited message string into fields. Unless the message type is "38", it parses the
 * content piece as MessageContent JSON. setMessageMD5AndIDX then uses the session uuid to copy the
 * index, a serial number and, for session "1", the topic fields out of that content.
 * constructMessageItem applies this to each object of a JSON array through its one_message string.
 */
package com.oblalio.sdk.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Title: MessageItem.java
 * @Description: 用户聊天的消息
 * */
public class MessageItem {
	/**
	 * Never set by parsing; only setId changes it.
	 */
	private int id;
	private String user_send_id;

	/**
	 * 会话ID 小于-1为一般会话 -1 为群会话
	 */
	private String user_receive_id;
	private String message;
	private String message_session_uuid;
	private String message_type;

	private String message_sn;

	private String message_sn_ex;
	/**
	 * Holds a copy of message_sn for sessions "1" and "-2"; no hashing happens in this class.
	 */
	private String message_md5_ex;

	/**
	 * Stays 0 unless the session is "1" or "-2". In those cases it takes message_idx from the
	 * content, which is -1 when that key is absent.
	 */
	private long idx_ex;

	private MessageContent mMessageContent;

	/**
	 * The topic fields keep these defaults unless the session uuid is "1".
	 */
	private String topicMsgType = "0";

	private int topicMsgIndex = 0;

	private String topicMsgSortIcon;

	public MessageItem() {

	}

	public MessageItem(String msg) {
		convertString2MessageItem(msg);
	}

	public MessageItem(JSONObject jsonObject) {
		convertString2MessageItem(jsonObject.toString());
	}

	@Override
	public String toString() {
		return "MessageItem [id=" + id + ", user_send_id=" + user_send_id + ", user_receive_id=" + user_receive_id
				+ ", message=" + message + ", message_session_uuid=" + message_session_uuid + ", message_type="
				+ message_type + ", message_sn=" + message_sn + ", message_sn_ex=" + message_sn_ex + ", message_md5_ex="
				+ message_md5_ex + ", idx_ex=" + idx_ex + ", mMessageContent=" + mMessageContent + ", topicMsgType="
				+ topicMsgType + ", topicMsgIndex=" + topicMsgIndex + "]";
	}

	public static List<MessageItem> constructMessageItem(JSONArray jsonArray) {
		// Array entries that are not JSON objects are skipped, so the list can be shorter than the
		// array. An object without one_message still yields an item parsed from "", whose fields
		// all stay null.
		int len = jsonArray.length();
		List<MessageItem> msgItems = new ArrayList<MessageItem>(len);
		for (int i = 0; i < len; i++) {
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			if (jsonObject != null) {
				MessageItem msgItem = new MessageItem(jsonObject.optString("one_message"));
				msgItems.add(msgItem);
			}
		}
		return msgItems;
	}

	// 字段以"____"分隔：发送者、接收者、内容、会话uuid、类型、sn
	private void convertString2MessageItem(String msg) {
		// CRLF pairs are stripped before splitting, so they never reach any field.
		msg = msg.replace("\r\n", "");

		// String.split drops trailing empty pieces. A string ending in an empty serial number
		// therefore yields only five pieces and is rejected below.
		String[] single_all_data = msg.split("____");

		// Fewer than six pieces leaves every field null, and pieces after the sixth are ignored.
		// Example: "10____-5____{...}____1____2____abc" gives sender "10", receiver "-5", session
		// "1", type "2" and sn "abc".
		if (single_all_data != null && single_all_data.length >= 6) {
			user_send_id = single_all_data[0];
			user_receive_id = single_all_data[1];
			message = single_all_data[2];
			message_session_uuid = single_all_data[3];
			message_type = single_all_data[4];
			message_sn = single_all_data[5];

			// Type "38" skips content parsing, so mMessageContent stays null and callers of
			// getmMessageContent must expect null.
			if (!message_type.equals(String.valueOf(38))) {
				setMessageMD5AndIDX();
			}
		}
	}

	private void setMessageMD5AndIDX() {
		// Invalid content JSON still yields an object, with null strings and zero numbers.
		mMessageContent = new MessageContent(message);

		if (mMessageContent != null) {
			// Session "1" also copies the topic fields. Session "-2" copies only the index and the
			// reply serial number, and any other session sets nothing beyond mMessageContent.
			if (message_session_uuid.equals("1")) {
				message_md5_ex = message_sn;
				idx_ex = mMessageContent.getMessage_idx();
				message_sn_ex = mMessageContent.getMessage_main_sn();
				topicMsgType = mMessageContent.getTopicMsgType();
				topicMsgIndex = mMessageContent.getTopicMsgIndex();
				topicMsgSortIcon = mMessageContent.getTopicMsgSrotIcon();
			} else if (message_session_uuid.equals("-2")) {
				message_md5_ex = message_sn;
				idx_ex = mMessageContent.getMessage_idx();
				message_sn_ex = mMessageContent.getMessage_reply_sn();
			}
		}
	}

	public String getUser_send_id() {
		return user_send_id;
	}

	public String getUser_receive_id() {
		return user_receive_id;
	}

	public String getMessage_session_uuid() {
		return message_session_uuid;
	}

	public String getMessage_type() {
		return message_type;
	}

	public String getMessage_sn() {
		return message_sn;
	}

	public MessageContent getmMessageContent() {
		return mMessageContent;
	}

	public String getMessage() {
		return message;
	}

	public String getMessage_md5_ex() {
		return message_md5_ex;
	}

	public Long getIdx_ex() {
		return idx_ex;
	}

	public String getMessage_sn_ex() {
		return message_sn_ex;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setUser_send_id(String user_send_id) {
		this.user_send_id = user_send_id;
	}

	public void setUser_receive_id(String user_receive_id) {
		this.user_receive_id = user_receive_id;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setMessage_session_uuid(String message_session_uuid) {
		this.message_session_uuid = message_session_uuid;
	}

	public void setMessage_type(String message_type) {
		this.message_type = message_type;
	}

	public void setIdx_ex(long idx_ex) {
		this.idx_ex = idx_ex;
	}

	public void setMessage_sn_ex(String message_sn_ex) {
		this.message_sn_ex = message_sn_ex;
	}

	public void setMessage_md5_ex(String message_md5_ex) {
		this.message_md5_ex = message_md5_ex;
	}

	public void setmMessageContent(MessageContent mMessageContent) {
		this.mMessageContent = mMessageContent;
	}

	public String getTopicMsgType() {
		return topicMsgType;
	}

	public void setTopicMsgType(String topicMsgType) {
		this.topicMsgType = topicMsgType;
	}

	public int getTopicMsgIndex() {
		return topicMsgIndex;
	}

	public void setTopicMsgIndex(int topicMsgIndex) {
		this.topicMsgIndex = topicMsgIndex;
	}

	public String getTopicMsgSortIcon() {
		return topicMsgSortIcon;
	}

	public void setTopicMsgSortIcon(String topicMsgSortIcon) {
		this.topicMsgSortIcon = topicMsgSortIcon;
	}

}
