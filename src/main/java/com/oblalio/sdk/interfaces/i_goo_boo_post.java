/*
 * Receives the outcome of uploading a like or dislike, success carrying the response.
 */
package com.oblalio.sdk.interfaces;

/**
 * 点赞/踩上传的结果回调, 成功时传回c_bean_message_detail
 */
public interface i_goo_boo_post {
	void goo_boo_post_success(Object response_obj);
	void goo_boo_post_failed();
}
