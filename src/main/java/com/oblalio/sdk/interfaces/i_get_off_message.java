/*
 * Callback for an offline public message fetch: success with list and count, or failure.
 */
package com.oblalio.sdk.interfaces;

import com.oblalio.sdk.bean.MessageItem;

import java.util.List;

public interface i_get_off_message {
	/**
	 * 获取所有未显示的离线的公共消息的方法
	 * @param messagelist
	 */
	void success(List<MessageItem> messagelist, int offMsgNum);
	void failed();
}
