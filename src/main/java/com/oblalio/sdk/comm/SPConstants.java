/*
 * Holds only public static final String constants, with no methods, used as SharedPreferences
 * keys. If an entry is saved under one of these values, it is found by the string value and not by
 * the constant's name. Renaming a constant therefore changes nothing stored, while changing a
 * value leaves entries saved under the old value unread. Several values differ from their constant
 * names, so check the value before relying on the name.
 */
package com.oblalio.sdk.comm;

/**
 * SharedPreferences所有的常量
 */
public class SPConstants {
	public static final String GAME_ID_KEY = "game_id";
	public static final String GAME_ICON_KEY = "game_icon";
	public static final String GAME_NAME_KEY = "game_name";
	
	
	public static final String CP_ID_KEY = "cp_id";
	public static final String CP_NAME_KEY = "cp_name";
	
	
	/**
	 * USER_ID_KEY and user_id below share the value "user_id", so they name one entry.
	 */
	public static final String USER_ID_KEY = "user_id";
	public static final String USER_NICKNAME_KEY = "user_nickname";
	/**
	 * The value is spelled "user_avatar", unlike the constant name.
	 */
	public static final String USER_AVATAE_KEY = "user_avatar";
	public static final String USER_GENDER_KEY = "user_gender";
	public static final String IS_LOGIN_KEY = "is_login";
	/**
	 * Constant name and value are identical, as for most lowercase constants here.
	 */
	public static final String account_avalible_switch_login_activity = "account_avalible_switch_login_activity";
	/**
	 * Same string as USER_ID_KEY; either constant reaches the same entry.
	 */
	public static final String user_id = "user_id";
	public static final String username = "username";
	/**
	 * "nickname" differs from USER_NICKNAME_KEY's "user_nickname", so these two are separate
	 * entries.
	 */
	public static final String nickname = "nickname";
	public static final String mobile = "mobile";
	public static final String signature = "signature";
	public static final String gender = "gender";
	public static final String password = "password";
	// 空间下的存储的用来查看个人信息的用户头像
	public static final String user_look_head_pic_url = "user_look_head_pic_url";
	public static final String user_loging_time_first = "user_loging_time_first";
	public static final String user_loging_time_secode = "user_loging_time_secode";
	/**
	 * The value lacks the "_ok" in the constant name; the value is what identifies the entry.
	 */
	public static final String crop_finish_ok_image_path = "crop_finish_image_path";
	public static final String crop_start_image_path = "crop_start_image_path";
	public static final String sms_statue_type = "sms_statue_type";
	// 寻找好友下的是否绑定手机
	public static final String bind_mobile_type = "bind_mobile_type";
	public static final String bind_mobile_phone = "bind_mobile_phone";
	/**
	 * Each is_share_bind_X key here has a separate bind_X key below; the two sets hold different
	 * entries.
	 */
	public static final String is_share_bind_sina_type = "is_share_bind_sina_type";
	public static final String is_share_bind_qq_type = "is_share_bind_qq_type";
	public static final String is_share_bind_renren_type = "is_share_bind_renren_type";
	public static final String is_share_bind_kaixin_type = "is_share_bind_kaixin_type";

	public static final String bind_sina_type = "bind_sina_type";
	public static final String bind_qq_type = "bind_qq_type";
	public static final String bind_renren_type = "bind_renren_type";
	public static final String bind_kaixin_type = "bind_kaixin_type";

	/**
	 * Each *_user_idx key below has a matching *_user_nickname key with the same prefix.
	 */
	public static final String sina_user_idx = "sina_user_idx";
	public static final String sina_user_nickname = "sina_user_nickname";

	public static final String teng_weibo_user_idx = "teng_weibo_user_idx";
	public static final String teng_weibo_user_nickname = "teng_weibo_user_nickname";

	public static final String renren_user_idx = "renren_user_idx";
	public static final String renren_user_nickname = "renren_user_nickname";

	public static final String kaixin_user_idx = "kaixin_user_idx";
	public static final String kaixin_user_nickname = "kaixin_user_nickname";
	public static final String is_attention_sina = "is_attention_sina";
	public static final String is_attention_teng = "is_attention_teng";
	public static final String new_friend_id = "new_friend_id";

	public static final String key_is_get_phone_address_info_from_svr = "key_is_get_phone_address_info_from_svr";
	public static final String phone_address_data = "phone_address_data";
	
