/*
 * Wraps a list of c_bean_update_relation entries; the constructor keeps the given list itself, so
 * later changes to it show here.
 */
package com.oblalio.sdk.bean;

import java.util.List;

public class c_bean_update_relation_list {
	public List<c_bean_update_relation> list_relation;

	public c_bean_update_relation_list(
			List<c_bean_update_relation> list_relation) {
		this.list_relation = list_relation;
	}
}
