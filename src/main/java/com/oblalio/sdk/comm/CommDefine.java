/*
 * Collects the shared constants of the SDK's communication package and declares no methods:
 * numeric event ids for user-behaviour tracking, grouped by screen under the comment headers;
 * string keys for passing chat, session, game and audio data; and marker strings that split or end
 * chat and request payloads. Code that records an event or reads a value by key has to use the
 * same constant on both sides, because only the int or string value is compared. The one piece of
 * mutable shared state is l_server_now_time, a public static long that starts at 0L. No constant
 * depends on another, so declaration order does not matter.
 */
package com.oblalio.sdk.comm;

/**
 * Every member is static, so the class is used through its name; it still has Java's implicit
 * public no-argument constructor, and an instance would carry no state of its own.
 */
public class CommDefine {

	/**
	 * The installed and not-installed flags are 2 and 1, so an int left at Java's default 0 equals
	 * neither, and a caller comparing against these constants has to treat 0 as a third, unset
	 * case.
	 */
	public static final int key_game_install = 2;//游戏已安装
	public static final int key_game_not_install = 1;//游戏未安装
	
	//微米用户行为 - 微米欢迎页面 UCM_1_欢迎
	public static final int user_behavior_welcome_first_visable_id=312;//微米欢迎页面首次进入UC1_1_01
	/**
	 * First and later visits to the welcome page use separate ids, 312 and 313, so the caller must
	 * already know whether this is the first visit before it picks which event to record.
	 */
	public static final int user_behavior_welcome_visable_id=313;//微米欢迎页面除首次进入UC1_1_01
	public static final int user_behavior_welcome_btn_go_home_and_back_id=314;//(后退)微米账号登陆页面UC1_1_02
	/**
	 * The device and QR-code button is 315, the last welcome id, and the login block starts right
	 * after it at 316, so there is no free value between the two groups.
	 */
	public static final int user_behavior_welcome_device_code_id=315;//设备与二维码扫描按钮(红色区域)UC1_1_03
	
	//微米用户行为 -  微米登陆页面 UCM_2_登陆
	public static final int user_behavior_login_choose_visable_id=316;//登陆选择页面 UC2_1_01
	/**
	 * Both register constants sit in the login-choice block with ids 317 and 318 even though their
	 * names start with register; grouping here follows the comment headers and the numbers, not
	 * the name prefix.
	 */
	public static final int user_behavior_register_btn_weibo_sina_id=317;//注册微米号-新浪UC2_1_02
	public static final int user_behavior_register_btn_weibo_tx_id=318;//注册微米号-腾讯UC2_1_03
	public static final int user_behavior_login_choose_btn_weme_account_id=319;//登陆选择页面微米号登陆UC2_1_04
	public static final int user_behavior_login_choose_btn_register_id=320;//登陆选择页面注册UC2_1_05
	public static final int user_behavior_login_choose_btn_back_id=321;//登陆选择页面后退UC2_1_06
	public static final int user_behavior_login_sina_visable_id=322;//微博授权页面-新浪UC2_2_01
	public static final int user_behavior_login_sina_btn_back_id=323;//微博授权页面-新浪后退UC2_2_02
	public static final int user_behavior_login_sina_btn_go_home_id=324;//微博授权页面-新浪主页UC2_2_03
	public static final int user_behavior_login_tx_visable_id=325;//微博授权页面-腾讯UC2_3_01
	public static final int user_behavior_login_tx_btn_back_id=326;//微博授权页面-腾讯后退UC2_3_02
	public static final int user_behavior_login_tx_btn_go_home_id=327;//微博授权页面-腾讯主页UC2_3_03
	public static final int user_behavior_weme_account_login_visable=328;//微米号登陆-输入UC2_4_01
	public static final int user_behavior_weme_account_login_btn_back_id=329;//微米号登陆-后退UC2_4_02
	public static final int user_behavior_weme_account_login_btn_login_success_id=330;//微米号登陆-登陆UC2_4_03
	/**
	 * Forgot-password from the login page is 331, while forgot-password from the logout flow is
	 * 670, so the two entry points stay distinguishable by value alone.
	 */
	public static final int user_behavior_weme_account_login_btn_forget_password_id=331;//微米号登陆-忘记密码UC2_5_01
	public static final int user_behavior_weme_account_login_btn_go_home_id=332;//微米号登陆-主页UC2_5_02
	public static final int user_behavior_found_password_visable_id=333;//找回密码-输入UC2_5_03
	public static final int user_behavior_found_password_btn_back_id=334;//找回密码-后退UC2_5_04
	public static final int user_behavior_found_password_btn_done_id=335;//找回密码-完成UC2_5_05
	public static final int user_behavior_found_password_btn_go_home_id=336;//找回密码-主页UC2_5_06
	/**
	 * Registration input, its buttons and the verification step use 337 to 345; verification has
	 * its own back and home ids (342, 344), distinct from the registration ones (338, 340).
	 */
	public static final int user_behavior_register_visable_id=337;//微米号注册-输入UC2_6_01
	public static final int user_behavior_register_btn_back_id=338;//微米号注册-后退UC2_6_02
	public static final int user_behavior_register_btn_done_id=339;//微米号注册-完成UC2_6_03
	public static final int user_behavior_register_btn_go_home_id=340;//微米号注册-主页UC2_6_04
	public static final int user_behavior_register_verify_visable_id=341;//验证注册-输入UC2_6_05
	public static final int user_behavior_register_verify_btn_back_id=342;//验证注册-后退UC2_6_06
	public static final int user_behavior_register_verify_btn_next_id=343;//验证注册-下一步UC2_6_07
	public static final int user_behavior_register_verify_btn_go_home_id=344;//验证注册-主页UC2_6_08
	/**
	 * The login block runs without a gap from 316 to 345, and 346 starts basic settings, so any
	 * new login event needs a value outside that run to avoid a duplicate.
	 */
	public static final int user_behavior_register_verify_btn_retransmission_id=345;//验证注册-重发UC2_6_09
	
