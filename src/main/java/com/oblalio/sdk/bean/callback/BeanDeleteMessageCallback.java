/*
 * Adds no state of its own; the constructor passes message_n_id unchanged to
 * c_bean_delete_message.
 */
package com.oblalio.sdk.bean.callback;

import com.oblalio.sdk.bean.c_bean_delete_message;

/**
 * EventBus event: the message with local id message_n_id was deleted.
 */
public class BeanDeleteMessageCallback extends c_bean_delete_message {

	public BeanDeleteMessageCallback(int message_n_id) {
		super(message_n_id);
	}
}
