/*
 * Mutable holder filled through the setters before posting; leaving userId null makes it a topic
 * comment, so userNickName matters only when userId is set.
 */
package com.oblalio.sdk.bean.callback;

/**
 * EventBus event: reply in the topic window to this user, or comment on the topic when userId is
 * not set.
 */
public class BeanDetailWindowReplyCallback {
	private String userId;
	private String userNickName;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserNickName() {
		return userNickName;
	}

	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}
}
