/*
 * Callbacks that c_http_client_ex.hc_post calls; the error callback carries no detail.
 */
package com.oblalio.library.interface_ex;

/**
 * http post的结果回调
 */
public interface i_http_client_post_ok {
	void hcpo_ok(String str_ok);
	void hcpo_error();
}
