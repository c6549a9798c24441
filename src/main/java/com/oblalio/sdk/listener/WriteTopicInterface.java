package com.oblalio.sdk.listener;

/**
 * 
 * 内容评论(点赞)得监听
 */
public interface WriteTopicInterface {
	// 编辑模式
	public abstract void visiableWriteTopicView(); 
	
	// 恢复正常模式
	public abstract void goneWriteTopicView(); 
	
}
