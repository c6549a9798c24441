/*
 * Mutable holder for one message_send_error row, filled through setters. The trailing comments
 * name the matching columns, and the id, uuid, reply user and group tell which message is to be
 * sent again.
 */
package com.oblalio.sdk.bean;

/**
 * Row of table message_send_error: a message whose sending failed, to be sent again.
 */
public class BeanTopicMsgError {
	/**
	 * The row's int id; the other columns are kept as text.
	 */
	private int id;
	private String msgSendErrorId;// message_send_error_id
	private String msgUuid;// message_uuid
	private String replyUserId;// reply_user_id
	private String groupId;// group_id

	public void setId(int id) {
		this.id = id;
	}

	public String getMsgSendErrorId() {
		return msgSendErrorId;
	}

	public void setMsgSendErrorId(String msgSendErrorId) {
		this.msgSendErrorId = msgSendErrorId;
	}

	public void setMsgUuid(String msgUuid) {
		this.msgUuid = msgUuid;
	}

	public String getReplyUserId() {
		return replyUserId;
	}

	public void setReplyUserId(String replyUserId) {
		this.replyUserId = replyUserId;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
}
