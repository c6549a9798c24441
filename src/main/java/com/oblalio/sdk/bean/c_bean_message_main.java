/*
 * Groups one main message with up to two reply messages, a message type and public display flags
 * for a single list entry. The main message starts as an empty c_bean_message_detail while both
 * replies start null, so callers must check each reply before use.
 */
package com.oblalio.sdk.bean;

public class c_bean_message_main {
	public boolean current_group_info;
	public boolean b_botton_create_group_info;
	public boolean b_first_titile_group_info_list;
	/**
	 * Non-null from construction; it becomes null only if set_m_main_message is given null.
	 */
	private c_bean_message_detail m_main_message = new c_bean_message_detail();
	private c_bean_message_detail m_replay_messsage1;
	private c_bean_message_detail m_replay_messsage2;
	public String current_group_info_on_off;
	private int msgType = 0; // 消息类型

	public c_bean_message_main() {

	}

	public c_bean_message_detail get_m_main_message() {
		return m_main_message;
	}

	public void set_m_main_message(
			c_bean_message_detail m_main_message_one) {
		this.m_main_message = m_main_message_one;
	}

	public c_bean_message_detail get_replay_messsage1() {
		return m_replay_messsage1;
	}

	public void set_replay_messsage1(
			c_bean_message_detail replay_message) {
		this.m_replay_messsage1 = replay_message;
	}

	public c_bean_message_detail get_replay_messsage2() {
		return m_replay_messsage2;
	}

	public void set_replay_messsage2(
			c_bean_message_detail replay_message) {
		this.m_replay_messsage2 = replay_message;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}
}
