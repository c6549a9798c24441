package com.oblalio.sdk.comm;

/**
 * Same codes as c_message_constant, name for name and value for value, plus 2004 for LOBI group
 * follow requests and feedback, which exists only here. The ranges are 0 to 40 for platform
 * messages, 1000 to 1011 for weme group messages and 2001 to 2004 for LOBI messages; 34 and 1003
 * are unassigned. Keep a new code unique across both classes and inside its range, because only
 * the int tells the types apart. As static final int constants they are inlined into calling
 * classes at compile time, so a changed value takes effect only where the caller is recompiled.
 */
public class c_message_type {

	// 文本/图文混排消息
	public static final int message_type_text = 0;

	// 音频
	public static final int message_type_audio = 1;

	// 表情
	public static final int message_type_emotion = 2;

	// 图片 (包括了选择图片和拍照图片)
	public static final int message_type_picture = 3;

	// 表情一个图片
	public static final int message_type_emotion_one_big_piture = 4;

	// 系统通告
	public static final int message_type_system_bulletin = 5;

	// 用户-首次接入微米聊天(欢迎插件)
	public static final int message_type_welcome = 6;

	// 系统注销登录
	public static final int message_type_logout_system = 7;

	// 系统注销登录-被踢出
	public static final int message_type_logout_system_by_kick_out = 8;

	// 用户最后一条消息-群主邀请用户加入
	public static final int message_type_group_invite_user_add = 9;

	// 群主邀请用户加入-成功
	public static final int message_type_group_invite_user_add_ok = 10;

	// 用户-加好友(添加成功)
	public static final int message_type_user_weme_a_add_b_ok_for_a = 11;

	// 用户退出群
	public static final int message_type_group_user_exit_group = 12;

	// 群作者解散群
	public static final int message_type_group_super_user_dismiss_group = 13;

	/** 微米平台 - 群作者设置管理员 */
	public static final int message_type_group_admin_user_set = 14;

	/** 微米平台 - 群作者取消管理员 */
	public static final int message_type_group_admin_user_cancel = 15;

	/** 微米平台 - 群作者删除用户 */
	public static final int message_type_group_user_delete = 16;

	/** 微米平台 - 用户被添加到群（稍后通知用户，好你加入了XXX的群） */
	public static final int message_type_user_weme_a_add_b_ok_for_b = 17;

	/** 微米平台 - 用户-加好友(添加成功) */
	public static final int message_type_user_weme_a_add_b_ok = 18;

	/** 微米平台 - 用户A加用户B（验证)给于B-公告 */
	public static final int message_type_user_weme_a_add_b_verification_send_friend_requst_to_b = 19;

	/** 微米平台-群作者一键同意群成员请求,。(weme服务器-触发) */
	public static final int message_type_group_batch_handl_all_user_verify = 20;

	/** 微米平台 - 用户-加好友(通过验证)-for a */
	public static final int message_type_user_weme_a_add_b_verification_ok_for_a = 21;

	/** 微米平台 - 用户-加好友(通过验证)-for b */
	public static final int message_type_user_weme_a_add_b_verification_ok_for_b = 22;

	/** 微米平台 - 用户-加好友(通过验证) */
	public static final int message_type_user_weme_a_add_b_verification_ok = 23;

	/** 微米平台 - 用户A加用户B ----三个人的群聊。A邀请B 经过B同意后公告给B */
	public static final int message_type_user_three_a_add_b_ok_for_b = 24;

	/** 微米平台 - 用户A加用户B ----三个人的群聊。A邀请B 经过B同意后公告给A */
	public static final int message_type_user_three_a_add_b_ok_for_a = 25;

	/** 微米平台 - 用户A加用户B ----三个人的群聊。A邀请B 经过B同意后公告ok */
	public static final int message_type_user_three_a_add_b_ok = 26;

	/** 微米平台 - 用户A加用户B ----三个人的群聊。A邀请B 后系统公告给A - 验证B */
	public static final int message_type_user_three_a_add_b_verification_send_friend_requst_to_a = 27;

