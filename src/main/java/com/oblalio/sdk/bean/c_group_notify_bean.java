/*
 * Holds a notification's type and content, set through two setters.
 */
package com.oblalio.sdk.bean;

/**
 * A group notification as parsed from the server: its type and plain-text content.
 */
public class c_group_notify_bean {
	private String notifyType;
	private String notifyContent;

	public void setNotifyType(String notifyType) {
		this.notifyType = notifyType;
	}

	public void setNotifyContent(String notifyContent) {
		this.notifyContent = notifyContent;
	}
}
