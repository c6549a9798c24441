/*
 * Plain mutable holder that a sender fills through the setters before posting; receivers read the
 * same four fields back, and a null userId leaves userNickName unused.
 */
package com.oblalio.sdk.bean.callback;

/**
 * EventBus event: open the group chat input to comment on message msgId of group recivedId, or,
 * with userId set, to reply to that user.
 */
public class BeanBottomInputItemCallback {
	private String msgId;
	private String recivedId;
	private String userId;
	private String userNickName;

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getRecivedId() {
		return recivedId;
	}

	public void setRecivedId(String recivedId) {
		this.recivedId = recivedId;
	}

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