	//微米用户行为 - 基本资料设置
	public static final int user_behavior_basic_setting_visable_id=346;//基本资料设置-进入
	public static final int user_behavior_basic_setting_btn_done_pic_id=347;//基本资料设置-完成(有头像)
	public static final int user_behavior_basic_setting_btn_change_avatar_id=348;//基本资料设置-修改头像
	public static final int user_behavior_basic_setting_btn_change_avatar_camera_id=349;//基本资料设置-修改头像-拍照
	/**
	 * Camera and album each pair a click id with a success id, 349/350 and 351/352, so the success
	 * count subtracted from the click count gives the picks that did not finish.
	 */
	public static final int user_behavior_basic_setting_btn_change_avatar_camera_success_id=350;//基本资料设置-修改头像-拍照成功
	public static final int user_behavior_basic_setting_btn_change_avatar_albums_id=351;//基本资料设置-修改头像-相册
	public static final int user_behavior_basic_setting_btn_change_avatar_albums_success_id=352;//基本资料设置-修改头像-相册成功
	public static final int user_behavior_basic_setting_btn_go_home_id=353;//基本资料设置-主页
	/**
	 * Finishing without an avatar uses 1136, far outside the 346–353 run of its neighbours, so a
	 * range test such as id >= 346 && id <= 353 would catch 347, the with-avatar finish, but miss
	 * this case.
	 */
	public static final int user_behavior_basic_setting_btn_done_no_pic_id=1136;//基本资料设置-完成(无头像)
	
	//微米用户行为 - MESSAGE 微米消息 UCM_3
	public static final int user_behavior_message_notify_enter_id=354;//微米消息-进入UC3_1_01
	/**
	 * The message list and chat screen ids run from 354 to 392 with no gap, 39 values in all, one
	 * for each constant in this group.
	 */
	public static final int user_behavior_message_notify_search_id=355;//微米消息-搜索UC3_1_02
	public static final int user_behavior_message_notify_weme_team_id=356;//微米消息-微米团队UC3_1_03
	public static final int user_behavior_message_notify_item_click_id=357;//微米消息-点击UC3_1_04
	public static final int user_behavior_message_notify_item_long_click_id=358;//微米消息-长按UC3_1_05
	public static final int user_behavior_message_notify_left_scroll_times_id=359;//微米消息-左滑次数UC3_1_06
	public static final int user_behavior_message_notify_topset_times_id=360;//微米消息-置顶次数UC3_1_07
	public static final int user_behavior_message_notify_delete_times_id=361;//微米消息-删除次数UC3_1_08
	public static final int user_behavior_message_notify_tab_friends_click_id=362;//微米消息-点击标签-好友UC3_1_09
	public static final int user_behavior_message_notify_tab_game_click_id=363;//微米消息-点击标签-游戏UC3_1_10
	public static final int user_behavior_message_notify_tab_myselft_click_id=364;//微米消息-点击标签-我UC3_1_11
	public static final int user_behavior_message_notify_back_home_click_id=365;//微米消息-点击后退主页面UC3_1_12
	public static final int user_behavior_message_notify_chat_window_enter_id=366;//微米消息-聊天界面-进入UC3_2_01
	public static final int user_behavior_message_notify_chat_window_message_btn_click_id=367;//微米消息-聊天界面-消息tab点击UC3_2_02
	public static final int user_behavior_message_notify_chat_window_chat_setting_click_id=368;//微米消息-聊天界面-聊天人设置点击
	public static final int user_behavior_message_notify_chat_window_chat_user_head_click_id=369;//微米消息-聊天界面-聊天人头像点击UC3_2_03
	/**
	 * Long-press menu ids come in sets per content type: text 370–372 and emotion 373–375 cover
	 * forward, delete and copy, audio has only delete at 376, pictures 377–379 have all three
	 * again, and game shares 380–381 have forward and delete only. Adding a missing action for
	 * audio or game needs a fresh value, because the adjacent numbers are already taken.
	 */
	public static final int user_behavior_message_notify_chat_window_text_popwindow_send_other_click_id=370;//微米消息-聊天界面-消息长按转发点击UC3_2_04
	public static final int user_behavior_message_notify_chat_window_text_popwindow_delete_click_id=371;//微米消息-聊天界面-消息长按删除点击UC3_2_05
	public static final int user_behavior_message_notify_chat_window_text_popwindow_copy_click_id=372;//微米消息-聊天界面-消息长按复制点击UC3_2_06
	public static final int user_behavior_message_notify_chat_window_emotion_popwindow_send_other_click_id=373;//微米消息-聊天界面-表情长按转发点击UC3_2_07
	public static final int user_behavior_message_notify_chat_window_emotion_popwindow_delete_click_id=374;//微米消息-聊天界面-表情长按删除点击UC3_2_08
	public static final int user_behavior_message_notify_chat_window_emotion_popwindow_copy_click_id=375;//微米消息-聊天界面-表情长按复制点击UC3_2_09
	public static final int user_behavior_message_notify_chat_window_audio_popwindow_delete_click_id=376;//微米消息-聊天界面-语音长按删除点击UC3_2_10
	public static final int user_behavior_message_notify_chat_window_pic_popwindow_send_other_click_id=377;//微米消息-聊天界面-语图片按转发点击UC3_2_11
	public static final int user_behavior_message_notify_chat_window_pic_popwindow_delete_click_id=378;//微米消息-聊天界面-图片长按删除点击UC3_2_12
	public static final int user_behavior_message_notify_chat_window_pic_popwindow_copy_click_id=379;//微米消息-聊天界面-图片长按复制点击UC3_2_13
	public static final int user_behavior_message_notify_chat_window_game_popwindow_send_other_click_id=380;//微米消息-聊天界面-游戏分享长按转发点击UC3_2_14
	public static final int user_behavior_message_notify_chat_window_game_popwindow_delete_click_id=381;//微米消息-聊天界面-游戏分享长按删除点击UC3_2_15
	public static final int user_behavior_message_notify_chat_window_game_enter_click_id=382;//微米消息-聊天界面-游戏启动点击UC3_2_16
	public static final int user_behavior_message_notify_chat_window_myself_head_click_id=383;//微米消息-聊天界面-自己头像点击UC3_2_17
	/**
	 * Switching input mode is two events, 384 for voice to keyboard and 385 for changing to voice,
	 * so each direction has its own id.
	 */
	public static final int user_behavior_message_notify_chat_window_change_softinput_click_id=384;//微米消息-聊天界面-语音切换到键盘UC3_2_18
	public static final int user_behavior_message_notify_chat_window_change_audio_click_id=385;//微米消息-聊天界面-改为发送语音UC3_2_19
	public static final int user_behavior_message_notify_chat_window_plus_plus_click_id=386;//微米消息-聊天界面-添加点击UC3_2_20
	public static final int user_behavior_message_notify_chat_window_press_to_say_click_id=387;//微米消息-聊天界面-按住说话点击UC3_2_21
	public static final int user_behavior_message_notify_chat_window_send_content_click_id=388;//微米消息-聊天界面-发送消息点击UC3_2_22
	public static final int user_behavior_message_notify_chat_window_emotion_btn_click_id=389;//微米消息-聊天界面-表情点击UC3_2_23
	public static final int user_behavior_message_notify_chat_window_pic_btn_click_id=390;//微米消息-聊天界面-图片点击UC3_2_24
	public static final int user_behavior_message_notify_chat_window_game_btn_click_id=391;//微米消息-聊天界面-添加游戏点击UC3_2_25
	/**
	 * This back-home click closes the message run at 392, and the chat-window group begins at 393,
	 * so the two groups are packed against each other.
	 */
	public static final int user_behavior_message_notify_chat_window_back_home_click_id=392;//微米消息-聊天界面-点击后退返回首页面UC3_2_28
	
