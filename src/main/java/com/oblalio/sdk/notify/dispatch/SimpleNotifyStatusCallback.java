/*
 * Gives every notification status callback an empty body, so a subclass registered for status
 * changes overrides only the events it needs and the others do nothing.
 */
package com.oblalio.sdk.notify.dispatch;

/**
 * 通知状态回调 (register with NotifyDispatch, override what is needed); called on the main thread
 */
public class SimpleNotifyStatusCallback {

	/** 新朋友通知的未读数变化 */
	public void onFriendUnreadChanged(int unreadNumber, String headUrl) {
	}

	/** 评论/回复/赞的未读数变化 */
	public void onConversationUnreadChanged(int unreadNumber, String headUrl) {
	}

	public void onConversationRead() {
	}

	public void onConversationDel() {
	}

	public void onFriendRead() {
	}

	public void onFriendCleared() {
	}

	public void onFriendAccept() {
	}
}
