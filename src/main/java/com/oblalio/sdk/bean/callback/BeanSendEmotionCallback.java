/*
 * The constructor stores send_ok as given; receivers check the text itself.
 */
package com.oblalio.sdk.bean.callback;

/**
 * EventBus event from the reply input's send button: "ok" sends the picked emotion.
 */
public class BeanSendEmotionCallback {
	public String send_ok;

	public BeanSendEmotionCallback(String send_ok) {
		this.send_ok = send_ok;
	}
}
