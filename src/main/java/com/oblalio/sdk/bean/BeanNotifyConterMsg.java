/*
 * Mutable holder for one message_notify_center row, filled through setters and read through
 * getters. Every value stays the text that was stored. Only getNotifyAdate does any work: it can
 * pass the stored time through ServerTimeHelper for display. The sender and group fields each come
 * as an id, a name and an avatar, so a list row can be drawn from this object alone.
 */
package com.oblalio.sdk.bean;

import com.oblalio.sdk.helper.ServerTimeHelper;

/**
 * Row of table message_notify_center (group notifications); every column is kept as text.
 */
public class BeanNotifyConterMsg {
	private String userId;// current_userid
	private String notifySn;
	private String notifyAdate;// epoch milliseconds as text
	private String notifyType;
	private String notifyContent;
	private String notifyStatus;
	private String senderId;
	private String senderAvatar;
	private String senderName;
	private String groupId;
	private String groupName;
	private String groupAvatar;
	private String postSn;
	private String replySn;
	private String postId;
	private String replyId;
	private String notifyExtra;// names joined by "^"
	private String displayFlag;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNotifySn() {
		return notifySn;
	}

	public void setNotifySn(String notifySn) {
		this.notifySn = notifySn;
	}

	/**
	 * @param format false: the stored epoch milliseconds; true: the time as shown in chat lists
	 */
	public String getNotifyAdate(boolean format) {
		// With format true the stored text is handed as it is to ServerTimeHelper.changeChatTime,
		// so it must be epoch milliseconds in text form. With format false the caller gets back
		// exactly what setNotifyAdate stored.
		return format ? ServerTimeHelper.changeChatTime(notifyAdate) : notifyAdate;
	}

	/**
	 * Stored as given, without parsing; the epoch-milliseconds form is expected only when the
	 * value is read with format true.
	 */
	public void setNotifyAdate(String notifyAdate) {
		this.notifyAdate = notifyAdate;
	}

	public String getNotifyType() {
		return notifyType;
	}

	public void setNotifyType(String notifyType) {
		this.notifyType = notifyType;
	}

	public String getNotifyContent() {
		return notifyContent;
	}

	public void setNotifyContent(String notifyContent) {
		this.notifyContent = notifyContent;
	}

	public String getNotifyStatus() {
		return notifyStatus;
	}

	public void setNotifyStatus(String notifyStatus) {
		this.notifyStatus = notifyStatus;
	}

	public String getSenderId() {
		return senderId;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	public String getSenderAvatar() {
		return senderAvatar;
	}

	public void setSenderAvatar(String senderAvatar) {
		this.senderAvatar = senderAvatar;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupAvatar() {
		return groupAvatar;
	}

	public void setGroupAvatar(String groupAvatar) {
		this.groupAvatar = groupAvatar;
	}

	public String getPostSn() {
		return postSn;
	}

	public void setPostSn(String postSn) {
		this.postSn = postSn;
	}

	public String getReplySn() {
		return replySn;
	}

	public void setReplySn(String replySn) {
		this.replySn = replySn;
	}

	public String getPostId() {
		return postId;
	}

	public void setPostId(String postId) {
		this.postId = postId;
	}

	public String getReplyId() {
		return replyId;
	}

	public void setReplyId(String replyId) {
		this.replyId = replyId;
	}

	public String getNotifyExtra() {
		return notifyExtra;
	}

	/**
	 * Stored as one string; splitting the names on "^" is left to the readers.
	 */
	public void setNotifyExtra(String notifyExtra) {
		this.notifyExtra = notifyExtra;
	}

	public String getDisplayFlag() {
		return displayFlag;
	}

	public void setDisplayFlag(String displayFlag) {
		this.displayFlag = displayFlag;
	}
}
