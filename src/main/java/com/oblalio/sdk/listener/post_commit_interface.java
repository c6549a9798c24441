/*
 * Receives the server's success text, or a bare error, after a commit.
 */
package com.oblalio.sdk.listener;

/**
 * 向服务器提交数据的结果回调
 */
public interface post_commit_interface {
	void success(String str_ok);
	void error();
}
