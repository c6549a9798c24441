package org.oblalio.candy.service;

/**
 * 消息推送的取消标志, 由c_service_push_life.setCancelFlag设置
 */
public class c_service_push_message {
	static Boolean cancelFlag=false;
}
