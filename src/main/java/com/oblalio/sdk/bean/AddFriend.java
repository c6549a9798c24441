/*
 * Holds the data for a friend request: the caller's Context, the target user's id, and the
 * sender's own info text.
 */
package com.oblalio.sdk.bean;

import android.content.Context;

/**
 * @Title: AddFriend.java 
 * @Description:添加好友时用到的实体类
 * */
public class AddFriend {
	public String userid;//目标id
	public String user_info;//用户自己的相关信息
	
	public AddFriend(Context c, String targetid,String user_info){
		this.context=c;
		this.userid=targetid;
		this.user_info=user_info;
	}
	public Context context;
}
