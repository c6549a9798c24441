/*
 * Wraps one long message id, set by the constructor, in a public field.
 */
package com.oblalio.sdk.bean;

public class c_bean_resend_message {
	public long message_n_id;

	public c_bean_resend_message(long message_db_uid) {
		this.message_n_id = message_db_uid;
	}
}