	/** 微米平台 - 用户A加用户B ----三个人的群聊。A邀请B 后系统公告给B - 验证 */
	public static final int message_type_user_three_a_add_b_verification_send_friend_requst_to_b = 28;

	/** 微米平台 - 用户A加用户B ----三个人的群聊。A邀请B 验证通过后公告给A */
	public static final int message_type_user_three_a_add_b_verification_ok_for_a = 29;

	/** 微米平台 - 用户A加用户B ----三个人的群聊。A邀请B 验证通过后公告给B */
	public static final int message_type_user_three_a_add_b_verification_ok_for_b = 30;

	/** 微米平台 - 用户A加用户B ----三个人的群聊。A邀请B 后系统公告给B - 验证 通过OK */
	public static final int message_type_user_three_a_add_b_verification_ok = 31;

	/** 微米平台 - 用户删除好友 */
	public static final int message_type_user_delete_friend = 32;

	/** 微米平台 - 微米大厅-轮播数据-无人推荐给你好友 */
	public static final int message_type_user_game_big_no_recommd_friends = 33;

	/** 微米平台 - 用户第一次进入微米 */
	public static final int message_type_first_welcome_add_into_weme = 35;

	/** 微米平台 - 分享游戏信息给好友 */
	public static final int message_type_user_send_game_info = 36;

	/***
	 * 微米平台-游戏详情推荐群，对手游进行einfo来交换信息。-最近玩过
	 */
	public static final int message_type_user_recent_play_game = 37;
	/***
	 * 微米平台-用户给自己发送消息，需要走一次异步回调获取用户信息
	 */
	public static final int message_type_user_message_echo = 38;
	/***
	 * 微米平台-你们已经不是好友了，可以点击加好友按钮申请添加对方为好友。
	 */
	public static final int message_type_you_both_no_friend_tips = 39;
	/***
	 * 发送游戏信息给朋友--邀请对方玩游戏
	 */
	public static final int message_type_game_send_message_to_friend = 40;

	/** 微米群-A打开与B的聊天 */
	public static final int message_type_weme_group_a_start_chat_with_b_1000 = 1000;

	/** 微米群-A解散群 */
	public static final int message_type_weme_group_a_dismiss_group_1001 = 1001;

	/** 微米群-A告诉好友XXX群信息 */
	public static final int message_type_weme_group_a_tell_group_info_to_friend_1002 = 1002;

	/** 微米群-既是好友又是同一个群提醒 */
	public static final int message_type_weme_group_friend_xxx_add_a_friend_1004 = 1004;

	/** 微米群-设置/取消消息置顶 */
	public static final int message_type_weme_group_main_message_peak_ok_or_down_1005 = 1005;

	/** 微米群-用户退群 */
	public static final int message_type_weme_group_user_exit_group_1006 = 1006;

	/** 微米群-用户删除主号 */
	public static final int message_type_weme_group_user_delete_main_message_1007 = 1007;

	/** 微米群-作者修改群头像 */
	public static final int message_type_weme_group_group_owner_modify_group_avatar_1008 = 1008;

	/** 微米群-踢出群 */
	public static final int message_type_weme_group_kick_out_system_1009 = 1009;

	/** 微米群-加入黑名单 */
	public static final int message_type_weme_group_added_blacklist_1010 = 1010;

	/** 微米群-A 阻止 B 加好友，提醒A */
	public static final int message_type_weme_group_added_blocker_1011 = 1011;

	/** LOBI-文本/图文混排消息 */
	public static final int message_type_lobi_text_pic = 2001;

	/** LOBI-表情消息 */
	public static final int message_type_lobi_emotion = 2002;

	/** LOBI-游戏推荐消息 */
	public static final int message_type_lobi_group_info_recomm = 2003;
	
	/** LOBI-群关注推送&&反馈 */
	public static final int message_type_lobi_group_info_request = 2004;

}
