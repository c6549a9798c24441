/*
 * Defines the action strings and extra keys for the SDK's broadcasts, plus two integer priorities.
 * All but one of the strings are built by appending a fixed suffix onto
 * AppDefine.DEFINE_APP_PACKAGE_NAME, once, when this class is initialized. Because that package
 * name is not final, these fields are not compile-time constants: they cannot be used as case
 * labels in a switch on strings, and each is only as current as the package name was at
 * initialization.
 */
package com.oblalio.sdk.comm;

/**
 * Holds only static final fields, so nothing here changes after class initialization.
 */
public class BroadcastDefine {

	/**
	 * Used as receiver priorities for an Android ordered broadcast, 999 would be delivered before
	 * 1, because higher priorities receive the intent first.
	 */
	public static final int DEFINE_BROADCAST_PRIORITY_SESSION_CHAT = 999;
	/**
	 * A receiver registered with priority 1 would run after the higher-priority ones, and only if
	 * none of them aborts the ordered broadcast.
	 */
	public static final int DEFINE_BROADCAST_PRIORITY_OUTSIDE_CHAT = 1;

	/**
	 * The only action here with a literal prefix; it does not depend on DEFINE_APP_PACKAGE_NAME,
	 * so it stays the same if that value changes.
	 */
	public static final String define_app_broadcast_wakeup_cpu = "com.oblalio.sdk.define_app_broadcast_wakeup_cpu";

	/**
	 * No separator is inserted, so with the current package name the action is
	 * "com.oblalio.comdefine_app_broadcast_recive_new_chat_message_receive". Sender and receiver must
	 * both take it from this field for the strings to match.
	 */
	public static final String define_app_broadcast_recive_new_chat_message_receive = 
			AppDefine.DEFINE_APP_PACKAGE_NAME + "define_app_broadcast_recive_new_chat_message_receive";
	
	/**
	 * The suffix repeats the field name exactly, as it does for the other lowercase-named fields
	 * in this class.
	 */
	public static final String define_app_broadcast_recive_user_offline_message = 
			AppDefine.DEFINE_APP_PACKAGE_NAME + "define_app_broadcast_recive_user_offline_message";



	/**
	 * This and define_app_broadcast_send_message_error differ only in word order, but the strings
	 * are not equal, so code that compares actions for equality treats them as separate events.
	 */
	public static final String define_app_broadcast_message_send_error = 
			AppDefine.DEFINE_APP_PACKAGE_NAME + "define_app_broadcast_message_send_error";

	public static final String define_app_broadcast_user_logout_system = 
			AppDefine.DEFINE_APP_PACKAGE_NAME + "define_app_broadcast_user_logout_system";

	
	public static final String define_app_broadcast_recive_new_message_for_manager = 
			AppDefine.DEFINE_APP_PACKAGE_NAME + "define_app_broadcast_recive_new_message_for_manager";

	
	/**
	 * 通知界面更新该条消息已读
	 */
	public static final String define_app_broadcast_recive_new_message_for_un_reads = 
			AppDefine.DEFINE_APP_PACKAGE_NAME + "define_app_broadcast_recive_new_message_for_un_reads";
	
	public static final String define_app_broadcast_kick_out_system = 
			AppDefine.DEFINE_APP_PACKAGE_NAME + "define_app_broadcast_kick_out_system";
	
	public static final String define_app_broadcast_jni_network_data_incoming = 
			AppDefine.DEFINE_APP_PACKAGE_NAME + "define_app_broadcast_jni_network_data_incoming";
	
	/**
	 * Starts with the full text of the action above, but the two are different strings, so
	 * matching on equality keeps them apart.
	 */
	public static final String define_app_broadcast_jni_network_data_incoming_for_notify_message = 
			AppDefine.DEFINE_APP_PACKAGE_NAME + "define_app_broadcast_jni_network_data_incoming_for_notify_message";
	
	
	public static final String define_app_broadcast_update_unread_count = 
			AppDefine.DEFINE_APP_PACKAGE_NAME + "define_app_broadcast_update_unread_count";
	public static final String define_app_broadcast_get_session_list_by_session_id  = 
			AppDefine.DEFINE_APP_PACKAGE_NAME + "define_app_broadcast_get_session_list_by_session_id";
	public static final String define_app_broadcast_upload_crash_info = 
			AppDefine.DEFINE_APP_PACKAGE_NAME + "define_app_broadcast_upload_crash_info";