	//微米用户行为 - MESSAGE 微米消息下页面 UCM_4
	public static final int user_behavior_chat_window_visable_id=393;//微米消息-聊天窗口-进入-UC4_1_01
	/**
	 * The chat-window settings ids 393 to 399 include both audio-output choices, 396 for the
	 * earpiece and 397 for the speaker, which match by name key_audio_mode_headphone and
	 * key_audio_mode_speaker near the end of this class.
	 */
	public static final int user_behavior_chat_window_btn_chat_user_info_id=394;//微米消息-聊天窗口-聊天人信息-UC4_1_02
	public static final int user_behavior_chat_window_btn_chat_up_top_id=395;//微米消息-聊天窗口-聊天消息置顶-UC4_1_03
	public static final int user_behavior_chat_window_btn_audio_headphone_id=396;//微米消息-聊天窗口-聊天声音设置听筒-UC4_1_04
	public static final int user_behavior_chat_window_btn_audio_speaker_id=397;//微米消息-聊天窗口-聊天声音设置扬声器-UC4_1_05
	public static final int user_behavior_chat_window_btn_clear_chat_data_id=398;//微米消息-聊天窗口-清除记录-UC4_1_06
	public static final int user_behavior_chat_window_btn_go_home_id=399;//微米消息-聊天窗口-主页按钮-UC4_1_07
	/**
	 * Values jump from 399 to 403 here; 400, 401 and 402 are not assigned to any constant in this
	 * class.
	 */
	public static final int user_behavior_chat_choose_game_list_visable_id=403;//微米消息-聊天窗口-聊天选择游戏界面进入-UC4_2_01
	public static final int user_behavior_chat_choose_game_list_btn_back_id=404;//微米消息-聊天窗口-聊天选择游戏界面后退按钮-UC4_2_02
	public static final int user_behavior_chat_choose_game_list_btn_go_home_id=405;//微米消息-聊天窗口-聊天选择游戏界面主页按钮-UC4_2_03
	public static final int user_behavior_detail_info_me_visable_id=406;//微米消息-聊天窗口-自己详细信息进入-UC4_3_01
	public static final int user_behavior_detail_info_me_btn_back_id=407;//微米消息-聊天窗口-自己详细信息后退按钮-UC4_3_02
	public static final int user_behavior_detail_info_me_btn_game_list_id=408;//微米消息-聊天窗口-自己详细信息游戏列表按钮-UC4_3_03
	/**
	 * 409 is skipped between 408 and 410, as are 414 before 415 and 422 before 423 below; none of
	 * these three values is used by any constant here.
	 */
	public static final int user_behavior_detail_info_me_btn_go_home_id=410;//微米消息-聊天窗口-自己详细信息主页按钮-UC4_3_04
	public static final int user_behavior_detail_info_friend_visable_id=411;//微米消息-聊天窗口-详细信息好友进入-UC4_4_01
	public static final int user_behavior_detail_info_friend_btn_back_id=412;//微米消息-聊天窗口-详细信息好友后退-UC4_4_02
	public static final int user_behavior_detail_info_friend_btn_game_list_id=413;//微米消息-聊天窗口-详细信息好友进入游戏列表-UC4_4_03
	/**
	 * The friend detail set has send-message 415 and remark 416, while the stranger set below has
	 * greet 423 in the matching slot and no remark id, so the two pages do not line up one to one.
	 */
	public static final int user_behavior_detail_info_friend_btn_send_msg_id=415;//微米消息-聊天窗口-详细信息发送消息-UC4_4_04
	public static final int user_behavior_detail_info_friend_btn_remark_id=416;//微米消息-聊天窗口-详细信息备注-UC4_4_05
	public static final int user_behavior_detail_info_friend_btn_look_big_avatar_id=417;//微米消息-聊天窗口-详细信息大头像-UC4_4_06
	public static final int user_behavior_detail_info_friend_btn_go_home_id=418;//微米消息-聊天窗口-详细信息主页-UC4_4_07
	public static final int user_behavior_detail_info_stranger_visable_id=419;//微米消息-聊天窗口-If tilde 我们不是好友 详细信息-UC4_5_01
	public static final int user_behavior_detail_info_stranger_btn_back_id=420;//微米消息-聊天窗口-If tilde 我们不是好友 详细信息后退-UC4_5_02
	public static final int user_behavior_detail_info_stranger_btn_game_list_id=421;//微米消息-聊天窗口-If tilde 我们不是好友 详细信息游戏列表-UC4_5_03
	public static final int user_behavior_detail_info_stranger_btn_greet_id=423;//微米消息-聊天窗口-If tilde 我们不是好友 详细信息打招呼-UC4_5_04
	public static final int user_behavior_detail_info_stranger_btn_look_big_avatar_id=424;//微米消息-聊天窗口-If tilde 我们不是好友 详细信息大头像-UC4_5_05
	public static final int user_behavior_detail_info_stranger_btn_go_home_id=425;//微米消息-聊天窗口-If tilde 我们不是好友 详细信息主页-UC4_5_06
	/**
	 * The game-list ids 426 to 430 give tapping an item (428) and starting the game (429) separate
	 * values, so the two actions are never recorded under one id.
	 */
	public static final int user_behavior_user_game_list_visable_id=426;//微米消息-聊天窗口-详细信息自己详细信息游戏列表-UC4_6_01
	public static final int user_behavior_user_game_list_btn_back_id=427;//微米消息-聊天窗口-详细信息自己详细信息游戏列表后退-UC4_6_02
	public static final int user_behavior_user_game_list_btn_list_item_id=428;//微米消息-聊天窗口-详细信息自己详细信息游戏列表条目-UC4_6_03
	public static final int user_behavior_user_game_list_btn_game_play_id=429;//微米消息-聊天窗口-详细信息自己详细信息游戏启动-UC4_6_04
	public static final int user_behavior_user_game_list_btn_go_home_id=430;//微米消息-聊天窗口-详细信息自己详细信息主页-UC4_6_05
	/**
	 * Each game-detail constant covers two pages, page 1 and page 2 per its comment, so a recorded
	 * 431 cannot tell by itself which page was entered; the same holds for 432 to 437, and only
	 * go-home 438 has a single code.
	 */
	public static final int user_behavior_game_detail_visable_id=431;//微米消息-聊天窗口-游戏详细页面进入-UC4_7_01(页面1），UC4_7_08（页面2)
	public static final int user_behavior_game_detail_btn_back_id=432;//微米消息-聊天窗口-游戏详细页面后退-UC4_7_02(页面1），UC4_7_09（页面2)
	public static final int user_behavior_game_detail_btn_friends_play_id=433;//微米消息-聊天窗口-游戏详细页面好友/他人玩了-UC4_7_03(页面1），UC4_7_10（页面2)
	public static final int user_behavior_game_detail_btn_look_game_pic_id=434;//微米消息-聊天窗口-游戏详细页面进入游戏超大图-UC4_7_04(页面1），UC4_7_11（页面2)
	public static final int user_behavior_game_detail_btn_install_id=435;//微米消息-聊天窗口-游戏详细页面进入安装-UC4_7_05(页面1），UC4_7_12（页面2)
	public static final int user_behavior_game_detail_btn_play_id=436;//微米消息-聊天窗口-游戏详细页面进入游戏启动-UC4_7_06(页面1），UC4_7_13（页面2)
	public static final int user_behavior_game_detail_btn_share_id=437;//微米消息-聊天窗口-游戏详细页面进入分享-UC4_7_07(页面1），UC4_7_14（页面2)
	public static final int user_behavior_game_detail_btn_go_home_id=438;//微米消息-聊天窗口-游戏详细页面进入主页-UC4_7_15
	/**
	 * The friends-played list takes 439 to 442, the top of the 393–442 range; the next id declared
	 * after it is 1209.
	 */
	public static final int user_behavior_game_friends_play_list_visable_id=439;//微米消息-聊天窗口-游戏好友玩了进入-UC4_8_01
	public static final int user_behavior_game_friends_play_list_btn_back_id=440;//微米消息-聊天窗口-游戏好友玩了返回-UC4_8_02
	public static final int user_behavior_game_friends_play_list_item_id=441;//微米消息-聊天窗口-游戏好友玩了条目-UC4_8_03
	public static final int user_behavior_game_friends_play_list_btn_go_home_id=442;//微米消息-聊天窗口-游戏好友玩了主页-UC4_8_04
	
