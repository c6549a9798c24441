/*
 * Holds one chat message's payload: flags, text, ids, serial numbers, counters and topic fields.
 * The constructors fill the fields from a JSON text or object through constructJson. MessageItem
 * builds one from the content part of its delimited string and copies message_idx, a serial number
 * and the topic fields out of it. toJsonString writes most fields back under the keys
 * constructJson reads, plus two extra keys, and leaves out message_idx and the topic fields.
 */
package com.oblalio.sdk.bean;

import com.oblalio.sdk.helper.CharHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: MessageContent.java
 * @Description: 组成MessageItem类的相关内容,辅助类
 * */
public class MessageContent {

	/**
	 * 是否发送成功
	 */
	private boolean b_send_data_ok;

	/**
	 * 是否点赞了
	 */
	private boolean b_me_had_goo;

	/**
	 * 是否吐槽了
	 */
	private boolean b_me_had_boo;

	/**
	 * 是否我的消息
	 */
	private boolean b_is_my_message;

	/**
	 * 用户的拼写得到的内容
	 */
	private String message_text;

	/**
	 * 发送用户Id
	 */
	private String send_user_id;

	/**
	 * Compared with "1" and "-2" in toJsonString to choose which serial number is written as
	 * message_svr_sn.
	 */
	private String message_uuid;

	private String message_svr_send_time;

	private String recived_group_id;

	private String message_emotion_id;

	private String mlist_message_pic;

	private String message_svr_sn;

	/**
	 * MessageItem copies one of the two serial numbers into its message_sn_ex: session "1" takes
	 * message_main_sn, and session "-2" takes message_reply_sn.
	 */
	private String message_reply_sn;

	private String message_main_sn;

	/**
	 * Both long fields become -1 when their key is missing from parsed JSON, but stay 0 if parsing
	 * never ran.
	 */
	private long message_svr_send_time_long;

	/**
	 * Copied by MessageItem into idx_ex; toJsonString does not write it.
	 */
	private long message_idx;

	/**
	 * The three counters fall back to 0 when absent or not numeric.
	 */
	private int m_nums_goo;

	private int m_nums_boo;

	private int m_nums_reply;

	private int message_type;

	/**
	 * The topic fields use the JSON keys topic_msg_type, topic_msg_index and topic_msg_sort_icon.
	 * topicMsgType and topicMsgIndex start at "0" and 0 even before any parsing.
	 */
	private String topicMsgType = "0";

	private int topicMsgIndex = 0;

	private String topicMsgSrotIcon;

	/**
	 * Leaves strings null, booleans false, numbers 0 and topicMsgType "0".
	 */
	public MessageContent() {

	}

