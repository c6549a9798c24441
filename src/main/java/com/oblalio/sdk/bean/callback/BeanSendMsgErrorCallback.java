/*
 * message_n_id is a long here, while the other message events carry an int.
 */
package com.oblalio.sdk.bean.callback;

/**
 * EventBus event: sending the message with local id message_n_id failed.
 */
public class BeanSendMsgErrorCallback {
	public long message_n_id;

	public BeanSendMsgErrorCallback(long message_n_id) {
		this.message_n_id = message_n_id;
	}
}
