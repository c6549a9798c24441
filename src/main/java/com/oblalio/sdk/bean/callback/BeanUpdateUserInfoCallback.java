/*
 * Public field and no constructor, so set _user_id before posting.
 */
package com.oblalio.sdk.bean.callback;

/**
 * EventBus event: the cached info of user _user_id must be loaded again.
 */
public class BeanUpdateUserInfoCallback {
	public String _user_id;
}
