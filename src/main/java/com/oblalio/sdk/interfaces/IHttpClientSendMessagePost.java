/*
 * Tells the sender whether a message post succeeded, failure naming the message.
 */
package com.oblalio.sdk.interfaces;

/**
 * 发送消息的post回调, 失败时传回消息的message_sn
 */
public interface IHttpClientSendMessagePost {
	void hcpoOk(String str_ok);
	void hcpoError(String message_sn);
}
