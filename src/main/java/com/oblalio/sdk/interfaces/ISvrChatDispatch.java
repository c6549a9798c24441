/*
 * Takes one raw message string pushed by the server for dispatching.
 */
package com.oblalio.sdk.interfaces;

/**
 * 分发服务器推送的一条聊天消息
 */
public interface ISvrChatDispatch {
	void dispatch(String str_message);
}
