/*
 * Receivers react to the event type; id is only ever set here.
 */
package com.oblalio.sdk.bean.callback;

/**
 * EventBus event: the group chat list is being scrolled, so the input should close.
 */
public class BeanIsShowImputCallback {
	private int id;

	public void setId(int id) {
		this.id = id;
	}
}