	//微米用户行为 - FRIENDS 微米好友 UCM_5
	public static final int user_behavior_add_friend_recommend_pull_refresh_id=1209;//微米好友-添加好友-下拉刷新UC5_1_02
	/**
	 * The add-friend recommendation ids 1209 to 1214 are consecutive, while the other two ids in
	 * this group, 1144 and 1207, come from different parts of the numbering.
	 */
	public static final int user_behavior_add_friend_recommend_item_id=1210;//微米好友-添加好友-条目UC5_1_03
	public static final int user_behavior_add_friend_recommend_btn_add_id=1211;//微米好友-添加好友-添加UC5_1_04
	public static final int user_behavior_add_friend_recommend_add_success_id=1212;//微米好友-添加好友-添加成功UC5_1_05
	/**
	 * Long press on an entry (1213) and the delete-or-ignore action (1214) have separate ids, so
	 * the press and the action it leads to are counted apart.
	 */
	public static final int user_behavior_add_friend_recommend_item_long_id=1213;//微米好友-添加好友-长按条目UC5_1_06
	public static final int user_behavior_add_friend_recommend_item_ignore_id=1214;//微米好友-添加好友-删除、忽略UC5_1_07
	/**
	 * These two constants use the game_main prefix also used by 567–570 in the friends-behaviour
	 * block and by 1145, 1206 and 1208 in the promotion block, so a search by prefix spans three
	 * groups; the value is what tells the events apart.
	 */
	public static final int user_behavior_game_main_recommend_visable_id=1144;//微米好友-添加好友-为你推荐进入UC5_2_01
	public static final int user_behavior_game_main_btn_back_top_id=1207;//微米好友-添加好友-为你推荐返回顶部按钮UC5_2_02
	
