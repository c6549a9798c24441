/*
 * Plain pair of a c_group_bean and a MessageItem with getters and setters; either field stays null
 * until its setter runs.
 */
package com.oblalio.sdk.bean;

import com.oblalio.sdk.bean.group.c_group_bean;

/**
 * One row of the user-space list: a group and the latest topic of the user in it.
 */
public class BeanGroupInfoOrMsgInfo {
	private c_group_bean groupBean;
	private MessageItem msgBean;

	public c_group_bean getGroupBean() {
		return groupBean;
	}

	public void setGroupBean(c_group_bean groupBean) {
		this.groupBean = groupBean;
	}

	public MessageItem getMsgBean() {
		return msgBean;
	}

	public void setMsgBean(MessageItem msgBean) {
		this.msgBean = msgBean;
	}
}
