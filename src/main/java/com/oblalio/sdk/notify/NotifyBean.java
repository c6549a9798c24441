/*
 * Holds one stored notification: identity, type, owner, read state and the raw server content,
 * plus sender and topic fields filled by NotifyParseHelper. NotifyParseHelper.createNotifyBean
 * picks the subclass from the type so type-specific fields have a home. Being Serializable, a bean
 * can travel as an intent extra, as NotifyDispatch does with "notify". NotifyWrap groups beans by
 * notifyType and conversationMainSN.
 */
package com.oblalio.sdk.notify;

import java.io.Serializable;

/**
 * A notification of table message_notify_new; notifyContent is parsed into the other fields by
 * NotifyParseHelper. Types with more fields use the subclasses.
 */
public class NotifyBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Row id of the notification in its table.
	 */
	private String notifyId;
	private String notifyType;// "10001" comment .. "10004" friend request
	private String notifyUserId;// current_userid
	private String notifyContent;// JSON text from the server
	private int notifyStatus;// 1 unread, 0 read
	private String sendUserId;
	private String notifyTime;// epoch milliseconds as text
	private String nickName;// of the sender
	private String headUrl;// of the sender
	/**
	 * Topic sn from "main_sn"; NotifyWrap uses it with the type to fold rows.
	 */
	private String conversationMainSN;
	/**
	 * Group id from "group_id".
	 */
	private String conversationGroupId;
	private String notifyIdx;// message sn for 10005/10006

	public String getNotifyId() {
		return notifyId;
	}

	public void setNotifyId(String notifyId) {
		this.notifyId = notifyId;
	}

	public String getNotifyType() {
		return notifyType;
	}

	public void setNotifyType(String notifyType) {
		this.notifyType = notifyType;
	}

	public String getNotifyUserId() {
		return notifyUserId;
	}

	public void setNotifyUserId(String notifyUserId) {
		this.notifyUserId = notifyUserId;
	}

	public String getNotifyContent() {
		return notifyContent;
	}

	public void setNotifyContent(String notifyContent) {
		this.notifyContent = notifyContent;
	}

	public int getNotifyStatus() {
		return notifyStatus;
	}

	public void setNotifyStatus(int notifyStatus) {
		this.notifyStatus = notifyStatus;
	}

	public String getSendUserId() {
		return sendUserId;
	}

	public void setSendUserId(String sendUserId) {
		this.sendUserId = sendUserId;
	}

	public String getNotifyTime() {
		return notifyTime;
	}

	public void setNotifyTime(String notifyTime) {
		this.notifyTime = notifyTime;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getConversationMainSN() {
		return conversationMainSN;
	}

	public void setConversationMainSN(String conversationMainSN) {
		this.conversationMainSN = conversationMainSN;
	}

	public String getConversationGroupId() {
		return conversationGroupId;
	}

	public void setConversationGroupId(String conversationGroupId) {
		this.conversationGroupId = conversationGroupId;
	}

	public String getNotifyIdx() {
		return notifyIdx;
	}

	public void setNotifyIdx(String notifyIdx) {
		this.notifyIdx = notifyIdx;
	}

	/**
	 * Lists only id, type, status, sender, time and raw content; parsed subclass fields are left
	 * out.
	 */
	@Override
	public String toString() {
		return getClass().getSimpleName() + " [notifyId=" + notifyId + ", notifyType=" + notifyType + ", notifyStatus=" + notifyStatus
				+ ", sendUserId=" + sendUserId + ", notifyTime=" + notifyTime + ", notifyContent=" + notifyContent + "]";
	}
}
