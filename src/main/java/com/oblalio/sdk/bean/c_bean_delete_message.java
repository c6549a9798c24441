/*
 * Holds in one public field the id of a message to delete.
 */
package com.oblalio.sdk.bean;

public class c_bean_delete_message {
	
	public int message_n_id;
	
	
	
	
	public c_bean_delete_message(int message_n_id) {
		super();
		this.message_n_id = message_n_id;
	}
}