	//微米用户行为设置 - weme account 微米号 UCM_7
	public static final int user_behavior_main_myself_visable_id=583;//微米设置-个人信息界面进入UC7_1_01
	public static final int user_behavior_main_myself_btn_go_home_id=584;//微米设置-个人信息返回UC7_1_02
	/**
	 * After back-to-home at 584 the ids skip 585, 586 and 587 and resume at 588 for the three
	 * settings buttons.
	 */
	public static final int user_behavior_main_myself_btn_personal_info_id=588;//微米设置-修改个人信息UC7_1_03
	public static final int user_behavior_main_myself_btn_account_binding_id=589;//微米设置-修改账号绑定UC7_1_04
	public static final int user_behavior_main_myself_btn_setting_id=590;//微米设置-修改微米设置UC7_1_05
	/**
	 * The local-game entry is 1215, outside the 583–590 run of its neighbours and one above the
	 * add-friend ids that end at 1214.
	 */
	public static final int user_behavior_main_myself_btn_my_local_game_id=1215;//微米设置-我的本地游戏
	/**
	 * From the personal-info page to the terms page the ids run without a gap from 591 to 664, so
	 * the next value after this run would be 665, which the logout block already uses.
	 */
	public static final int user_behavior_setting_personal_info_visable_id=591;//微米设置-个人资料界面进入UC7_2_01
	public static final int user_behavior_setting_personal_info_btn_back_id=592;//微米设置-个人资料-返回UC7_2_02
	public static final int user_behavior_setting_personal_info_btn_go_home_id=593;//微米设置-个人资料-返回主页UC7_2_03
	public static final int user_behavior_setting_personal_info_btn_avatar_id=594;//微米设置-个人资料-头像点击UC7_2_04
	public static final int user_behavior_setting_personal_info_btn_weme_id_id=595;//微米设置-个人资料-微米ID点击UC7_2_05
	public static final int user_behavior_setting_personal_info_btn_nickname_id=596;//微米设置-个人资料-昵称点击UC7_2_06
	public static final int user_behavior_setting_personal_info_btn_dimensional_code_id=597;//微米设置-个人资料-二维码点击UC7_2_07
	public static final int user_behavior_setting_personal_info_btn_gender_id=598;//微米设置-个人资料-性别点击UC7_2_08
	public static final int user_behavior_setting_personal_info_btn_where_id=599;//微米设置-个人资料-地区点击UC7_2_09
	public static final int user_behavior_setting_personal_info_btn_signature_id=600;//微米设置-个人资料-签名点击UC7_2_10
	public static final int user_behavior_setting_personal_info_btn_password_id=601;//微米设置-个人资料-密码点击UC7_2_11
	public static final int user_behavior_setting_weme_id_visable_id=602;//微米设置-修改微米号进入UC7_3_01
	public static final int user_behavior_setting_weme_id_btn_back_id=603;//微米设置-修改微米号-返回UC7_3_02
	public static final int user_behavior_setting_weme_id_btn_go_home_id=604;//微米设置-修改微米号-返回主页UC7_3_03
	/**
	 * Each editable field pairs a save click with a save-success id one higher: ID 605/606,
	 * nickname 610/611, signature 615/616, password 620/621.
	 */
	public static final int user_behavior_setting_weme_id_btn_save_id=605;//微米设置-修改微米号-保存UC7_3_04
	public static final int user_behavior_setting_weme_id_btn_save_success_id=606;//微米设置-修改微米号-保存成功UC7_3_05
	public static final int user_behavior_setting_nickname_visable_id=607;//微米设置-设置昵称进入UC7_3_06
	public static final int user_behavior_setting_nickname_btn_back_id=608;//微米设置-设置昵称返回UC7_3_07
	public static final int user_behavior_setting_nickname_btn_go_home_id=609;//微米设置-设置昵称返回主页UC7_3_08
	public static final int user_behavior_setting_nickname_btn_save_id=610;//微米设置-设置昵称保存UC7_3_09
	public static final int user_behavior_setting_nickname_btn_save_success_id=611;//微米设置-设置昵称保存成功UC7_3_10
	public static final int user_behavior_setting_signature_visable_id=612;//微米设置-设置签名进入UC7_4_01
	public static final int user_behavior_setting_signature_btn_back_id=613;//微米设置-设置签名返回UC7_4_02
	public static final int user_behavior_setting_signature_btn_go_home_id=614;//微米设置-设置签名返回主页UC7_4_03
	public static final int user_behavior_setting_signature_btn_save_id=615;//微米设置-设置签名保存UC7_4_04
	public static final int user_behavior_setting_signature_btn_save_success_id=616;//微米设置-设置签名保存成功UC7_4_05
	public static final int user_behavior_setting_password_visable_id=617;//微米设置-修改密码界面进入UC7_5_01
	public static final int user_behavior_setting_password_btn_back_id=618;//微米设置-修改密码返回UC7_5_02
	public static final int user_behavior_setting_password_btn_go_home_id=619;//微米设置-修改密码返回主页UC7_5_03
	public static final int user_behavior_setting_password_btn_save_id=620;//微米设置-修改密码保存UC7_5_04
	public static final int user_behavior_setting_password_btn_save_success_id=621;//微米设置-修改密码保存成功UC7_5_05
	public static final int user_behavior_setting_where_one_visable_id=622;//微米设置-地区选择界面一进入UC7_6_01
	public static final int user_behavior_setting_where_one_btn_back_id=623;//微米设置-地区选择界面一返回UC7_6_02
	public static final int user_behavior_setting_where_one_btn_go_home_id=624;//微米设置-地区选择界面一返回主页UC7_6_03
	/**
	 * The region picker has two levels, each with its own enter, back and home ids, and only the
	 * second level has a success id, 628; there is no success id for level one.
	 */
	public static final int user_behavior_setting_where_two_visable_id=625;//微米设置-地区选择界面二进入UC7_6_04
	public static final int user_behavior_setting_where_two_btn_back_id=626;//微米设置-地区选择界面二返回UC7_6_05
	public static final int user_behavior_setting_where_two_btn_go_home_id=627;//微米设置-地区选择界面二返回主页UC7_6_06
	public static final int user_behavior_setting_where_two_btn_choose_success_id=628;//微米设置-地区选择界面二选择成功UC7_6_07
	public static final int user_behavior_user_account_binding_visable_id=629;//微米设置-修改账号绑定进入页面UC7_7_01
	public static final int user_behavior_user_account_binding_btn_back_id=630;//微米设置-修改账号绑定返回UC7_7_02
	public static final int user_behavior_user_account_binding_btn_go_home_id=631;//微米设置-修改账号绑定返回主页UC7_7_03
	public static final int user_behavior_user_account_binding_btn_binding_mobile_id=632;//微米设置-修改账号绑定手机绑定UC7_7_04
	public static final int user_behavior_user_account_binding_btn_binding_weibo_sina_id=633;//微米设置-修改账号绑定新浪微博绑定UC7_7_05
	public static final int user_behavior_user_account_binding_btn_binding_weibo_tx_id=634;//微米设置-修改账号绑定腾讯微博绑定UC7_7_06
	public static final int user_behavior_user_account_binding_btn_binding_renren_id=635;//微米设置-修改账号绑定人人绑定UC7_7_07
	public static final int user_behavior_user_account_binding_btn_binding_kaixin_id=636;//微米设置-修改账号绑定开心绑定UC7_7_08
	/**
	 * Each bind id and its cancel id differ by exactly 5: mobile 632 and 637, sina 633 and 638,
	 * through kaixin 636 and 641; a sixth provider could not keep that offset inside this run,
	 * because every value up to 664 is taken.
	 */
	public static final int user_behavior_user_account_binding_btn_cancel_binding_mobile_id=637;//微米设置-修改账号绑定手机取消绑定UC7_7_09
	public static final int user_behavior_user_account_binding_btn_cancel_binding_weibo_sina_id=638;//微米设置-修改账号绑定新浪微博取消绑定UC7_7_10
	public static final int user_behavior_user_account_binding_btn_cancel_binding_weibo_tx_id=639;//微米设置-修改账号绑定腾讯微博取消绑定UC7_1_11
	public static final int user_behavior_user_account_binding_btn_cancel_binding_renren_id=640;//微米设置-修改账号绑定人人取消绑定UC7_1_12
	public static final int user_behavior_user_account_binding_btn_cancel_binding_kaixin_id=641;//微米设置-修改账号绑定开心取消绑定UC7_1_13
	/**
	 * Settings page ids 642 to 649 end with exit-login at 649, and the logout flow continues from
	 * 665 once the about and terms pages have taken 650 to 664.
	 */
	public static final int user_behavior_user_setting_visable_id=642;//微米设置-设置进入页面UC7_8_01
	public static final int user_behavior_user_setting_btn_back_id=643;//微米设置-设置返回UC7_8_02
	public static final int user_behavior_user_setting_btn_go_home_id=644;//微米设置-设置返回主页UC7_8_03
	public static final int user_behavior_user_setting_btn_friend_verify=645;//微米设置-设置好友验证UC7_8_04
	public static final int user_behavior_user_setting_btn_clear_all_chat_id=646;//微米设置-设置清除所有聊天记录UC7_8_05
	public static final int user_behavior_user_setting_btn_check_version_id=647;//微米设置-设置检查更新UC7_8_06
	public static final int user_behavior_user_setting_btn_about_weme_id=648;//微米设置-设置关于微米UC7_8_07
	public static final int user_behavior_user_setting_btn_exit_login_id=649;//微米设置-设置退出登录UC7_8_08
	/**
	 * The about page leads to three sub-pages, features, system notice and terms, each with its
	 * own enter, back and home triple: 656–658, 659–661 and 662–664.
	 */
	public static final int user_behavior_about_weme_visable_id=650;//微米设置-设置关于微米进入页面UC7_9_01
	public static final int user_behavior_about_weme_btn_back_id=651;//微米设置-设置关于微米返回UC7_9_02
	public static final int user_behavior_about_weme_btn_go_home_id=652;//微米设置-设置关于微米返回主页UC7_9_03
	public static final int user_behavior_about_weme_btn_features_id=653;//微米设置-设置关于微米功能介绍UC7_9_04
	public static final int user_behavior_about_weme_btn_system_notify_id=654;//微米设置-设置关于微米系统通知UC7_9_05
	public static final int user_behavior_about_weme_btn_terms_user_id=655;//微米设置-设置关于微米用户条款UC7_9_06
	public static final int user_behavior_weme_features_visable_id=656;//微米设置-微米功能介绍进入UC7_9_07
	public static final int user_behavior_weme_features_btn_back_id=657;//微米设置-微米功能介绍返回UC7_9_08
	public static final int user_behavior_weme_features_btn_go_home_id=658;//微米设置-微米功能介绍返回主页UC7_9_09
	public static final int user_behavior_weme_system_notiry_visable_id=659;//微米设置-微米系统通知进入UC7_9_010
	public static final int user_behavior_weme_system_notiry_btn_back_id=660;//微米设置-微米系统通知返回UC7_9_011
	public static final int user_behavior_weme_system_notiry_btn_go_home_id=661;//微米设置-微米系统通知返回主页UC7_9_012
	public static final int user_behavior_weme_terms_visable_id=662;//微米设置-微米用户条款进入UC7_9_013
	public static final int user_behavior_weme_terms_btn_back_id=663;//微米设置-微米用户条款返回UC7_9_014
	public static final int user_behavior_weme_terms_btn_go_home_id=664;//微米设置-微米用户条款返回主页UC7_9_015
	
