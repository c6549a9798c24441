/*
 * Public field and no constructor, so set emotion_id before posting.
 */
package com.oblalio.sdk.bean.callback;

/**
 * EventBus event: the emotion emotion_id was picked for the reply.
 */
public class BeanSelectEmotionCallback {
	public int emotion_id;
}
