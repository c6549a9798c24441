/*
 * Callers read values by position, as HomeFragment casts values[0] to a list.
 */
package com.oblalio.sdk.interfaces;

/**
 * 异步请求的结果回调, 参数个数和类型由各请求自定 (失败时一般是BeanHttpError)
 */
public interface IAsyncCallback {
	void onSuccess(Object... values);
	void onFailure(Object... values);
}