	//行为 - 登出
	public static final int user_behavior_user_exit_login_visable_id=665;//微米设置-退出登录进入UC7_10_01
	/**
	 * The logout flow repeats the login choices under new values 665 to 674, so a login started
	 * after logout is recorded apart from a first login, e.g. 669 versus 330 for a successful
	 * account login.
	 */
	public static final int user_behavior_user_exit_login_btn_go_home_id=666;//微米设置-退出登录进入主页UC7_10_02
	public static final int user_behavior_user_exit_login_btn_switch_account_id=667;//微米设置-退出登录进入切换账号UC7_10_03
	public static final int user_behavior_user_exit_login_btn_login_id=668;//微米设置-退出登录进入登录UC7_10_04
	public static final int user_behavior_user_exit_login_btn_login_success_id=669;//微米设置-退出登录进入登录成功UC7_10_05
	public static final int user_behavior_user_exit_login_btn_forget_password_id=670;//微米设置-退出登录进入忘记密码UC7_10_06
	public static final int user_behavior_user_exit_login_btn_register_id=671;//微米设置-退出登录进入注册UC7_10_07
	public static final int user_behavior_user_exit_login_btn_login_sina_id=672;//微米设置-退出登录进入微博登录(新浪)UC7_10_08
	public static final int user_behavior_user_exit_login_btn_login_tx_id=673;//微米设置-退出登录进入微博登录(腾讯)UC7_10_09
	public static final int user_behavior_user_exit_login_btn_login_weme_account_id=674;//微米设置-退出登录进入微米号登录UC7_10_010
	
