/*
 * Pairs a user id with a relation value, both public strings set by the constructor.
 */
package com.oblalio.sdk.bean;

public class c_bean_update_relation {

	public String userId;
	public String i_relation;

	public c_bean_update_relation(String userId, String i_relation) {
		this.userId = userId;
		this.i_relation = i_relation;
	}
}
