/*
 * Holds a group id, a message id and a content string in public fields, all set by its one
 * constructor.
 */
package com.oblalio.sdk.bean;

public class c_chat_input_status_bean {
	public int group_id;
	public int message_id;
	public String message_content;

	public c_chat_input_status_bean(int group_id, int message_id,
			String message_content) {
		this.group_id = group_id;
		this.message_id = message_id;
		this.message_content = message_content;
	}
}