	////微米用户行为 - MESSAGE 微米推广 UCM_9
	public static final int user_behavior_interest_game_visable_id=1202;//微米推广-你可能喜欢的游戏进入UCM_9_01
	/**
	 * The promotion ids are scattered: 1200, 1202 to 1206, 1208 and 1145, with 1207 placed in the
	 * friends group and 1201 unassigned.
	 */
	public static final int user_behavior_interest_game_btn_go_home_id=1203;//微米推广-你可能喜欢的游戏主页按钮UCM_9_02
	public static final int user_behavior_interest_game_btn_change_id=1204;//微米推广-你可能喜欢的游戏换一批UCM_9_03
	public static final int user_behavior_interest_game_btn_go_main_id=1205;//微米推广-你可能喜欢的游戏进入UCM_9_04
	public static final int user_behavior_game_main_pull_refresh_id=1206;//微米推广-你可能喜欢的游戏下拉刷新UCM_9_06
	public static final int user_behavior_game_main_load_more_id=1208;//微米推广-你可能喜欢的游戏加载更多UCM_9_08
	/**
	 * The installed-and-enter event is 1145, next to 1144 in the friends group rather than to the
	 * other promotion values.
	 */
	public static final int user_behavior_game_main_local_game_visable_id=1145;//微米推广-你可能喜欢的游戏安装完成进入UCM_9_09
	public static final int user_behavior_market_from_id=1200;//微米推广-市场来源
	
	//微米用户行为- UCH_0 - 微米好友行为 UCH_10
	public static final int user_behavior_game_main_visable_id=567;//微米好友-进入UCM_10_1
	/**
	 * Friend-behaviour ids run 567 to 570, skip 571 to 573, then continue 574 to 582 for the
	 * search screen.
	 */
	public static final int user_behavior_game_main_btn_go_search_id=568;//微米好友-添加好友按钮UCM_10_2
	public static final int user_behavior_game_main_btn_run_game_id=569;//微米好友-运行游戏UCM_10_3
	public static final int user_behavior_game_main_btn_go_home_id=570;//微米好友-主页按钮UCM_10_4
	public static final int user_behavior_game_search_visable_id=574;//微米好友-添加好友进入UCM_10_5
	public static final int user_behavior_game_search_btn_back_id=575;//微米好友-添加好友-后退UCM_10_6
	public static final int user_behavior_game_search_btn_search_id=576;//微米好友-添加好友-搜索UCM_10_7
	public static final int user_behavior_game_search_item_recommend_id=577;//微米好友-添加好友-推荐游戏点击
	public static final int user_behavior_game_search_item_search_id=578;//微米好友-添加好友-搜索游戏点击
	public static final int user_behavior_game_search_item_search_run_game_id=579;//微米好友-添加好友-进入游戏点击
	/**
	 * Per its own comment this id is recorded on every change of the search keyword, so typing a
	 * four-letter keyword one letter at a time gives four 580 events, against one 581 when the
	 * result screen opens.
	 */
	public static final int user_behavior_game_search_search_key_id=580;//微米好友-添加好友-搜索关键字每次变化都进行统计
	public static final int user_behavior_game_search_search_key_result_id=581;//微米好友-添加好友-进入关键字结构界面统计
	public static final int user_behavior_game_search_btn_go_home_id=582;//微米好友-添加好友-主页按钮UCM_10_8
	//-find friend 新浪统计weibo sina
	public static final int user_behavior_weibo_sina_visable_id=539;//微米好友-添加好友-进入UCM_10_9
	/**
	 * The sina friend-finder ids 539 to 545 are lower than the 567 block declared above them, so
	 * declaration order here does not follow numeric order.
	 */
	public static final int user_behavior_weibo_sina_btn_back_id=540;//微米好友-添加好友-新浪-后退UCM_10_10
	public static final int user_behavior_weibo_sina_btn_friends_item_id=541;//微米好友-添加好友-新浪-推荐用户列表条目点击UCM_10_11
	public static final int user_behavior_weibo_sina_btn_search_id=542;//微米好友-添加好友-新浪-搜索点击UCM_10_12
	public static final int user_behavior_weibo_sina_btn_add_id=543;//微米好友-添加好友-新浪-添加点击UCM_10_13
	public static final int user_behavior_weibo_sina_btn_invite=544;//微米好友-添加好友-新浪-邀请点击UCM_10_14
	public static final int user_behavior_weibo_sina_btn_go_home_id=545;//微米好友-添加好友-新浪-主页按钮UCM_10_15
	
	//微米空间
	//自己-查看头像
	public static final int user_behavior_info_space_myself_look_head=1285;
	//自己-我玩了的游戏详情
	public static final int user_behavior_info_space_myself_look_detail=1286;
	//自己-我玩了的游戏点击
	public static final int user_behavior_info_space_myself_game_click=1287;
	//自己-我玩了的游戏玩的人详情
	public static final int user_behavior_info_space_myself_game_click_other=1288;
	//好友-我玩了的游戏详情
	public static final int user_behavior_info_space_friend_look_detail=1289;
	//好友-我玩了的游戏点击
	public static final int user_behavior_info_space_friend_game_click=1290;
	//好友-我玩了的游戏玩的人详情
	public static final int user_behavior_info_space_friend_game_click_other=1291;
	//非好友-我玩了的游戏详情
	public static final int user_behavior_info_space_not_friend_look_detail=1292;
	//非好友-我玩了的游戏点击
	public static final int user_behavior_info_space_not_friend_game_click=1293;
	//非好友-我玩了的游戏玩的人详情
	public static final int user_behavior_info_space_not_friend_game_click_other=1294;
	//微米空间-进入
	public static final int user_behavior_user_space_enter_id=1296;
	//微米空间-后退
	public static final int user_behavior_user_space_back_btn_id=1297;
	//微米空间-主页
	public static final int user_behavior_user_space_go_home_event_id=1298;
	//微米空间-新浪登陆
	public static final int user_behavior_user_user_login_btn_sina_id=1299;
	//微米空间-腾讯登陆
	public static final int user_behavior_user_suser_login_btn_tx_id=1300;
	
	
	//////////////////////////////////////////////////////////////////定义key
	public static final String key_message_session_uuid="key_message_session_uuid";
	//chat window 
	public static final String key_chat_window_new_message="key_chat_window_new_message";
	/**
	 * Each key's string value is identical to its constant name, so code using the literal text
	 * and code using the constant match; only the value is compared, so renaming the constant
	 * changes nothing while editing the string does.
	 */
	public static final String key_chat_window_back_str="key_chat_window_back_str";
	public static final String key_current_chat_user_id="key_current_chat_user_id";
	public static final String key_chat_window_user_receive_id="key_chat_window_user_receive_id";
	public static final String key_chat_top_name="key_chat_top_name";
	public static final String key_clear_top="key_clear_top";
	//--------------------------------key---end-----------------------------------------------------------
	
	
	//////////////////////////////////////////////////////////////////// 聊天文本，聊天图片，切割用
	public static final String STR_SPACE_TO_M="STR__SPACE__TO__O";
	/**
	 * STR_SPACE_TO_M above and this token replace spaces and newlines in chat text, so whatever
	 * applies them on sending has to reverse them on receipt with the same two strings.
	 * STR___SPLITE below contains only letters and underscores, so String.split treats it as a
	 * literal separator even though split takes a regular expression.
	 */
	public static final String STR_N_TO_M="STR__N__TO__M";//新行用这个代替，这些在收发消息的时候一定要处理
	