	/**
	 * Invalid JSON prints the trace and leaves the empty-constructor defaults. Strings then stay
	 * null rather than "", and the long fields stay 0 rather than -1.
	 */
	public MessageContent(String jsonString) {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			constructJson(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null object skips constructJson and leaves the empty-constructor defaults.
	 */
	public MessageContent(JSONObject jsonObject) {
		constructJson(jsonObject);
	}

	/**
	 * Overwrites every field with opt* lookups, so a missing or unconvertible value yields the
	 * given fallback instead of throwing. For example, an object holding only message_text "hi"
	 * gives send_user_id "", message_idx -1, m_nums_goo 0 and topicMsgType "0".
	 */
	private void constructJson(JSONObject jsonObject) {
		if (jsonObject != null) {
			b_send_data_ok = jsonObject.optBoolean("b_send_data_ok", false);
			b_me_had_goo = jsonObject.optBoolean("b_me_had_goo", false);
			b_me_had_boo = jsonObject.optBoolean("b_me_had_boo", false);
			b_is_my_message = jsonObject.optBoolean("b_is_my_message", false);
			message_text = jsonObject.optString("message_text", "");
			send_user_id = jsonObject.optString("send_user_id", "");
			message_uuid = jsonObject.optString("message_uuid", "");
			message_svr_send_time = jsonObject.optString(
					"message_svr_send_time", "");
			recived_group_id = jsonObject.optString("recived_group_id", "");
			message_emotion_id = jsonObject.optString("message_emotion_id", "");
			mlist_message_pic = jsonObject.optString("mlist_message_pic", "");
			message_svr_sn = jsonObject.optString("message_svr_sn", "");
			message_reply_sn = jsonObject.optString("message_reply_sn", "");
			message_main_sn = jsonObject.optString("message_main_sn", "");
			message_svr_send_time_long = jsonObject.optLong(
					"message_svr_send_time_long", -1L);
			message_idx = jsonObject.optLong("message_idx", -1L);
			m_nums_goo = jsonObject.optInt("m_nums_goo", 0);
			m_nums_boo = jsonObject.optInt("m_nums_boo", 0);
			m_nums_reply = jsonObject.optInt("m_nums_reply", 0);
			message_type = jsonObject.optInt("message_type", 0);
			topicMsgType = jsonObject.optString("topic_msg_type", "0");
			topicMsgIndex = jsonObject.optInt("topic_msg_index", 0);
			topicMsgSrotIcon = jsonObject.optString("topic_msg_sort_icon", "");
		}
	}

	public boolean isB_send_data_ok() {
		return b_send_data_ok;
	}

	public void setB_send_data_ok(boolean b_send_data_ok) {
		this.b_send_data_ok = b_send_data_ok;
	}

	public boolean isB_me_had_goo() {
		return b_me_had_goo;
	}

	public void setB_me_had_goo(boolean b_me_had_goo) {
		this.b_me_had_goo = b_me_had_goo;
	}

	public boolean isB_me_had_boo() {
		return b_me_had_boo;
	}

	public void setB_me_had_boo(boolean b_me_had_boo) {
		this.b_me_had_boo = b_me_had_boo;
	}

	public boolean isB_is_my_message() {
		return b_is_my_message;
	}

	public void setB_is_my_message(boolean b_is_my_message) {
		this.b_is_my_message = b_is_my_message;
	}

	public String getMessage_text() {
		return message_text;
	}

	public void setMessage_text(String message_text) {
		this.message_text = message_text;
	}

	public String getSend_user_id() {
		return send_user_id;
	}

	public void setSend_user_id(String send_user_id) {
		this.send_user_id = send_user_id;
	}

	public String getMessage_uuid() {
		return message_uuid;
	}

	public void setMessage_uuid(String message_uuid) {
		this.message_uuid = message_uuid;
	}

	public String getMessage_svr_send_time() {
		return message_svr_send_time;
	}

	public void setMessage_svr_send_time(String message_svr_send_time) {
		this.message_svr_send_time = message_svr_send_time;
	}

	public String getRecived_group_id() {
		return recived_group_id;
	}

	public void setRecived_group_id(String recived_group_id) {
		this.recived_group_id = recived_group_id;
	}

	public String getMessage_emotion_id() {
		return message_emotion_id;
	}

	public void setMessage_emotion_id(String message_emotion_id) {
		this.message_emotion_id = message_emotion_id;
	}

	public String getMlist_message_pic() {
		return mlist_message_pic;
	}

	public void setMlist_message_pic(String mlist_message_pic) {
		this.mlist_message_pic = mlist_message_pic;
	}

	public String getMessage_svr_sn() {
		return message_svr_sn;
	}

	public void setMessage_svr_sn(String message_svr_sn) {
		this.message_svr_sn = message_svr_sn;
	}

	public String getMessage_reply_sn() {
		return message_reply_sn;
	}

	public void setMessage_reply_sn(String message_reply_sn) {
		this.message_reply_sn = message_reply_sn;
	}

	public String getMessage_main_sn() {
		return message_main_sn;
	}

	public void setMessage_main_sn(String message_main_sn) {
		this.message_main_sn = message_main_sn;
	}

	public long getMessage_svr_send_time_long() {
		return message_svr_send_time_long;
	}

	public void setMessage_svr_send_time_long(long message_svr_send_time_long) {
		this.message_svr_send_time_long = message_svr_send_time_long;
	}

	public long getMessage_idx() {
		return message_idx;
	}

	public void setMessage_idx(long message_idx) {
		this.message_idx = message_idx;
	}

	public int getM_nums_goo() {
		return m_nums_goo;
	}

	public void setM_nums_goo(int m_nums_goo) {
		this.m_nums_goo = m_nums_goo;
	}

	public int getM_nums_boo() {
		return m_nums_boo;
	}

	public void setM_nums_boo(int m_nums_boo) {
		this.m_nums_boo = m_nums_boo;
	}

	public int getM_nums_reply() {
		return m_nums_reply;
	}

	public void setM_nums_reply(int m_nums_reply) {
		this.m_nums_reply = m_nums_reply;
	}

	public int getMessage_type() {
		return message_type;
	}

	public void setMessage_type(int message_type) {
		this.message_type = message_type;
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

	public String getTopicMsgSrotIcon() {
		return topicMsgSrotIcon;
	}

	public void setTopicMsgSrotIcon(String topicMsgSrotIcon) {
		this.topicMsgSrotIcon = topicMsgSrotIcon;
	}

	/**
	 * A null argument throws inside the try. The trace is
	 * printed and null is returned.
	 */
	public static String toJsonString(MessageContent msgContent) {
		String jsonString = null;
		try {
			// String.valueOf turns a null field into the text "null" for the keys it wraps.
			// Unwrapped null strings such as mlist_message_pic or message_uuid reach put as null,
			// which leaves their key out.
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("send_user_id", String.valueOf(msgContent.getSend_user_id()));
			jsonObject.put("message_svr_send_time", String.valueOf(msgContent.getMessage_svr_send_time()));
			jsonObject.put("message_svr_send_time_long", msgContent.getMessage_svr_send_time_long());
			jsonObject.put("message_type", msgContent.getMessage_type());
			jsonObject.put("mlist_message_pic", msgContent.getMlist_message_pic());
			jsonObject.put("message_text", String.valueOf(msgContent.getMessage_text()));
			jsonObject.put("message_emotion_id", String.valueOf(msgContent.getMessage_emotion_id()));
			jsonObject.put("message_uuid", msgContent.getMessage_uuid());
			jsonObject.put("m_nums_goo", msgContent.getM_nums_goo());
			jsonObject.put("m_nums_boo", msgContent.getM_nums_boo());
			jsonObject.put("m_nums_reply", msgContent.getM_nums_reply());
			jsonObject.put("b_me_had_goo", msgContent.isB_me_had_goo());
			jsonObject.put("b_me_had_boo", msgContent.isB_me_had_boo());
			jsonObject.put("b_is_my_message", msgContent.isB_is_my_message());
			jsonObject.put("b_send_data_ok", msgContent.isB_send_data_ok());
			// message_svr_sn is written only when message_uuid is "1" (from the main serial
			// number) or "-2" (from the reply serial number). For any other uuid the key is
			// absent.
			if ("1".equals(msgContent.getMessage_uuid())) {
				jsonObject.put("message_svr_sn", msgContent.getMessage_main_sn());
			} else if ("-2".equals(msgContent.getMessage_uuid())) {
				jsonObject.put("message_svr_sn", msgContent.getMessage_reply_sn());
			}
			jsonObject.put("recived_group_id", String.valueOf(msgContent.getRecived_group_id()));
			jsonObject.put("message_main_sn", msgContent.getMessage_main_sn());
			jsonObject.put("message_reply_sn", msgContent.getMessage_reply_sn());
			// The stored server serial number goes out under message_svr_id, a key constructJson
			// does not read back.
			jsonObject.put("message_svr_id", msgContent.getMessage_svr_sn());
			// recived_group_id is written twice, under its own key and under userid_recived_id.
			jsonObject.put("userid_recived_id", String.valueOf(msgContent.getRecived_group_id()));
			jsonString = jsonObject.toString();
			// The last step passes the JSON text through CharHelper.sqliteEscape, so the caller
			// receives that method's result, not the raw toString output.
			jsonString = CharHelper.sqliteEscape(jsonString);
		} catch (Exception e) {
			// Exceptions are printed, not rethrown. The method returns whatever jsonString held
			// when the failure occurred.
			e.printStackTrace();
		}
		return jsonString;
	}
}