	public static final String define_app_broadcast_upload_user_operation = 
			AppDefine.DEFINE_APP_PACKAGE_NAME + "define_app_broadcast_upload_user_operation";
	
	
	public static final String define_activity_broadcast_action_upload_pic_scan_finish = 
			AppDefine.DEFINE_APP_PACKAGE_NAME + "define_activity_broadcast_action_upload_pic_scan_finish";
	/**
	 * Distinct from define_app_broadcast_recive_new_chat_message_receive; sharing the ending
	 * chat_message_receive does not make the two actions equal.
	 */
	public static final String define_app_broadcast_send_chat_message_receive = 
			AppDefine.DEFINE_APP_PACKAGE_NAME + "define_app_broadcast_send_chat_message_receive";
	public static final String define_app_broadcast_send_message_error = 
			AppDefine.DEFINE_APP_PACKAGE_NAME + "define_app_broadcast_send_message_error";
	public static final String define_activity_broadcast_download_user_info_from_svr = 
			AppDefine.DEFINE_APP_PACKAGE_NAME + "define_activity_broadcast_download_user_info_from_svr";

	public static final String define_app_broadcast_redownload_chat_message_receive = 
			AppDefine.DEFINE_APP_PACKAGE_NAME + "define_app_broadcast_redownload_chat_message_receive";
	
	
	
	// 接收svr消息
	public static final String define_action_message_svr_notify_activity = 
			AppDefine.DEFINE_APP_PACKAGE_NAME + "define_action_message_svr_notify_activity";
	public static final String define_activity_broadcast_update_user_info = 
			AppDefine.DEFINE_APP_PACKAGE_NAME + "define_activity_broadcast_update_user_info";
	/**
	 * Not the same action as define_action_message_svr_notify_activity above, despite the similar
	 * words: the suffixes differ in word order and in the added activity_action ending.
	 */
	public static final String define_activity_broadcast_message_svr_notify_activity_action = 
			AppDefine.DEFINE_APP_PACKAGE_NAME + "define_activity_broadcast_message_svr_notify_activity_action";
	public static final String define_activity_broadcast_user_info_svr_notify_activity_action = 
			AppDefine.DEFINE_APP_PACKAGE_NAME + "define_activity_broadcast_user_info_svr_notify_activity_action";
	/**
	 * The double underscore in this suffix and in the next two is part of the action text, and any
	 * code that writes the string out literally must reproduce it exactly.
	 */
	public static final String define_activity_broadcast_group_info__notify_activity_action = 
			AppDefine.DEFINE_APP_PACKAGE_NAME + "define_activity_broadcast_group_info__notify_activity_action";
	public static final String define_activity_broadcast_private_group_info__notify_activity_action = 
			AppDefine.DEFINE_APP_PACKAGE_NAME + "define_activity_broadcast_private_group_info__notify_activity_action";
	public static final String define_activity_broadcast_group_info__notify_exit_activity_action = 
			AppDefine.DEFINE_APP_PACKAGE_NAME + "define_activity_broadcast_group_info__notify_exit_activity_action";
	public static final String define_activity_broadcast_group_blacklist_activity_action = 
			AppDefine.DEFINE_APP_PACKAGE_NAME + "define_activity_broadcast_group_blacklist_activity_action";
	public static final String define_broadcast_user_info_change = 
			AppDefine.DEFINE_APP_PACKAGE_NAME + "define_broadcast_user_info_change";	
	public static final String define_broadcast_user_add_friend = 
			AppDefine.DEFINE_APP_PACKAGE_NAME + "define_broadcast_user_add_friend";	
	public static final String define_broadcast_user_delete_friend = 
			AppDefine.DEFINE_APP_PACKAGE_NAME + "define_broadcast_user_delete_friend";	
	public static final String define_broadcast_user_space_info_change = 
			AppDefine.DEFINE_APP_PACKAGE_NAME + "define_broadcast_user_space_info_change";	
	public static final String define_broadcast_user_group_remove = 
			AppDefine.DEFINE_APP_PACKAGE_NAME + "define_broadcast_user_group_remove";	
	
	
	
	public static final String define_broadcast_user_follow_fans_update = 
			AppDefine.DEFINE_APP_PACKAGE_NAME + "define_broadcast_user_follow_fans_update";	
	/**
	 * Its suffix is a prefix of the one in define_broadcast_session_fragment_update_last_message;
	 * the two are still separate actions.
	 */
	public static final String define_broadcast_session_fragment_update = 
			AppDefine.DEFINE_APP_PACKAGE_NAME + "define_broadcast_session_fragment_update";
	public static final String define_broadcast_chat_activity_clear_history = 
			AppDefine.DEFINE_APP_PACKAGE_NAME + "define_broadcast_chat_activity_clear_history";
	public static final String define_broadcast_session_fragment_update_last_message = 
			AppDefine.DEFINE_APP_PACKAGE_NAME + "define_broadcast_session_fragment_update_last_message";
	public static final String define_broadcast_new_session_message = 
			AppDefine.DEFINE_APP_PACKAGE_NAME + "define_broadcast_new_session_message";
	/**
	 * Here and in the next two fields, the suffix is the lowercase form of the uppercase field
	 * name, not the name itself.
	 */
	public static final String DEFINE_BROADCAST_ORDERED_STOP = 
			AppDefine.DEFINE_APP_PACKAGE_NAME + "define_broadcast_ordered_stop";
	
