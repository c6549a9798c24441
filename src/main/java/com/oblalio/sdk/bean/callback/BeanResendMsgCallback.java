/*
 * Adds no state; the constructor hands message_n_id unchanged to c_bean_resend_message.
 */
package com.oblalio.sdk.bean.callback;

import com.oblalio.sdk.bean.c_bean_resend_message;

/**
 * EventBus event: the message with local id message_n_id is being sent again.
 */
public class BeanResendMsgCallback extends c_bean_resend_message {

	public BeanResendMsgCallback(int message_n_id) {
		super(message_n_id);
	}
}
