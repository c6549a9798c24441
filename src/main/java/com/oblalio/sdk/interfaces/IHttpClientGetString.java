/*
 * Receives either the text of a successful GET or a bare error.
 */
package com.oblalio.sdk.interfaces;

/**
 * http get的结果回调, 空响应算失败
 */
public interface IHttpClientGetString {
	void hcgsoOk(String str_ok);
	void hcgsoError();
}
