/*
 * Stores one message record as a mutable bean: sender and receiver ids, the message body, a
 * session uuid, a type, sn and md5 values with their _ex companions, two index values and three
 * status flags. It has no logic beyond getters, setters and toString. The full constructor sets
 * most fields at once; the short one sets only the ids, body, uuid, type and sn, leaving the rest
 * at their defaults.
 */
package com.oblalio.sdk.bean;

public class c_bean_message_info {
	/**
	 * id and message_type are Integer objects, so their setters accept null, unlike the int and
	 * long fields.
	 */
	private Integer id = 0;
	private String userid_send_id = "0"; // 发送者ID。
	private String userid_receive_id = "0";// 接收者ID。
	private String message = ""; // 消息（data，json格式）。
	private String message_session_uuid = "";// 会话UUID。
	private Integer message_type = 0; // 消息类型。
	private String message_sn = "";
	private int idx = 0;
	private String message_md5 = "";
	private long idx_ex = 0;
	/**
	 * Public counter that no method here reads or writes, and toString leaves it out.
	 */
	public int sendErrorNumber = 0;
	/**
	 * The three flags have no initializer, so they start false unless the full constructor sets
	 * them.
	 */
	private boolean is_send_ok; // 消息是否发送成功。
	private boolean is_read; // 消息是否已读。
	private boolean is_overdue; // 消息是否过期。
	/**
	 * The _ex and topic strings start null, while the other strings start as "0" or "".
	 */
	private String message_sn_ex;
	private String message_md5_ex;
	private String topicMsgType;
	private String topicMsgIndex;

	public c_bean_message_info() {

	}

	/**
	 * Sets every field except message_md5 and the two topic fields; idx arrives as an Integer and
	 * is unboxed into the int field, so passing null throws a NullPointerException.
	 */
	public c_bean_message_info(Integer id, String userid_send_id,
			String userid_receive_id, String message,
			String message_session_uuid, Integer message_type,
			String message_sn, Integer idx, boolean is_send_ok,
			boolean is_read, boolean is_overdue, String message_sn_ex,
			String message_md5_ex, long idx_ex) {
		this.id = id;
		this.userid_send_id = userid_send_id;
		this.userid_receive_id = userid_receive_id;
		this.message = message;
		this.message_session_uuid = message_session_uuid;
		this.message_type = message_type;
		this.message_sn = message_sn;
		this.idx = idx;
		this.is_send_ok = is_send_ok;
		this.is_read = is_read;
		this.is_overdue = is_overdue;
		this.message_sn_ex = message_sn_ex;
		this.message_md5_ex = message_md5_ex;
		this.idx_ex = idx_ex;
	}

	/**
	 * Leaves id, idx and idx_ex at 0, the flags false, message_md5 empty, and the _ex and topic
	 * fields null.
	 */
	public c_bean_message_info(String userid_send_id,
			String userid_receive_id, String message,
			String message_session_uuid, Integer message_type,
			String message_sn) {
		this.userid_send_id = userid_send_id;
		this.userid_receive_id = userid_receive_id;
		this.message = message;
		this.message_session_uuid = message_session_uuid;
		this.message_type = message_type;
		this.message_sn = message_sn;
	}

	public String getMessage_sn_ex() {
		return message_sn_ex;
	}

	public void setMessage_sn_ex(String message_sn_ex) {
		this.message_sn_ex = message_sn_ex;
	}

	public String getMessage_md5_ex() {
		return message_md5_ex;
	}

	public void setMessage_md5_ex(String message_md5_ex) {
		this.message_md5_ex = message_md5_ex;
	}

	public long getIdx_ex() {
		return idx_ex;
	}

	public void setIdx_ex(long idx_ex) {
		this.idx_ex = idx_ex;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getUserid_send_id() {
		return userid_send_id;
	}

	public void setUserid_send_id(String userid_send_id) {
		this.userid_send_id = userid_send_id;
	}

	public String getUserid_receive_id() {
		return userid_receive_id;
	}

	public void setUserid_receive_id(String userid_receive_id) {
		this.userid_receive_id = userid_receive_id;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage_session_uuid() {
		return message_session_uuid;
	}

	public void setMessage_session_uuid(String message_session_uuid) {
		this.message_session_uuid = message_session_uuid;
	}

	public Integer getMessage_type() {
		return message_type;
	}

	public void setMessage_type(Integer message_type) {
		this.message_type = message_type;
	}

	public String getMessage_sn() {
		return message_sn;
	}

	public void setMessage_sn(String message_sn) {
		this.message_sn = message_sn;
	}

	public int getIdx() {
		return idx;
	}

	public void setIdx(int idx) {
		this.idx = idx;
	}

	public String getMessage_md5() {
		return message_md5;
	}

	public void setMessage_md5(String message_md5) {
		this.message_md5 = message_md5;
	}

	public boolean getIs_send_ok() {
		return is_send_ok;
	}

	public void setIs_send_ok(boolean is_send_ok) {
		this.is_send_ok = is_send_ok;
	}

	public boolean getIs_read() {
		return is_read;
	}

	public void setIs_read(boolean is_read) {
		this.is_read = is_read;
	}

	public boolean getIs_overdue() {
		return is_overdue;
	}

	public void setIs_overdue(boolean is_overdue) {
		this.is_overdue = is_overdue;
	}

	public String getTopicMsgType() {
		return topicMsgType;
	}

	public void setTopicMsgType(String topicMsgType) {
		this.topicMsgType = topicMsgType;
	}

	public String getTopicMsgIndex() {
		return topicMsgIndex;
	}

	public void setTopicMsgIndex(String topicMsgIndex) {
		this.topicMsgIndex = topicMsgIndex;
	}

	@Override
	public String toString() {
		// Prints under the label c_bean_msg_info; sendErrorNumber and the topic fields are not
		// included.
		return "c_bean_msg_info [id=" + id + ", userid_send_id="
				+ userid_send_id + ", userid_receive_id=" + userid_receive_id
				+ ", message=" + message + ", message_session_uuid="
				+ message_session_uuid + ", message_type=" + message_type
				+ ", message_sn=" + message_sn + ", idx=" + idx
				+ ", message_md5=" + message_md5 + ", is_send_ok="
				+ is_send_ok + ", is_read=" + is_read + ", is_overdue="
				+ is_overdue + ", mesage_sn_ex=" + message_sn_ex
				+ ", message_md5_ex=" + message_md5_ex + ", idx_ex=" + idx_ex
				+ "]";
	}

}
