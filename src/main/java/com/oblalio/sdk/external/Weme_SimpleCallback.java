/*
 * Empty implementation of Weme_Callback, so an app can pass it to addCallback and override only
 * the events it needs.
 */
package com.oblalio.sdk.external;

public class Weme_SimpleCallback implements Weme_Callback {

	/**
	 * Every method here does nothing.
	 */
	@Override
	public void onInfoChanged(Weme_LoginBean bean) {
	}

	@Override
	public void onReciverNewMessage() {
	}

	@Override
	public void onAddFriend(String id) {
	}

	@Override
	public void onDelFriend(String id) {
	}

	@Override
	public void onInfoChangedUI(Weme_LoginBean bean) {
	}

	@Override
	public void onReciverNewMessageUI() {
	}

	@Override
	public void onAddFriendUI(String id) {
	}

	@Override
	public void onDelFriendUI(String id) {
	}

}