	// 进入群组点击头像弹框中对于组员来说
	public static final String invit_options_for_group = "invit_options_for_group";
	// 进入群组点击头像弹框中对于普通的用户来说
	public static final String invit_options_for_user = "invit_options_for_user";
	// 加友列表好友数据
	public static final String konw_people_list_json_str = "konw_people_list_json_str";
	public static final String contact_fans_people_list_json_str = "contact_fans_people_list_json_str";
	public static final String fans_people_list_json_str = "fans_people_list_json_str";
	// 当前登录方式
	public static final String loging_type = "loging_type";
	public static final String loging_type_error = "loging_type_error";
	public static final String loging_success_flag = "loging_success_flag";

	public static final String pic_for_user_avatar_big = "pic_for_user_avatar_big";
	public static final String pic_for_user_avatar = "pic_for_user_avatar";
	/**
	 * The value starts with a space, which is part of the key, so code should use this constant
	 * instead of retyping the string.
	 */
	public static final String mobile_wemeid_type = " mobile_wemeid_type";
	public static final String address_province = "address_province";
	public static final String address_city = "address_city";

	public static final String three_login_qq = "three_login_qq";
	public static final String three_login_sina = "three_login_sina";

	// 分享到平台的图片
	public static final String weixin_share_img_url = "weixin_share_img_url";
	public static final String share_thirds_img_url = "share_thirds_img_url";

	// /更新下载的APK放的具体位置-下载下来的APK的地址,用于退出的清理
	public static final String apk_down_local_path = "apk_down_local_path";
	public static final String is_voice_show = "is_voice_show";
	public static final String is_message_show = "is_message_show";
	/**
	 * The value ends in "_session" without the "by_" in the name; the next constant follows the
	 * same pattern.
	 */
	public static final String is_message_show_by_session = "is_message_show_session";
	public static final String is_voice_show_by_session = "is_voice_show_session";
	public static final String weme_no = "weme_no";
	public static final String weme_team_id = "weme_team_id";
	public static final String weme_id = "weme_id";
	public static final String weme_id_high_how = "weme_id_high_how";
	public static final String setting_message_voice = "setting_message_voice";
	public static final String shareprefer_save_apk_current_version = "shareprefer_save_apk_current_version";
	public static final String apk_version = "apk_version";
	public static final String apk_url = "apk_url";
	public static final String game_install_enabled = "game_install_enabled";
	public static final String online_status = "online_status";
	public static final String is_guide_page = "is_guide_page";
	
	/**
	 * The SP_ prefix is not part of the values: SP_USERPHONEIMEI is "user_phone_imei" and
	 * SP_APP_SCREEN_STATUS is "weme_app_screen_status".
	 */
	public static final String SP_USERPHONEIMEI = "user_phone_imei";
	public static final String SP_APP_SCREEN_STATUS = "weme_app_screen_status";
	public static final String SP_USER_CHOOICE_EXPRESSION_PAGE = "user_chooice_expression_page";
	public static final String login_ids = "login_ids";
	public static final String user_info_code = "user_info_code";
	public static final String DEVICE_ID = "device_id";
	public static final String password_length = "password_length";
	public static final String FIVE_MAO = "five_mao";
	public static final String game_install_endable_item = "game_install_endable_item";
	public static final String REGDIT_TIME = "regdit_time";
	public static final String CRASHS = "crashs";
	/**
	 * The camelCase name maps to the underscore value "topic_drop_down_refresh_time".
	 */
	public static final String topicDropDownRefreshTime = "topic_drop_down_refresh_time";
	
	public static final String user_frist_send_message_show = "user_frist_send_message_show";
	public static final String user_add_group_frist_show = "user_add_group_frist_show";
	public static final String message_bell_show_type = "message_bell_show_type";
	public static final String group_id = "group_id";
	// 当前版本是否开启
	public static final String fisrst_run = "first_run";
	// 第二次
	public static final String first_run2 = "first_run2";
	public static final String is_upload_device = "is_upload_device";
	public static final String message_unread_count = "message_unread_count";
	public static final String is_message_need_show_type = "is_message_need_show_type";
	public static final String is_open_phone_bang = "is_open_phone_bang";
	public static final String get_message_filter_statue = "get_message_filter_statue";
	
	    // 发现模块的点击界面统计
	public static final String click_public_group_magnifier_frist = "click_public_group_magnifier_frist";
	public static final String click_public_group_jiyou_frist = "click_public_group_jiyou_frist";
	    //群组里面的欢迎猜友
	public static final String group_welcome_new_jiyou = "group_welcome_new_jiyou";
	public static final String feed_info_get_date = "feed_info_get_date";
}
