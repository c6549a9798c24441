/*
 * Receives the response text on success or the error response.
 */
package com.oblalio.sdk.interfaces;

/**
 * http post的结果回调, status为"0"时成功, 否则把响应交给hcpoError
 */
public interface IHttpClientPost {
	void hcpoOk(String str_ok);
	void hcpoError(String errorStr);
}