	//发送图片的时候一些处理
	public static final int    send_pic_width=600;
	
	//聊天消息切割用具
	public static final String STR___SPLITE="___UYT___IUU___";
	//设备密度
	public static final String key_density="key_density";
	//设备 Dpi
	public static final String key_densityDpi="key_densityDpi";
	/**
	 * key_user_id and key_user_ids differ only by the trailing s, so they are two independent
	 * keys; a value stored under one is not found under the other.
	 */
	public static final String key_user_id="key_user_id";
	public static final String key_user_ids="key_user_ids";
	public static final String key_friend_id="key_friend_id";
	public static final String key_crash_info="key_crash_info";
	
	/**
	 * key_group_id carries the key_ prefix like the keys above it, unlike the group-chat session
	 * keys that follow.
	 */
	public static final String key_group_id="key_group_id";
	//////////////////////////////////////群聊相关key defined
	public static final String  key_is_friend_chat_window_enter="key_is_friend_chat_window_enter";
	/**
	 * The session values from here down drop the key_ prefix, and key_session_chat_member_numbers
	 * maps to session_member_numbers, so reads and writes must go through these constants; the
	 * text cannot be rebuilt from the names.
	 */
	public static final String  key_session_chat_name="session_chat_name";
	public static final String  key_session_chat_id="session_chat_id";
	public static final String  key_session_chat_member_numbers="session_member_numbers";
	public static final String  key_session_session_leader="session_session_leader";
	public static final String  key_session_group_type="session_group_type";
	public static final String  key_session_session_status="session_session_status";
	
	//游戏列表判断
	public static final String key_game_id="key_game_id";
	
	//游戏详情页面来源key
	public static final String key_game_detail_from="key_game_detail_from";
	
	//进入游戏详情界面的关键信息类型
	public static final String key_game_search_type="key_game_search_type";
	
	/**
	 * The nested class is not static, yet its String fields may be static because they are
	 * compile-time constants, so type_enter_friend_choose_forward_list.type_game is read without
	 * an instance. Its two strings equal the names of the enum constants below, so
	 * type_enter_friend_choose_forward_list_enum.type_game.name() returns "type_game" and either
	 * form can be matched against the other.
	 */
	public class type_enter_friend_choose_forward_list
	{
		//从游戏来
		public static final String type_game="type_game";
		//从聊天窗口底部来
		public static final String type_chat_window_botton="type_chat_window_botton";
	}
	/**
	 * The text is key_enter_friend_choose_forward_list, without the type_ that the constant name
	 * has, so a lookup written from the name would miss it.
	 */
	public static final String key_type_enter_friend_choose_forward_list="key_enter_friend_choose_forward_list";
	
	//将要分享到好友列表界面得类型
	public static enum type_enter_friend_choose_forward_list_enum
	{
		//从游戏来
		type_game,
		//从聊天窗口底部来
		type_chat_window_botton,
	}
	
	//如果进入游戏保留，那么取这个key 里面的数据
	public static final String key_game_detail_data="key_game_detail_data";
	//游戏名字
	public static final String key_game_name="key_game_name";
	/**
	 * Game data is passed under separate keys for name, JSON content and icon URL, so a receiver
	 * has to read each key it needs; none of them implies the others.
	 */
	public static final String key_game_json_content="key_game_json_content";
	public static final String key_game_icon_url="key_game_icon_url";
	//游戏启动前端插件
	public static final String key_game_run_help_data="key_game_run_help_data";
	//SDK消息来源之游戏搜索结果列表
	public static final String key_game_search_data="key_game_search_data";
	
	// ERROR server param
	public static final String REQUEST_NET_ERROR_SERVER_PARAM_ERROR = "server_param_error";
	// ERROR connect fail
	public static final String REQUEST_NET_ERROR_CONNECT_FAIL = "error_net_fial";
	
	//timestamp for server now
	public static long l_server_now_time = 0L;
	
	/**
	 * l_server_now_time just above is the only non-final member: it holds 0L until assigned and,
	 * being neither volatile nor guarded, has no cross-thread visibility guarantee. This marker's
	 * text 1_2_3_4 has no regular-expression metacharacters, so String.split, indexOf and endsWith
	 * all treat it literally.
	 */
	public static final String define_helper_string_get_package_eof="1_2_3_4";//这个字符串追加在发送数据最后面，请求数据是界面用数据，请求后的到的数据是用来gson解析成json字符串的
	//freinds related
	public static final String key_game_brief="key_game_brief";
	
	//用户个人空间中用的人游戏key
	public static final String key_game_play_end_times="key_game_play_end_times";
	/**
	 * Start and end play times use separate keys, so both have to be passed for a receiver to
	 * derive a play span from them.
	 */
	public static final String key_game_play_start_times="key_game_play_start_times";
	public static final String key_game_comm_users_play="key_game_comm_users_play";
	
	//是什么类型的游戏？--- 1 进入游戏的时候，2 我可能喜欢的游戏界面进入
	public static final String key_game_detail_type="key_game_detail_type";
	
	
	//设置audio 播放模式，扬声器 ，或者听筒
	public static final String key_audio_system_mode="key_audio_system_mode";
	/**
	 * There are two mode keys, key_audio_system_mode and key_audio_mode, with distinct text, so a
	 * value saved under one is not read back through the other.
	 */
	public static final String key_audio_mode="key_audio_mode";
	public static final String key_message_id="key_message_id";
	//当可能设置听筒模式时候是什么意思---default属于扬声器
	public static final String key_audio_mode_headphone="key_audio_mode_headphone";
	/**
	 * With speaker as the default named in the comment above, only the headphone value changes the
	 * mode; a missing value and key_audio_mode_speaker lead to the same speaker mode under that
	 * rule.
	 */
	public static final String key_audio_mode_speaker="key_audio_mode_speaker";
}