	/**for new message notification*/
	public static final String DEFINE_NEW_MESSAGE_NOTIFICATION = 
			AppDefine.DEFINE_APP_PACKAGE_NAME + "define_new_message_notification";
	
	/**for save session draft*/
	public static final String DEFINE_SESSION_DRAFT = 
			AppDefine.DEFINE_APP_PACKAGE_NAME + "define_session_draft";

	/**update phone address list*/
	public static final String define_activity_broadcast_action_update_phone_address_list_data = 
			AppDefine.DEFINE_APP_PACKAGE_NAME + "define_activity_broadcast_action_update_phone_address_list_data";
	
	/**
	 * Pairs with define_activity_broadcast_action_svr_2_myself below; the suffixes differ, so code
	 * that wants both events has to list both actions.
	 */
	public static final String define_activity_broadcast_action_myself_send_2_svr = 
			AppDefine.DEFINE_APP_PACKAGE_NAME + "define_activity_broadcast_action_myself_send_2_svr";
	
	public static final String define_activity_broadcast_action_download_apk = 
			AppDefine.DEFINE_APP_PACKAGE_NAME + "define_activity_broadcast_action_download_apk";
	
	public static final String define_activity_broadcast_action_update_time = 
			AppDefine.DEFINE_APP_PACKAGE_NAME + "define_activity_broadcast_action_update_time";
	
	public static final String define_activity_broadcast_action_svr_2_myself = 
			AppDefine.DEFINE_APP_PACKAGE_NAME + "define_activity_broadcast_action_svr_2_myself";
	
	public static final String define_activity_broadcast_action_reflush_chat_head = 
			AppDefine.DEFINE_APP_PACKAGE_NAME + "define_activity_broadcast_action_reflush_chat_head";
	
	public static final String define_activity_broadcast_action_update_reply_number = 
			AppDefine.DEFINE_APP_PACKAGE_NAME + "define_activity_broadcast_action_update_reply_number";
	
	public static final String define_activity_broadcast_action_delete_user_chat_message = 
			AppDefine.DEFINE_APP_PACKAGE_NAME + "define_activity_broadcast_action_delete_user_chat_message";
	
	/**
	 * This field and the six extra-named fields after it use the same package-name prefix as the
	 * actions, so their text also depends on DEFINE_APP_PACKAGE_NAME at class initialization.
	 */
	public static final String define_broadcast_extra_string = 
			AppDefine.DEFINE_APP_PACKAGE_NAME + "define_broadcast_extra_string";
	public static final String define_broadcast_extra_image_width = 
			AppDefine.DEFINE_APP_PACKAGE_NAME + "define_broadcast_extra_image_width";
	public static final String define_broadcast_extra_image_hight = 
			AppDefine.DEFINE_APP_PACKAGE_NAME + "define_broadcast_extra_image_hight";
	public static final String define_broadcast_extra_message_id = 
			AppDefine.DEFINE_APP_PACKAGE_NAME + "define_broadcast_extra_message_id";
	public static final String define_broadcast_extra_id = 
			AppDefine.DEFINE_APP_PACKAGE_NAME + "define_broadcast_extra_id";
	public static final String define_broadcast_extra_userid = 
			AppDefine.DEFINE_APP_PACKAGE_NAME + "define_broadcast_extra_userid";
	
	public static final String define_broadcast_extra_event = 
			AppDefine.DEFINE_APP_PACKAGE_NAME + "define_broadcast_extra_event";
	
	/**
	 * Extends the suffix of define_activity_broadcast_update_user_info; as with the other prefix
	 * pairs here, the two actions are separate strings.
	 */
	public static final String define_activity_broadcast_update_user_info_screen = 
			AppDefine.DEFINE_APP_PACKAGE_NAME + "define_activity_broadcast_update_user_info_screen";
	/**
	 * This field and the next differ only in their last word, data or type, so the full string is
	 * what tells them apart.
	 */
	public static final String define_activity_broadcast_action_update_game_list_info_data = 
			AppDefine.DEFINE_APP_PACKAGE_NAME + "define_activity_broadcast_action_update_game_list_info_data";
	public static final String define_activity_broadcast_action_update_game_list_info_type = 
			AppDefine.DEFINE_APP_PACKAGE_NAME + "define_activity_broadcast_action_update_game_list_info_type";
	
	/**
	 * 来自通知栏
	 * */
	public static final String define_come_from_notification = 
			AppDefine.DEFINE_APP_PACKAGE_NAME + "define_come_from_notification";
	
	/**
	 * 添加群聊信息到通知栏
	 * */
	public static final String define_notification_groupnotifybean = 
			AppDefine.DEFINE_APP_PACKAGE_NAME + "define_notification_groupnotifybean";

}
