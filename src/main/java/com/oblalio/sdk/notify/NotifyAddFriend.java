/*
 * Adds the friendship state to a friend-request notification; parsed from "relation", default 0.
 */
package com.oblalio.sdk.notify;

/**
 * Type 10004: a friend request; relation 0 while the two are not friends yet.
 */
public class NotifyAddFriend extends NotifyBean {
	private static final long serialVersionUID = 1L;
	private int relation;

	public int getRelation() {
		return relation;
	}

	public void setRelation(int relation) {
		this.relation = relation;
	}
}
