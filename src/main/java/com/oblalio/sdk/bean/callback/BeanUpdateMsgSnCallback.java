/*
 * Pairs the server-assigned sn with the local id so that a receiver can match the local message to
 * its sn.
 */
package com.oblalio.sdk.bean.callback;

/**
 * EventBus event: the server gave the message with local id message_n_id the sn message_sn.
 */
public class BeanUpdateMsgSnCallback {
	public String message_sn;
	public int message_n_id;

	public BeanUpdateMsgSnCallback(String message_sn, int message_n_id) {
		this.message_sn = message_sn;
		this.message_n_id = message_n_id;
	}
}
