package com.oblalio.sdk.interfaces;

import android.content.Context;

/**
 * Group-related network requests. Each reports its result through IAsyncCallback rather than a
 * return value. getNotifyMsgs1000S is the only method that returns a value directly. isShow is
 * passed on every call alongside the callback.
 */
public interface i_group_http {
	/**
	 * 获取到群信息
	 */
	void getGroups500(Context context, String key, String encryptParam, int categoryId, int currentCount, boolean isShow, IAsyncCallback callback);
	/**
	 * 圈子群成员
	 * @param key
	 * @param sercretParam
	 * @param callback
	 */
	void getGroupMembers501(Context context, String key, String sercretParam, int topic_id, int currentCount, boolean isShow, IAsyncCallback callback);
	
	/**
	 * 根据关键字搜索圈子群成员
	 * @param context
	 * @param key
	 * @param sercretParam
	 * @param topic_id
	 * @param keyword　关键字
	 * @param isShow
	 * @param callback
	 */
	void getGroupMembersByKeyword561(Context context, String key, String sercretParam, int topic_id, int currentCount, boolean isShow, String keyword, IAsyncCallback callback);
	/**
	 * 圈子群信息
	 * @param key
	 * @param sercretParam
	 * @param callback
	 */
	void getGroupInfo531(Context context, String key, String sercretParam, boolean isShow, IAsyncCallback callback);
	
	/**
	 * Takes the same key, sercretParam and isShow arguments as getGroupInfo531, with no extra
	 * inputs.
	 */
	void getGroup535(Context context, String key, String sercretParam, boolean isShow, IAsyncCallback callback);
	
	/**
	 * 圈子群成员
	 * @param key
	 * @param sercretParam
	 * @param callback
	 */
	void getGroupMember541(Context context, String key, String sercretParam, String bbs_user_id, boolean isShow, IAsyncCallback callback);
	/**
	 * 圈子群黑名单信息
	 * @param key
	 * @param sercretParam
	 * @param callback
	 */
	void getGroupBlacklist545(Context context, String key, String sercretParam, int currentCount,int time, boolean isShow, IAsyncCallback callback);
	/**
	 * 圈子添加黑名单
	 * @param key
	 * @param sercretParam
	 * @param callback
	 */
	void addMember2GroupBlacklists546(Context context, String key, String sercretParam, String userIds, boolean isShow, IAsyncCallback callback);
	/**
	 * 圈子删除黑名单
	 * @param key
	 * @param sercretParam
	 * @param callback
	 */
	void delMemberFromGroupBlacklists547(Context context, String key, String sercretParam, String userIds, boolean isShow, IAsyncCallback callback);
	
	/**
	 * 获取圈子的用户屏蔽对象信息
	 * @param context
	 * @param key
	 * @param sercretParam
	 * @param callback
	 */
	void getGroupBlockerlist548(Context context, String key, String sercretParam, int currentCount,int time, boolean isShow, IAsyncCallback callback);
	
	/**
	 * 往一个圈子添加屏蔽对象
	 * @param context
	 * @param key
	 * @param sercretParam
	 * @param callback
	 */
	void addMember2GroupBlockerlist549(Context context, String key, String sercretParam, String userIds, boolean isShow, IAsyncCallback callback);
	
	/**
	 * 往一个圈子删除屏蔽对象
	 * @param context
	 * @param key
	 * @param sercretParam
	 * @param callback
	 */
	void delMemberFromGroupBlockerlist550(Context context, String key, String sercretParam, String userIds, boolean isShow, IAsyncCallback callback);
	
	/**
	 * 圈子通知消息
	 * @param key
	 * @param callback
	 */
	void getNotifyMsgs1000(Context context, String key,boolean isshow, IAsyncCallback callback);
	
	/**
	 * 圈子通知消息
	 * @param sign
	 */
	String getNotifyMsgs1000S(Context context, String sign);
	
	/**
	 * 圈子修改名称
	 * @param key
	 * @param sercretParam
	 * @param callback
	 */
	void modifyGroupName508(Context context, String key, String sercretParam, String group_name, boolean isShow, IAsyncCallback callback);
	/**
	 * Same argument pattern as modifyGroupName508, with the new description in place of
	 * group_name.
	 */
	void modifyGroupDescription511(Context context, String key, String sercretParam, String description, boolean isShow, IAsyncCallback callback);
	
	/**
	 * Takes no data beyond key and sercretParam, so those two must identify the target group.
	 */
	void dismissGroup513(Context context, String key, String sercretParam, boolean isShow, IAsyncCallback callback);
	
	
	/**
	 * 圈子修改消息接收者
	 * @param key
	 * @param sercretParam
	 * @param callback
	 */
	void modifyMsgReceiver532(Context context, String key, String sercretParam, String receiver, boolean isShow, IAsyncCallback callback);
	
	
	/**
	 * Sends an @ message to several users at once. at_users holds the targets. time and
	 * randomString are passed along with them.
	 */
	void sendGroupMemberAtMsg563(Context context, String key, String sercretParam, String[] at_users, int time, String randomString, boolean isshow,IAsyncCallback callback);
	/**
	 * Same argument shape as dismissGroup513: key, sercretParam and isShow only.
	 */
	void tellGroup536(Context context, String key, String sercretParam, boolean isShow, IAsyncCallback callback);
	/**
	 * 获取圈子人员列表
	 */
	void getGroupSuperMembers554(Context context, String sercretParam, boolean isShow, IAsyncCallback callback);
	/**
	 * 获取有多个版块圈主的直接返回版块id和版块名称，一个不返回
	 */
	void getGroupSuperIds555(Context context, String sercretParam, boolean isShow, IAsyncCallback callback);
	
}
